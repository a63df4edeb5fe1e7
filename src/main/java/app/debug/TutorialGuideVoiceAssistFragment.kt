/*
 * Builds the voice-assistant tutorial screen. onCreate parses a feature-info config from the
 * hosting activity's "resZipConfig" extra and finishes the activity when it is missing.
 * onViewCreated then uses the device whitelist, the earphone capabilities and two system checks to
 * decide whether the V2 variant applies. That one flag picks the poster pages shown in a
 * ViewPager2 with a dot indicator, and which child settings fragment goes into the preference
 * container. Side margins are widened in split-screen or floating windows, and the float-window
 * margins are applied again on configuration changes.
 */
package app.debug

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.detail.DetailMainRecyclerViewManager
import app.devicecard4.WhitelistRepository
import app.callbacks3.AppBarDividerController
import app.featureinfo.MelodyFeatureInfo
import app.model.MelodyModelManager
import app.qualifier.AcLog
import app.tutorial.PosterItem
import com.bumptech.glide.Glide
import com.coui.appcompat.indicator.COUIPageIndicator
import com.oplus.melody.R
import com.oplus.melody.common.util.ActivityUtils
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2
import java.util.ArrayList

class TutorialGuideVoiceAssistFragment : BaseNetworkFragment() {

    /**
     * Kept as a field so onConfigurationChanged can pass it to adjustFloatWindow; it stays null
     * until onViewCreated has run.
     */
    var contentLayout: LinearLayout? = null
    var viewPager: ViewPager2? = null
    var pageIndicator: COUIPageIndicator? = null
    var posterAdapter: PosterPagerAdapter? = null
    /**
     * True only when the whitelist function, the earphone capability, voiceWake == 3 and both
     * system checks all pass. It selects the V2 posters and VoiceAssistFragment2.
     */
    var voiceWakeEnabled = false

    lateinit var mDividerLine: View
    /**
     * Parsed in onCreate. Every later read uses safe calls, so a null config only means that no
     * poster paths are passed to resolveFile.
     */
    var zipConfig: MelodyFeatureInfo? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.melody_ui_fragment_tutorial_guide_voice_assist, container, false)
        return root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the hosting activity's intent there is no config to parse, so the activity is
        // finished and parsing is skipped.
        val intent = activity?.intent
        if (intent == null) {
            LogUtil2.error(TAG, "onCreate intent is null")
            activity?.finish()
            return
        }
        zipConfig = JsonUtils.parseDataObject(MelodyFeatureInfo::class.java, IntentExtras.getStringExtra(activity?.intent, "resZipConfig"))
        if (zipConfig == null) {
            LogUtil2.error(TAG, "onCreate zipConfig is null")
            activity?.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val compatActivity = requireActivity() as AppCompatActivity
        // Needed so that onOptionsItemSelected receives the home (up) button enabled just below.
        setHasOptionsMenu(true)
        compatActivity.supportActionBar?.let { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            actionBar.setTitle(compatActivity.getString(R.string.melody_ui_voice_assist_title))
        }
        // Holds the activity, not an Intent; its intent is read on the next line. Posters, pager
        // and child fragment are set up only when the fragment is attached.
        val intent = activity
        if (intent != null) {
            val deviceMacInfo = IntentExtras.getStringExtra(intent.intent, "device_mac_info")
            val whitelistRepository = WhitelistRepository.getInstance()
            // The same device_mac_info string is the whitelist lookup key and the earphone
            // address. A null from either lookup reaches isVoiceWakeSupport as a null argument and
            // makes the voiceWake == 3 test false.
            val configByName = whitelistRepository.getConfigByName(deviceMacInfo)
            val earphoneRepository2 = EarphoneRepository2.getInstance()
            val earphoneDTO = earphoneRepository2.getEarphoneByAddress(deviceMacInfo)
            // The V2 guide needs both the speech assistant and IoT wake-up recognition.
            voiceWakeEnabled = DetailMainRecyclerViewManager.isVoiceWakeSupport(configByName?.function, earphoneDTO?.earCapability) && configByName?.function?.voiceWake == 3 && run {
                // This block runs only when both earlier conditions are true, because &&
                // short-circuits. Otherwise the app meta-data is never read.
                val speechAssistSupported = com.heytap.speechassist.conversation.sdk.a_2.h(AppContext.context)
                val bundle = DeviceUtils.getAppMetaData(AppContext.context, "com.oplus.ovoicemanager.wakeup")
                // A missing meta-data bundle or a missing key both count as false.
                val flag = bundle?.getBoolean("com.oplus.ovoicemanager.wakeup:iot_recognize", false) ?: false
                LogUtil2.debug(TAG, LogMessageSupplier(0, speechAssistSupported, flag))
                speechAssistSupported && flag
            }
            pageIndicator = view.findViewById(R.id.page_indicator)
            pageIndicator?.setCurrentPosition(0)
            val posterList = ArrayList<PosterItem>()
            posterList.run {
                // V2 adds at most two posters, each only if its file resolves. When the config has
                // no V2 summary, the first hint falls back to a string resource.
                if (voiceWakeEnabled) {
                    AcLog.resolveFile(requireContext(), zipConfig?.rootPath, zipConfig?.voiceAssistFirstPosterImageV2)?.let { file -> posterList.add(PosterItem(-1, file, R.string.melody_ui_voice_call_guide_title, zipConfig?.voiceAssistViewPagerSummaryV2 ?: getString(R.string.melody_ui_voice_assist_guide_hint_v2))) }
                    AcLog.resolveFile(requireContext(), zipConfig?.rootPath, zipConfig?.voiceAssistSecondPosterImageV2)?.let { file -> posterList.add(PosterItem(-1, file, R.string.melody_ui_head_phone_music_control_control_title_inear_headset, getString(R.string.melody_ui_earphone_touch_control_guide_box2_hint_v2))) }
                } else {
                    // The legacy branch can add up to three posters: the first, the second, and a
                    // compat variant of the second with its own hint. Which of them appear depends
                    // only on which files resolve.
                    val firstPoster = AcLog.resolveFile(requireContext(), zipConfig?.rootPath, zipConfig?.voiceAssistFirstPosterImage)
                    val secondPoster = AcLog.resolveFile(requireContext(), zipConfig?.rootPath, zipConfig?.voiceAssistSecondPosterImage)
                    val secondPosterCompat = AcLog.resolveFile(requireContext(), zipConfig?.rootPath, zipConfig?.voiceAssistSecondPosterImageCompat)
                    firstPoster?.let { posterList.add(PosterItem(-1, it, R.string.melody_ui_voice_call_guide_title, getString(R.string.melody_ui_voice_assist_guide_hint))) }
                    val titleRes2 = R.string.melody_ui_earphone_touch_control_guide_box2_hint
                    secondPoster?.let { posterList.add(PosterItem(-1, it, R.string.melody_ui_head_phone_music_control_control_title_inear_headset, getString(titleRes2))) }
                    secondPosterCompat?.let { posterList.add(PosterItem(-1, it, R.string.melody_ui_head_phone_music_control_control_title_inear_headset, getString(R.string.melody_ui_earphone_touch_control_guide_box2_hint_v1))) }
                }
            }

            // The count sets both the dots and whether paging is allowed. For example, one
            // resolved file gives one dot, a hidden indicator (8 is View.GONE) and swiping turned
            // off.
            val posterSize = posterList.run { posterList.size }
            pageIndicator?.setDotsCount(posterSize)
            viewPager = view.findViewById(R.id.viewpager)
            posterAdapter = PosterPagerAdapter(requireContext(), posterList)
            if (posterSize < 2) {
                pageIndicator?.visibility = 8
                viewPager?.isUserInputEnabled = false
            }
            viewPager?.apply {
                adapter = posterAdapter
                registerOnPageChangeCallback(PosterPageChangeCallback(this@TutorialGuideVoiceAssistFragment))
            }

            // Only in legacy mode can shouldDisableSwipe also hide the indicator and lock paging,
            // even when there are several posters.
            if (!voiceWakeEnabled) {
                MelodyModelManager.getInstance()
                if (DeviceUtils.shouldDisableSwipe(requireContext())) {
                    pageIndicator?.visibility = 8
                    viewPager?.isUserInputEnabled = false
                }
            }

            if (voiceWakeEnabled) {
                // Reusing a child found by its tag keeps an instance the FragmentManager already
                // holds, instead of adding a new one. Each mode has its own tag, so a child left
                // over from the other mode is replaced in preference_container, not reused.
                val fragment = childFragmentManager.findFragmentByTag("VoiceAssistFragmentV3")
                val voiceAssistFragment = (if (fragment is VoiceAssistFragment2) fragment else VoiceAssistFragment2()) as Fragment
                childFragmentManager.beginTransaction().run {
                    replace(R.id.preference_container, voiceAssistFragment, "VoiceAssistFragmentV3")
                    commit()
                }
            } else {
                val fragment = childFragmentManager.findFragmentByTag("VoiceAssistFragment")
                val voiceAssistFragment = (if (fragment is VoiceAssistFragment) fragment else VoiceAssistFragment()) as Fragment
                childFragmentManager.beginTransaction().run {
                    replace(R.id.preference_container, voiceAssistFragment, "VoiceAssistFragment")
                    commit()
                }
            }
        }
        // This runs even when the activity was null above. getLastMarginValue gets the layout
        // before the window-mode margins below are applied.
        contentLayout = view.findViewById<LinearLayout>(R.id.content_layout)
        getLastMarginValue(contentLayout)
        val activity2 = requireActivity()
        // In split-screen or floating-window mode, the start and end margins both get the same
        // dimension, cut to whole pixels by toInt.
        if (ActivityUtils.isSplitScreenMode(activity2) || ActivityUtils.isFloatingWindowMode(activity2)) {
            (contentLayout!!.layoutParams as ViewGroup.MarginLayoutParams).run {
                setMarginStart(resources.getDimension(R.dimen.melody_ui_detail_content_margin_radius).toInt())
                setMarginEnd(resources.getDimension(R.dimen.melody_ui_detail_content_margin_radius).toInt())
            }
        }
        // Looked up from view.rootView, so the divider can sit outside this fragment's own view;
        // it is attached to the poster NestedScrollView.
        mDividerLine = view.rootView.findViewById(R.id.divider_line)
        // The cast throws if nsv_poster is missing or is not a NestedScrollView.
        val nsvPoster = (view.findViewById<View?>(R.id.nsv_poster) as NestedScrollView)
        AppBarDividerController(nsvPoster).attachDivider(mDividerLine)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up button finishes the whole activity. The item still goes to super, and super's
        // result is returned.
        if (item.itemId == android.R.id.home) {
            activity?.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adjustFloatWindow(contentLayout)
    }

    /**
     * Holds the same list that onViewCreated built, so getItemCount reads its current size.
     */
    inner class PosterPagerAdapter(val context: Context, val posters: ArrayList<PosterItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return posters.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val inflater2 = layoutInflater.inflate(R.layout.melody_ui_item_tutorial_guide_poster, parent, false)
            return PosterViewHolder(inflater2)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val posterViewHolder = holder as PosterViewHolder
            val item = posters[position]
            val imageFile = item.imageFile
            val context = context
            val posterImage = posterViewHolder.posterImage
            // If an item had both a file and a drawable other than -1, the second Glide load into
            // the same ImageView would replace the first. Every poster built here uses -1, so only
            // files are shown.
            imageFile?.let { Glide.with(context).load(it).into(posterImage) }
            val drawable = item.drawable
            if (drawable != -1) {
                Glide.with(context).load(drawable).into(posterImage)
            }
            val imageDescription = item.hint
            posterViewHolder.hintText.text = imageDescription
            val textResId = item.title
            // Both branches set visibility because holders are recycled. Otherwise a recycled
            // holder would keep the previous item's title state. 0 is View.VISIBLE.
            posterViewHolder.titleText.apply {
                if (textResId != -1) {
                    visibility = 0
                    setText(item.title)
                } else {
                    visibility = 8
                }
            }
        }

        /**
         * The three views are found once per holder and reused on every bind.
         */
        inner class PosterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val posterImage: ImageView = view.findViewById(R.id.poster_image)
            val hintText: TextView = view.findViewById(R.id.poster_hint)
            val titleText: TextView = view.findViewById(R.id.poster_title)
        }
    }

    companion object {
        private const val TAG = "TutorialGuideVoiceAssistFragment"
    }
}
