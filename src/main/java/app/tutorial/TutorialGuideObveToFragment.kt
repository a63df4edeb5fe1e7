/*
 * Shows a tutorial screen built from a feature config that arrives as JSON in the host activity's
 * intent. onCreate parses the config and finishes the activity when the intent or the config is
 * missing. onViewCreated sets up the toolbar and the landscape or tablet margins. It also ties the
 * divider to scrolling and loads a poster image resolved under the config's rootPath. Last, it
 * starts background work whose completion is sent on the main-thread executor through
 * ActionConsumer code 0 to a ContinuationLambda holding this fragment and the view.
 */
package app.tutorial

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import app.async.MelodyThreads
import app.featureinfo.MelodyFeatureInfo
import app.qualifier.AcLog
import com.oplus.melody.R
import com.oplus.melody.common.util.ActivityUtils
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.base.BaseNetworkFragment
import app.callbacks3.AppBarDividerController
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import java.util.concurrent.CompletableFuture

class TutorialGuideObveToFragment : BaseNetworkFragment() {
    /**
     * This is looked up from the root view in onViewCreated, so the divider can sit outside this
     * fragment's own layout.
     */
    lateinit var dividerLine: View
    /**
     * The layout is kept so onConfigurationChanged can run the float-window adjustment on it
     * again.
     */
    var contentLayout: ConstraintLayout? = null
    /**
     * This stays null when parsing fails, and in that case the activity is finished.
     */
    var zipConfig: MelodyFeatureInfo? = null
    /**
     * This is read from the intent only after the config parsed, and it defaults to false.
     */
    var routeValue = false

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // activity?.finish() does nothing when the activity itself is null. A missing intent and a
        // missing activity both end up here.
        if (activity?.intent == null) {
            LogUtil2.warning("TutorialGuideObveToFragment", "onCreate intent is null")
            activity?.finish()
            return
        }
        zipConfig = JsonUtils.parseObject(
            IntentExtras.getStringExtra(activity?.intent, "resZipConfig"),
            MelodyFeatureInfo::class.java
        )
        if (zipConfig == null) {
            LogUtil2.warning("TutorialGuideObveToFragment", "onCreate zipConfig is null")
            activity?.finish()
        } else {
            routeValue = IntentExtras.getBooleanExtra(
                activity?.intent, "route_value", false
            )
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        // Inflating with attachToRoot false uses the container only for layout params. On
        // landscape or tablet screens the title's top margin becomes the T1 dimension.
        return layoutInflater.inflate(2131493329, viewGroup, false).also {
            if (ActivityUtils.isLandscape(requireActivity()) || ActivityUtils.isPad(
                    requireActivity()
                )
            ) {
                it.findViewById<TextView>(R.id.title).layoutParams.also { it2 ->
                    (it2 as ViewGroup.MarginLayoutParams).topMargin =
                        resources.getDimension(R.dimen.T1).toInt()
                }
            }
        }
    }

    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
        adjustFloatWindow(contentLayout)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button finishes the activity, and the call still goes to super for the return
        // value.
        if (item.itemId == android.R.id.home) {
            activity?.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val appCompatActivity = requireActivity() as AppCompatActivity
        val toolbar = view.findViewById<MelodyCompatToolbar>(R.id.toolbar).apply {
            title = appCompatActivity.getString(R.string.melody_common_multi_connect_title)
        }
        appCompatActivity.setSupportActionBar(toolbar)
        val supportActionBar = appCompatActivity.supportActionBar
        // Without this the fragment would not receive the home item in onOptionsItemSelected.
        setHasOptionsMenu(true)
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setHomeButtonEnabled(true)
        }

        contentLayout = view.findViewById(R.id.content_layout)
        // This runs before the landscape or tablet margins below are applied, so it sees the
        // margins set in the layout.
        getLastMarginValue(contentLayout)
        if (ActivityUtils.isLandscape(requireActivity()) || ActivityUtils.isPad(requireActivity())) {
            (contentLayout?.layoutParams as ViewGroup.MarginLayoutParams).also {
                it.marginStart = resources.getDimension(R.dimen.G03).toInt()
                it.marginEnd = resources.getDimension(R.dimen.G03).toInt()
            }
        }

        dividerLine = view.rootView.findViewById(R.id.divider_line)
        view.findViewById<View>(R.id.scroll_view).also {
            // Divider visibility follows the scroll position of the nested scroll view.
            AppBarDividerController(it as NestedScrollView).attachDivider(dividerLine)
        }

        val melodyFeatureInfo = zipConfig
        if (melodyFeatureInfo != null) {
            // The image is loaded only when a poster name is set and resolveFile returns a file.
            // Otherwise the image view keeps its inflated state.
            val obveToPosterImage = melodyFeatureInfo.obveToPosterImage
            if (obveToPosterImage != null) {
                AcLog.resolveFile(
                    context,
                    zipConfig!!.rootPath,
                    obveToPosterImage
                )?.let {
                    // Glide.with(this) ties the request to the fragment's lifecycle.
                    com.bumptech.glide.Glide.with(this).load(it).into(view.findViewById<ImageView>(R.id.image))
                }
            }
        }

        view.findViewById<TextView>(R.id.description_tv).setText(R.string.melody_common_multi_connect_description)

        // supplyAsync runs the supplier on the common fork-join pool. whenCompleteAsync then moves
        // the completion to the main thread before ActionConsumer code 0 forwards it.
        CompletableFuture.supplyAsync(CommandSupplier(0))
            .whenCompleteAsync(ActionConsumer(0, ContinuationLambda(0, this, view)), MelodyThreads.MainThread.executor)
    }
}
