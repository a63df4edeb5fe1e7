/*
 * Builds a guide page from a MelodyFeatureInfo carried as JSON in the host activity's
 * "resZipConfig" intent extra. onCreate parses that extra and finishes the activity when the
 * intent or the parsed config is missing. onViewCreated then sets up a toolbar with an up button,
 * widens the margins on large or foldable screens, ties a divider to the scroll view and loads a
 * poster file from the config's root path with Glide. Configuration changes reapply the
 * float-window adjustment to the same content layout.
 */
package app.tutorial2

import app.callbacks3.AppBarDividerController
import app.featureinfo.MelodyFeatureInfo
import app.qualifier.AcLog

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

import com.bumptech.glide.Glide
import com.oplus.melody.common.util.ActivityUtils
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.widget.MelodyCompatToolbar

class TutorialGuideAiClearCallFragment : BaseNetworkFragment() {
    lateinit var mDividerLine: View
    @JvmField
    var contentLayout: LinearLayout? = null
    @JvmField
    var zipConfig: MelodyFeatureInfo? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adjustFloatWindow(contentLayout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity
        if (activity?.intent == null) {
            LogUtil2.warn("TutorialGuideAIClearCallFragment", "onCreate intent is null")
            activity?.finish()
            // Returning here skips parsing, so zipConfig stays null.
            return
        } else {
            val intent = activity.intent
            zipConfig =
                JsonUtils.parseObject(
                    IntentExtras.getStringExtra(intent, "resZipConfig"),
                    MelodyFeatureInfo::class.java
                )
            if (zipConfig == null) {
                LogUtil2.warn("TutorialGuideAIClearCallFragment", "onCreate zipConfig is null")
                // There is no return after finish, so the view can still be created, which is why
                // onViewCreated checks zipConfig for null again.
                getActivity()?.finish()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(2131493322, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home is the up arrow enabled below; it closes the whole activity rather than popping a
        // back stack.
        if (item.itemId == android.R.id.home) {
            activity?.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mActivity = requireActivity() as AppCompatActivity
        val toolbar = view.findViewById<MelodyCompatToolbar>(2131297789)
        toolbar.setTitle(mActivity.getString(2131821738))
        mActivity.setSupportActionBar(toolbar)
        val actionBar = mActivity.supportActionBar
        // Without this, the fragment's onOptionsItemSelected would not receive the home-button
        // click.
        setHasOptionsMenu(true)
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
        }
        contentLayout = view.findViewById(2131297031)
        // Runs before the large-screen margin change below, so it sees the margins as inflated.
        getLastMarginValue(contentLayout)
        if (ActivityUtils.isLargeScreen(requireActivity()) || ActivityUtils.isFoldScreen(requireActivity())) {
            val marginLayoutParams = contentLayout?.layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.setMarginStart(resources.getDimension(2131167355).toInt())
            marginLayoutParams.setMarginEnd(resources.getDimension(2131167355).toInt())
        }
        // Searched from the window's root view, so the divider can lie outside this fragment's own
        // layout.
        mDividerLine = view.rootView.findViewById(2131296737)
        val nestedScrollView = view.findViewById<NestedScrollView>(2131297570)
        val appBarDividerController = AppBarDividerController(nestedScrollView)
        appBarDividerController.attachDivider(mDividerLine)
        if (zipConfig != null) {
            val aiClearCallPosterImageV2 = zipConfig!!.aiClearCallPosterImageV2
            if (aiClearCallPosterImageV2 != null) {
                // The poster name is resolved against the config's rootPath; Glide loads it only
                // when a file comes back.
                val posterImage =
                    AcLog.resolveFile(
                        context,
                        zipConfig!!.rootPath,
                        aiClearCallPosterImageV2
                    )
                if (posterImage != null) {
                    Glide.with(this).load(posterImage).into(view.findViewById<ImageView>(2131297460))
                }
            }
        }
        val noteTextView = view.findViewById<TextView>(2131297461)
        noteTextView.setText(2131821544)
    }
}
