/*
 * Reads the product id and color from the launching intent, hosts a child fragment and loads a
 * product guide image. onCreate closes the activity when either extra is empty; otherwise it
 * resolves the device type, builds a one-shot 500 ms timer and gets the view model. onViewCreated
 * sets up the action bar, child fragment, tablet margins and scroll divider, then starts or reuses
 * the view model's guide request and starts the timer. The request's result reaches loadGuideImage
 * on the main executor, while the timer's finish calls showFloatWindow to lay out and reveal the
 * content.
 */
package app.melody.dispatch

import longpressvolume.LongPressVolumeChildFragment
import android.content.res.Configuration
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import app.async.MelodyThreads
import app.callbacks3.AppBarDividerController
import app.devicecard4.WhitelistRepository
import app.download.DownloadRepository
import app.guide.GuideInfo
import app.qualifier.AcLog
import app.text.ColorParser
import com.bumptech.glide.Glide
import com.oplus.melody.R
import com.oplus.melody.common.util.ActivityUtils
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.component.detail.longpressvolume.LongPressVolumeViewModel
import com.oplus.melody.ui.widget.MelodyCompatImageView
import java.io.File

// LongPressVolumeFragment is the fragment for long press volume,
// including a guide picture.
class LongPressVolumeFragment : BaseNetworkFragment() {
    /**
     * Assigned only in onViewCreated, so configuration changes or timer callbacks before that see
     * null.
     */
    private var contentLayout: LinearLayout? = null
    private var anchorView: View? = null
    private var guideImageView: MelodyCompatImageView? = null
    private var longPressViewModel: LongPressVolumeViewModel? = null
    private var productColor: String? = null
    private var productId: String? = null
    /**
     * Stays empty when onCreate returns early, and is otherwise replaced by the whitelist lookup
     * for the product.
     */
    private lateinit var deviceType: String
    /**
     * Created in onCreate only when both extras are present, started at the end of onViewCreated
     * and cancelled in onDestroy.
     */
    var countDownTimer: CountDownTimer? = null

    init {
        deviceType = ""
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-applies the float window layout for the new configuration, passing the layout as it
        // stands, which may still be null.
        adjustFloatWindow(contentLayout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras fall back to an empty string, so the checks below treat absent and empty
        // values the same way.
        productId = IntentExtras.getStringExtra(activity?.intent, "product_id") ?: ""
        productColor = IntentExtras.getStringExtra(activity?.intent, "product_color") ?: ""
        IntentExtras.getStringExtra(activity?.intent, "device_name")
        if (TextUtils.isEmpty(productId)) {
            LogUtil2.w(TAG, "onCreate productId is empty")
            // Returning here leaves the timer and view model null, which is why later code reaches
            // them through safe calls.
            requireActivity().finish()
            return
        }
        if (TextUtils.isEmpty(productColor)) {
            LogUtil2.w(TAG, "onCreate mProductColor is empty")
            requireActivity().finish()
            return
        }
        deviceType = WhitelistRepository.getInstance().getWhitelistType(productId)
        // onTick is empty, so only onFinish matters; it runs about 500 ms after start().
        countDownTimer = object : CountDownTimer(500L, 500L) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                // Hops to the main thread because showFloatWindow changes view layout and
                // visibility.
                MelodyThreads.runOnMain { this@LongPressVolumeFragment.showFloatWindow() }
            }
        }
        longPressViewModel = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
            .get(LongPressVolumeViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.melody_ui_fragment_long_press_volume, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil2.d(TAG, "onDestroy")
        countDownTimer?.cancel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            activity?.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val appCompatActivity = requireActivity() as AppCompatActivity
        setHasOptionsMenu(true)
        val supportActionBar = appCompatActivity.supportActionBar
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setHomeButtonEnabled(true)
            supportActionBar.setTitle(appCompatActivity.getString(R.string.melody_ui_detail_long_press_volume))
        }
        if (activity != null) {
            // Reuses a child already registered under this tag, for example after recreation, so
            // replace does not stack a second instance.
            var findFragmentByTag = childFragmentManager.findFragmentByTag("LongPressVolumeChildFragment")
            if (findFragmentByTag !is LongPressVolumeChildFragment) {
                findFragmentByTag = LongPressVolumeChildFragment()
            }
            var m = childFragmentManager.beginTransaction()
            m.replace(R.id.layout_child_connect_state, findFragmentByTag, "LongPressVolumeChildFragment")
            m.commit()
        }
        contentLayout = view.findViewById<LinearLayout>(R.id.content_layout)
        // Called before the tablet branch below overwrites the start and end margins.
        getLastMarginValue(contentLayout)
        if (ActivityUtils.isTablet(requireActivity()) || ActivityUtils.isLargeScreen(requireActivity())) {
            // Tablets and large screens get the same dimension for both start and end margins.
            var marginLayoutParams = contentLayout?.layoutParams as android.view.ViewGroup.MarginLayoutParams
            marginLayoutParams.setMarginStart(resources.getDimension(R.dimen.melody_ui_tablet_margin_start).toInt())
            marginLayoutParams.setMarginEnd(resources.getDimension(R.dimen.melody_ui_tablet_margin_start).toInt())
        }
        // Searched from the root view, so the coordinator can sit in the activity layout outside
        // this fragment's view.
        anchorView = view.rootView.findViewById<View>(R.id.coordinator)
        val nestedScrollView = view.findViewById<NestedScrollView>(R.id.scroll_view)
        val appBarDividerController = AppBarDividerController(nestedScrollView!!)
        anchorView?.let { appBarDividerController.attachDivider(it) }
        guideImageView = view.findViewById<MelodyCompatImageView>(R.id.guide_image)
        val viewModel = longPressViewModel
        if (viewModel != null) {
            val productId = productId
            val productColor = productColor
            val guideFuture = viewModel.guideFuture
            // Only start a new guide request when none is still running
            if (guideFuture == null || guideFuture.isDone) {
                // A null or unparseable color falls back to 0.
                val colorValue = productColor?.let { ColorParser.parseIntOrNull(it) } ?: 0
                // A GuideInfo result is used as is, a File is converted through
                // DispatchFunction(0), and any other result becomes null.
                viewModel.guideFuture = DownloadRepository.getInstance().controlResource(colorValue, productId)
                    .thenApplyAsync { resource -> resource as? GuideInfo ?: (resource as? File)?.let { DispatchFunction(0).invoke(it) as GuideInfo? } }
            }
            // Registered on every view creation, even for a reused future; a failed request
            // delivers a null guideInfo, so loadGuideImage still runs and shows only the
            // placeholder.
            viewModel.guideFuture?.whenCompleteAsync({ guideInfo, _ -> loadGuideImage(guideInfo as GuideInfo?) }, MelodyThreads.MainThread.mainExecutor)
        }
        countDownTimer?.start()
    }

    /**
     * Builds the image path from the guide's root path and long press image, picks a placeholder
     * by device type, and loads it into the guide view, skipping the memory cache so the file is
     * read again; it does nothing while the view is unset.
     */
    fun loadGuideImage(guideInfo: GuideInfo?) {
        val context = AppContext.context
        var resolveGuideFile = AcLog.resolveFile(context, guideInfo?.rootPath, guideInfo?.longPressGuide?.image)
        var placeholder = R.drawable.melody_ui_product_default_icon
        if (BooleanUtils.isOwsDevice(deviceType)) {
            // Placeholder drawable for open (OWS) earphones
            placeholder = 2131232073
        }
        val it = guideImageView
        if (it != null) {
            Glide.with(context).load(resolveGuideFile).placeholder(placeholder).skipMemoryCache(true).into(it)
        }
    }

    /**
     * Lays the content out as a float window for the current screen width and shows it; does
     * nothing once the fragment has left its activity or before the view exists.
     */
    fun showFloatWindow() {
        val layout = contentLayout ?: return
        // Guards against the timer finishing after the fragment has been removed from its
        // activity.
        if (!isAdded) {
            return
        }
        adjustFloatWindow(layout)
        layout.visibility = View.VISIBLE
    }

    companion object {
        private const val TAG = "LongPressVolumeFragment"
    }
}
