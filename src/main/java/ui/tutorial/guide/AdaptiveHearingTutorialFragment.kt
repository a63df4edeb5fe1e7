/*
 * Shows the adaptive hearing tutorial screen. It reads a feature config passed as JSON in the host
 * activity's intent, sets up the toolbar with up navigation, widens margins on tablets and
 * foldables, links a divider to scrolling, and loads a poster image with Glide. onCreate must
 * parse the config before onViewCreated reads it. A missing intent or config finishes the
 * activity. Margins are adjusted again on configuration change through base-class helpers.
 */
package ui.tutorial.guide

import com.oplus.melody.R
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import app.callbacks3.AppBarDividerController
import app.featureinfo.MelodyFeatureInfo
import app.qualifier.AcLog
import com.bumptech.glide.Glide
import com.oplus.melody.common.util.ActivityUtils
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import java.io.File

class AdaptiveHearingTutorialFragment : BaseNetworkFragment() {
    /**
     * Parsed from the "resZipConfig" extra in onCreate; null when parsing failed, which also
     * finishes the activity.
     */
    private var zipConfig: MelodyFeatureInfo? = null
    private var contentLayout: LinearLayout? = null
    /**
     * Assigned in onViewCreated from the root view, not the fragment's own view.
     */
    private lateinit var mDividerLine: View

    @Override
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // contentLayout is still null if the configuration changes before onViewCreated has run.
        adjustFloatWindow(contentLayout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = activity?.getIntent()
        // When there is no intent, the activity is finished and zipConfig stays null, so
        // onViewCreated skips the poster.
        if (intent == null) {
            LogUtil2.w("TutorialGuideAdaptiveHearingFragment", "onCreate intent is null")
            this.activity?.finish()
            return
        } else {
            zipConfig = JsonUtils.parseDataObject(
                MelodyFeatureInfo::class.java, IntentExtras.getStringExtra(
                    this.activity?.getIntent(), "resZipConfig"
                )
            )
            if (zipConfig == null) {
                LogUtil2.w("TutorialGuideAdaptiveHearingFragment", "onCreate zipConfig is null")
                // finish does not stop this fragment's lifecycle, so onViewCreated can still run
                // with a null config and then loads no image.
                this.activity?.finish()
            }
        }
    }

    @Override
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.adaptive_tutorial_fragment, container, false)
    }

    @Override
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes the activity, but super still runs and decides the return value.
        if (item.getItemId() == android.R.id.home) {
            activity?.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val appCompatActivity = this.requireActivity() as AppCompatActivity
        val toolbar = view.findViewById<MelodyCompatToolbar>(R.id.melody_ui_toolbar)
        toolbar.setTitle(appCompatActivity.getString(R.string.melody_ui_tutorial_guide_adaptive_hearing))
        appCompatActivity.setSupportActionBar(toolbar)
        val supportActionBar: ActionBar? = appCompatActivity.getSupportActionBar()
        // Without this, onOptionsItemSelected would not receive the home item.
        setHasOptionsMenu(true)
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setHomeButtonEnabled(true)
        }
        contentLayout = view.findViewById<LinearLayout?>(R.id.content_layout)
        // Called before the pad or foldable margins below are set.
        getLastMarginValue(contentLayout)
        if (ActivityUtils.isPad(this.requireActivity()) || ActivityUtils.isFoldScreen(
                this.requireActivity()
            )
        ) {
            // On pad or foldable screens, both side margins become the 42dp dimension, converted
            // to pixels and truncated to Int.
            val layoutParams = contentLayout?.getLayoutParams() as ViewGroup.MarginLayoutParams
            layoutParams.setMarginStart(
                getResources().getDimension(R.dimen.melody_ui_42dp)
                    .toInt()
            )
            layoutParams.setMarginEnd(
                getResources().getDimension(R.dimen.melody_ui_42dp)
                    .toInt()
            )
        }
        mDividerLine = view.getRootView().findViewById(R.id.divider)
        val nestedScroll = view.findViewById<NestedScrollView>(R.id.nested_scroll)
        // The controller ties the divider to the scroll position of nestedScroll.
        AppBarDividerController(nestedScroll).attachDivider(mDividerLine)
        val melodyFeatureInfo = zipConfig
        // The poster loads only when the config has a poster name and the file resolves under the
        // config's rootPath; otherwise the ImageView keeps its layout default.
        if (melodyFeatureInfo != null) {
            val poster = melodyFeatureInfo.adaptiveHearingPosterImage
            if (poster != null) {
                val resFile = AcLog.resolveFile(this.context, zipConfig?.rootPath, poster)
                if (resFile != null) {
                    Glide.with(this)
                        .load(resFile as File?)
                        .into(view.findViewById<ImageView?>(R.id.adaptive_hearing_loop_iv))
                }
            }
        }
        (view.findViewById<View?>(R.id.tv_tutorial_guide_adaptive_hearing_desc) as TextView).setText(
            R.string.melody_ui_tutorial_guide_adaptive_hearing_desc
        )
    }
}
