/*
 * Shows a swipeable guide for one earphone: a ViewPager2 whose PageAdapter binds each page's
 * animation, title and intro text, and turns intro placeholders into clickable link spans.
 * PageAdapter reads its public guideConfig and sessionData on every bind and passes them, with the
 * page, to bindPage, while PageViewHolder caches the page views. The fragment builds the pager in
 * onViewCreated and forwards scroll and selection to the page indicator. It also observes the view
 * model's config and scene state, plus the earphone LiveData for the mac passed in its arguments.
 * Before any of this, onCreate may route to a statement screen.
 */
package guide

import android.content.res.Configuration
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.coui.appcompat.cardlist.COUICardListHelper
import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout
import com.coui.appcompat.viewpager.COUIViewPager2
import com.oplus.melody.R
import com.oplus.melody.common.util.ActivityUtils
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.earphone.SwitchCallback
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.personalnoise.TaggedChangeObserver
import com.oplus.melody.ui.component.guide.GuideViewModel
import com.oplus.melody.ui.widget.MelodyAnimationLayout
import com.oplus.melody.ui.widget.MelodyCompatTextView
import com.oplus.melody.ui.widget.MelodyErrorLayout
import com.oplus.melody.ui.widget.MelodyPageIndicator

import app.async.DispatchObserver
import app.async.LiveDataHelper
import link.LinkClickRunnable
import app.model.MelodyModelManager
import app.ai.helpers.MelodyPreferences2
import scene.EmptyStateObserver
import span.LinkSpan
import app.noise.init.SupportUtils

import java.util.Locale
import java.util.UUID

class GuideFragment : BaseNetworkFragment() {
    /**
     * Stays -1 until onSaveInstanceState copies the pager's current item here, and onViewCreated
     * reads it back from the saved bundle, using the current value as the default.
     */
    var pageIndex: Int = -1
    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the fragment reaches CREATED as AndroidX requires; onCreate then uses it to launch the
     * statement screen.
     */
    val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        SwitchCallback(18, this)
    )
    /**
     * Assigned in onViewCreated; onConfigurationChanged reads it, so a configuration change before
     * the view exists would throw UninitializedPropertyAccessException.
     */
    private lateinit var cardLayout: COUICardListSelectedItemLayout
    /**
     * Created only at the end of onViewCreated, and only when arguments are present, so onDestroy
     * must check isInitialized before cancelling it.
     */
    private lateinit var countDownTimer: CountDownTimer
    lateinit var errorLayout: MelodyErrorLayout
    lateinit var pageAdapter: PageAdapter
    lateinit var pageIndicator: MelodyPageIndicator
    lateinit var viewModel: GuideViewModel
    lateinit var viewPager: COUIViewPager2

    /**
     * Pages come from guideConfig; while guideConfig or its page list is null, the pager shows
     * zero items and binding does nothing.
     */
    class PageAdapter(activity: FragmentActivity) :
        RecyclerView.Adapter<PageViewHolder>() {
        private val inflater = LayoutInflater.from(activity)

        /**
         * Plain properties with no custom setter, so assigning either one does not by itself
         * rebind pages that are already shown.
         */
        var guideConfig: GuideConfig? = null
        var sessionData: SessionData? = null

        override fun getItemCount(): Int {
            return guideConfig?.pages?.size ?: 0
        }

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            val cfg = guideConfig ?: return
            val pages = cfg.pages ?: return
            bindPage(position, pages[position], cfg.rootPath, sessionData, holder)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            val view = inflater.inflate(R.layout.melody_ui_layout_item_guide_page, parent, false)
            return PageViewHolder(view)
        }

        /**
         * With no links, the intro is shown as plain text. Otherwise one random UUID per (text,
         * url) pair is formatted into the intro, then each UUID is located and swapped for its
         * link text with a LinkSpan over it. Example: links ["Help",
         * "a/home/detail/fit_detection"] and intro "See %1$s" give regionCount 1; the UUID is
         * replaced by "Help", and the span's url becomes "a/ui/fit_detection". With an odd number
         * of links, the last entry is dropped by the integer division, so 5 entries give 2
         * regions.
         */
        private fun bindPage(
            page: Int,
            pageData: PageData,
            rootPath: String?,
            sessionData: SessionData?,
            holder: PageViewHolder
        ) {
            holder.sessionData = sessionData
            val animationInfo = pageData.animation
            holder.animationLayout.setAnimation(animationInfo, rootPath)
            holder.titleView.setText(pageData.title)
            val links = pageData.links
            val introView = holder.introView
            if (links == null || links.isEmpty()) {
                introView.text = pageData.intro
                return
            }
            // Links come in (text, url) pairs; each pair fills one placeholder of the intro
            val regionCount = links.size / 2
            // Random UUIDs are markers that almost certainly do not occur elsewhere in the intro,
            // so indexOf finds exactly where format placed each one.
            val regions = Array(regionCount) {
                ""
            }
            for (i in 0 until regionCount) {
                regions[i] = UUID.randomUUID().toString()
            }
            // If the intro has fewer placeholders than regions, the extra arguments are ignored,
            // and the missing markers reach the warning branch below.
            val intro = String.format(Locale.getDefault(), pageData.intro, *regions)
            val spannable = SpannableStringBuilder(intro)
            for (i2 in 0 until regionCount) {
                val region = regions[i2]
                // The search runs on the current text each time, because earlier replacements
                // change its length and shift every later offset.
                val index = TextUtils.indexOf(spannable, region)
                if (index < 0) {
                    LogUtil.w(
                        "GuideFragment",
                        "bindPage error $page of " + holder.sessionData?.productId + '&' + holder.sessionData?.productColor
                    )
                } else {
                    val text = links[i2 * 2]
                    var url = links[i2 * 2 + 1]
                    // Any url containing one of these three paths has every "home/detail"
                    // rewritten to "ui". A null url skips this step and is passed on unchanged.
                    if (url != null && (url.contains("home/detail/ear_control") || url.contains("home/detail/fit_detection") || url.contains(
                            "home/detail/zen_mode_main"
                        ))
                    ) {
                        url = url.replace("home/detail", "ui")
                    }
                    // The span covers text.length characters, not region.length, because it is set
                    // after the marker has already been replaced by the shorter or longer link
                    // text.
                    spannable.replace(index, region.length + index, text)
                    val span = LinkSpan(holder.itemView.context)
                    spannable.setSpan(span, index, text.length + index, 33)
                    span.callback = LinkClickRunnable(15, holder, url)
                }
            }
            introView.text = spannable
            // LinkMovementMethod makes the text view hand touches to clickable spans; without it,
            // the links would render but not respond.
            introView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * The !! on the title and intro lookups throws NullPointerException if the inflated layout
     * lacks either id. sessionData is reassigned on every bind and is read by the bindPage warning
     * log.
     */
    class PageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val animationLayout: MelodyAnimationLayout =
            view.findViewById(R.id.animation_container)
        val introView: MelodyCompatTextView =
            view.findViewById<MelodyCompatTextView>(R.id.intro)!!
        var sessionData: SessionData? = null
        val titleView: MelodyCompatTextView =
            view.findViewById<MelodyCompatTextView>(R.id.title)!!
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        // Uses cardLayout, so this depends on onViewCreated having already run.
        adjustFloatWindow(this.cardLayout)
    }

    /**
     * Returns at once when the statement was already accepted. Otherwise, on a supported device
     * only, it opens "/app/statement" for a result through activityLauncher, tagging the route as
     * coming from this fragment.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (MelodyPreferences2.isStatementAccepted()) {
            return
        }
        MelodyModelManager.getInstance().isFeatureTwoEnabled()
        if (DeviceUtils.isSupportedDevice(AppContext.context)) {
            SupportUtils.getInstance()
            val routeBuilder = RouteBuilder.create("/app/statement")
            routeBuilder.withString("route_from", "GuideFragment")
            routeBuilder.navigateForResult(activity, activityLauncher, -1)
        }
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return layoutInflater.inflate(R.layout.melody_ui_layout_guide_fragment, viewGroup, false)
    }

    override fun onDestroy() {
        if (this::countDownTimer.isInitialized) this.countDownTimer.cancel()
        super.onDestroy()
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        // Requires viewPager to be initialized; the index is saved under "melodyPageIndex", the
        // key onViewCreated reads.
        this.pageIndex = viewPager.currentItem
        bundle.putInt("melodyPageIndex", this.pageIndex)
        LogUtil.v("GuideFragment") { "onSaveInstanceState set mCurrentIndex: ${this.pageIndex}" }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        this.cardLayout =
            view.findViewById(R.id.cardListSelectedItemLayout)
        // Runs on the card before the multi-window margins below overwrite its layout params.
        getLastMarginValue(this.cardLayout)
        // In multi-window or floating-window mode, both horizontal margins become the min-width
        // dimension, truncated to an int.
        if (ActivityUtils.isInMultiWindow(requireActivity()) || ActivityUtils.isFloatingWindowMode(requireActivity())) {
            val marginLayoutParams =
                this.cardLayout.layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.marginStart =
                resources.getDimension(R.dimen.melody_ui_detail_activity_horizontal_min_width)
                    .toInt()
            marginLayoutParams.marginEnd =
                resources.getDimension(R.dimen.melody_ui_detail_activity_horizontal_min_width)
                    .toInt()
        }
        if (bundle != null) {
            this.pageIndex = bundle.getInt("melodyPageIndex", this.pageIndex)
        }
        COUICardListHelper.setItemCardBackground(this.cardLayout, 4)
        this.pageIndicator = view.findViewById(R.id.indicator)
        this.viewPager = view.findViewById(R.id.rolling_page)
        this.errorLayout = view.findViewById(R.id.error_layout)
        // A null activity or a missing support action bar simply skips the action bar setup.
        val appCompatActivity = activity as AppCompatActivity?
        if (appCompatActivity != null) {
            val supportActionBar = appCompatActivity.supportActionBar
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true)
                supportActionBar.setHomeButtonEnabled(true)
                supportActionBar.setTitle(R.string.melody_ui_discovery_guide)
            }
        }
        // Builds the key the same way the class-only ViewModelProvider.get does, so this yields
        // the same fragment-scoped GuideViewModel instance. The throw can fire only for local or
        // anonymous classes, whose canonicalName is null.
        val viewModelProvider = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )
        val viewModelClass = GuideViewModel::class
        val canonicalName = viewModelClass.java.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        this.viewModel =
            viewModelProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName", GuideViewModel::class.java)
        // The adapter starts with no config, so the pager is empty until guideConfig is assigned.
        val pageAdapter = PageAdapter(requireActivity())
        this.pageAdapter = pageAdapter
        this.viewPager.adapter = pageAdapter
        // onPageScrolled hands the indicator the offset first and the position second;
        // onPageSelected only moves the indicator's selected position.
        this.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                pageIndicator.onPageScrolled(positionOffset, position)
            }

            override fun onPageSelected(position: Int) {
                pageIndicator.pageState.selectedPosition = position
            }
        })
        // The config observer is registered before the arguments check, so it is active even when
        // the fragment has no arguments.
        this.viewModel.configLiveData.observe(viewLifecycleOwner, DispatchObserver(5, this))
        // Without arguments, the fragment skips the scene update, the earphone observer, the timer
        // and the scene-state observer.
        val arguments = arguments ?: return
        this.viewModel.sceneState.update(2)
        // The mac may be null; it is passed to the repository unchanged.
        val mac = arguments.getString("device_mac_info")
        // The filter keeps null mapping results away from the observer.
        LiveDataHelper.filter(
            LiveDataHelper.transformDirect(
                EarphoneRepository.getInstance().getEarphoneLiveData(mac),
                { earphone -> earphone?.let(::SessionData) }
            )
        ) { it != null }.observe(viewLifecycleOwner, TaggedChangeObserver(12, this))
        // A single 500 ms interval with an empty onTick; when it finishes, it sets the scene state
        // to 2 again. It is created here but not started.
        this.countDownTimer = object : CountDownTimer(500L, 500L) {
            override fun onFinish() {
                viewModel.sceneState.update(2)
            }

            override fun onTick(j: Long) {
            }
        }
        this.viewModel.sceneState.observe(viewLifecycleOwner, EmptyStateObserver(3, this))
    }
}
