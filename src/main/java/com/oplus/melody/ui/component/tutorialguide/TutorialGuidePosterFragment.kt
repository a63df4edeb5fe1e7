/*
 * Reads the tutorial resource from the host activity's "resZipConfig" extra in onCreate and
 * finishes the host when parsing yields null. Once the view exists, it installs the layout's
 * toolbar as the host's action bar, titled by the host, and attaches the divider to the scroll
 * view. It then fills the image and the text from the host's getPosterImage and getSummary. The
 * host must be a TutorialGuideHostActivity, since onViewCreated casts to it.
 */
package com.oplus.melody.ui.component.tutorialguide

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.callbacks3.AppBarDividerController
import app.featureinfo.MelodyFeatureInfo
import app.qualifier.AcLog
import com.bumptech.glide.Glide
import com.oplus.melody.R
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.widget.MelodyCompatToolbar

/**
 * The page of a tutorial that TutorialGuideHostActivity hosts: the host's title, then the poster
 * image and the text that the tutorial resource (the "resZipConfig" extra that the tutorial list
 * passes) names for that tutorial. Without a resource the host finishes, as on the other tutorial
 * pages.
 */
class TutorialGuidePosterFragment : BaseNetworkFragment() {
    lateinit var mDividerLine: View
    @JvmField
    var contentLayout: LinearLayout? = null
    @JvmField
    var zipConfig: MelodyFeatureInfo? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // contentLayout is only assigned in onViewCreated, so a change that comes before the view
        // exists passes null here.
        adjustFloatWindow(contentLayout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the activity's intent rather than the fragment arguments, although the host copies
        // the same extras into those arguments.
        zipConfig = JsonUtils.parseObject(
            IntentExtras.getStringExtra(activity?.intent, "resZipConfig"),
            MelodyFeatureInfo::class.java
        )
        if (zipConfig == null) {
            LogUtil2.warn(TAG, "onCreate zipConfig is null")
            activity?.finish()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.melody_ui_fragment_tutorial_guide_poster, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            activity?.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws ClassCastException if this fragment is hosted by any other activity type.
        val host = requireActivity() as TutorialGuideHostActivity
        val toolbar = view.findViewById<MelodyCompatToolbar>(R.id.toolbar)
        toolbar.title = host.getTutorialTitle()
        host.setSupportActionBar(toolbar)
        // Without this, the fragment's onOptionsItemSelected is not offered menu events.
        setHasOptionsMenu(true)
        host.supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
        }
        contentLayout = view.findViewById(R.id.content_layout)
        getLastMarginValue(contentLayout)
        // Looked up from the root view, so the divider can sit outside this fragment's own layout.
        mDividerLine = view.rootView.findViewById(R.id.divider_line)
        AppBarDividerController(view.findViewById<NestedScrollView>(R.id.scroll_view)).attachDivider(mDividerLine)
        // With no resource, the toolbar and divider are still set up, but the image and text stay
        // empty.
        val config = zipConfig ?: return
        // A missing name or an unresolved file leaves the image view empty.
        AcLog.resolveFile(context, config.rootPath, host.getPosterImage(config))?.let {
            Glide.with(this).load(it).into(view.findViewById<ImageView>(R.id.image))
        }
        view.findViewById<TextView>(R.id.description_tv).text = host.getSummary(config)
    }

    companion object {
        const val TAG = "TutorialGuidePosterFragment"
    }
}
