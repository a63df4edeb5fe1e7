/*
 * Shows a smart Bluetooth tutorial page whose poster image comes from a resource config, read as
 * JSON from the hosting activity's "resZipConfig" intent extra. onCreate parses that config and
 * finishes the activity when the intent or the config is missing. onViewCreated sets up the
 * toolbar with up navigation and narrows the content margins in multi-window or floating mode. It
 * also ties the divider to the scroll view and loads the poster when a file is resolved. The home
 * menu item finishes the activity, and configuration changes re-run adjustFloatWindow on the
 * content container.
 */
package melody.tutorial.smartbluetooth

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
import app.callbacks3.AppBarDividerController
import com.bumptech.glide.Glide
import com.oplus.melody.R
import com.oplus.melody.common.util.ActivityUtils
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import app.featureinfo.MelodyFeatureInfo
import app.qualifier.AcLog

class TutorialGuideSmartBluetoothFragment : BaseNetworkFragment() {
    /**
     * This stays null until onViewCreated runs, so a configuration change before that passes null
     * to adjustFloatWindow.
     */
    var contentContainer: LinearLayout? = null
    lateinit var mDividerLine: View
    /**
     * This stays null if parsing fails, and onViewCreated then skips the poster image.
     */
    var zipConfig: MelodyFeatureInfo? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adjustFloatWindow(contentContainer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is checked first because requireActivity throws when the fragment is
        // detached.
        val intent = if (activity == null) null else requireActivity().intent
        if (intent == null) {
            LogUtil2.logError(TAG, "onCreate intent is null")
            val activity = activity
            activity?.finish()
            return
        }
        zipConfig = JsonUtils.parseObject(
            IntentExtras.getString(if (activity == null) null else requireActivity().intent, "resZipConfig"),
            MelodyFeatureInfo::class.java
        )
        // finish() only asks the activity to close and does not return here, so later callbacks
        // must handle a null zipConfig, as onViewCreated does.
        if (zipConfig == null) {
            LogUtil2.logError(TAG, "onCreate zipConfig is null")
            val activity2 = activity
            activity2?.finish()
        }
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        return layoutInflater.inflate(R.layout.melody_ui_tutorialguide_smart_bluetooth_view, viewGroup, false)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            val activity = activity
            activity?.finish()
        }
        // The super result is returned even for the home item, so this method does not itself mark
        // the event as consumed.
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val activity = requireActivity()
        // The cast throws if the host is not an AppCompatActivity.
        val appCompatActivity = activity as AppCompatActivity
        val compatToolbar = view.findViewById<MelodyCompatToolbar>(R.id.tool_bar)
        compatToolbar.title = appCompatActivity.getString(R.string.melody_common_smart_bluetooth)
        appCompatActivity.setSupportActionBar(compatToolbar)
        val supportActionBar = appCompatActivity.supportActionBar
        // Without this call, the home button's clicks would not reach onOptionsItemSelected.
        setHasOptionsMenu(true)
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setHomeButtonEnabled(true)
        }
        contentContainer = view.findViewById(R.id.content_container)
        // This runs before the margins are changed below.
        getLastMarginValue(contentContainer)
        if (ActivityUtils.isMultiWindowMode(requireActivity()) || ActivityUtils.isFloatingWindowMode(requireActivity())) {
            // The cast throws if the container is null or its params are not margin params. Both
            // start and end margins use the same margin_end dimension.
            val marginLayoutParams = contentContainer?.layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.marginStart = resources.getDimension(R.dimen.melody_ui_common_margin_end).toInt()
            marginLayoutParams.marginEnd = resources.getDimension(R.dimen.melody_ui_common_margin_end).toInt()
        }
        // The divider is searched from the root view rather than from this fragment's own layout.
        mDividerLine = view.rootView.findViewById(R.id.melody_ui_horizontal_divider_line)
        val appBarLayoutController = AppBarDividerController(view.findViewById<NestedScrollView>(R.id.root_scroll_view))
        appBarLayoutController.attachDivider(mDividerLine)
        val zipConfig = zipConfig
        if (zipConfig != null) {
            val smartBluetoothPosterImage = zipConfig.smartBluetoothPosterImage
            if (smartBluetoothPosterImage != null) {
                // The poster is loaded only when getResourceFile returns a file, and otherwise the
                // image view keeps its layout default.
                val file = AcLog.getResourceFile(context, zipConfig.rootPath, smartBluetoothPosterImage)
                if (file != null) {
                    Glide.with(this).load(file).into(view.findViewById<ImageView>(R.id.image))
                }
            }
        }
        (view.findViewById<View>(R.id.template) as TextView).setText(R.string.melody_common_smart_bluetooth_template)
    }

    companion object {
        private const val TAG = "TutorialGuideSmartBluetoothFragment"
    }
}
