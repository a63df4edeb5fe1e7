/*
 * Shows a bottom-sheet panel for one device named by intent extras, with or without a side header
 * fragment depending on whether the panel's maximum height falls below a dimension threshold.
 * onCreate reads and checks the extras and finishes the activity if any is empty. initView then
 * inflates the container, wires the click listeners and a one-item popup, adds the child fragments
 * and starts observing the view model's connection state for the device address. Each state change
 * sets the background visibility, the loading animation on the connect button and a one-shot
 * toast. Configuration changes re-check the height limit and recompute the button margins.
 */
package com.oplus.melody.onespace

import app.dispatch4.TurnOnBluetoothDialogHelper
import app.feedback.TouchFeedbackHelper
import app.listeners.SimpleDialog
import app.listeners.SimpleDialogItem
import app.onespace.OneSpaceDialogItemClickListener
import app.onespace.OneSpaceHeaderFragment
import app.onespace.PanelClickListener
import app.onespace.StateCallback
import app.sections.DispatchSupplier
import app.theme3.ThemeAttrUtil
import app.ui.click.ClickDispatcher
import android.app.Dialog
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.coui.appcompat.button.COUIButton
import com.coui.appcompat.panel.COUIPanelFragment
import com.coui.appcompat.panel.COUIPanelMultiWindowUtils
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.widget.MelodyLottieAnimationView

/**
 * Receives the sheet's show-animation end through OnShowAnimationEndListener and passes it on to
 * the child fragments; as a StateCallback it stores the supplier it is given.
 */
class OneSpacePanelFragment : COUIPanelFragment(), OneSpaceDetailActivity.OnShowAnimationEndListener,
    StateCallback {
    lateinit var containerView: View
    lateinit var horizontalHeaderView: View

    var backgroundColorRes: Int = 0
    var connectButton: COUIButton? = null
    var contentBackgroundView: View? = null
    /**
     * True when the panel height is limited. It decides whether the header fragment exists, which
     * margin updateHeaderMargins picks, and what isEnabled returns.
     */
    var horizontalLayout: Boolean = false
    /**
     * Starts at 0 and changes only in onConfigurationChanged, so the first change counts as an
     * orientation change unless its orientation is also 0.
     */
    var lastOrientation: Int = 0
    var popupWindow: SimpleDialog? = null
    var contentFragment: OneSpaceListFragment? = null
    var horizontalHeaderFragment: OneSpaceHeaderFragment? = null
    var deviceMacInfo = ""
    var deviceTitle = ""
    var modelId = ""
    /**
     * Replaced by onStateChanged; until then it is a lambda that does nothing.
     */
    var stateCallback: () -> Any? = {}
    /**
     * Cleared by onConnectChange when state 5 arrives, so each time it is set at most one toast
     * follows.
     */
    var pendingToast = false
    var dialogHelper: TurnOnBluetoothDialogHelper? = null
    var loadingAnimationView: MelodyLottieAnimationView? = null
    var pendingDialog: AlertDialog? = null
    var alternateDialog: AlertDialog? = null
    /**
     * Scoped to this fragment and created on first access, which happens in initView.
     */
    val viewModel: OneSpaceVM by lazy {
        ViewModelProvider(this)[OneSpaceVM::class.java]
    }

    override fun onStateChanged(dispatchSupplier: DispatchSupplier) {
        this.stateCallback = dispatchSupplier
    }

    override fun isEnabled(): Boolean {
        return this.horizontalLayout
    }

    override fun initView(view: View) {
        super.initView(view)

        // Hides the drag handle of the panel.
        getDragView().visibility = View.GONE

        // Inflated without a parent and attached with addView below, so the root gets the
        // container's default layout params.
        containerView = LayoutInflater.from(context).inflate(2131493108, null, false)
        // Must be set before the transaction below, which uses it to decide whether to add the
        // header fragment.
        horizontalLayout = isPanelHeightLimited(activity, activity?.resources?.configuration)

        val contentGroup = contentView as ViewGroup

        contentGroup.addView(containerView)

        horizontalHeaderView = containerView.findViewById(2131297387)

        contentBackgroundView = containerView.findViewById(2131296563)
        context?.let {
            contentBackgroundView?.setBackgroundColor(ThemeAttrUtil.getThemeColor(it, 2130969067, 0))
        }
        connectButton = containerView.findViewById<COUIButton>(2131296562)?.also {
            it.setOnClickListener(PanelClickListener(this, 0))
        }

        loadingAnimationView = containerView.findViewById(2131296564)
        val textView = contentView.findViewById<TextView>(2131296548)
        TouchFeedbackHelper.applyTo(textView)
        textView.setOnClickListener(PanelClickListener(this, 1))
        contentView.findViewById<ImageView>(2131297301).setOnClickListener(ClickDispatcher(27, this))
        // The popup is only set up and stored in popupWindow here; this method never shows it.
        val simpleDialog = SimpleDialog(context)
        val string = getString(2131821094)
        val textColors = ColorStateList.valueOf(AppContext.context.getColor(2131101493))
        val item = SimpleDialogItem()
        item.icon = null
        item.isEnabled = true
        item.title = string
        item.isBold = false
        item.textSizeRes = -1
        item.gravity = -1
        item.type = 7
        item.textColors = textColors
        if (textColors != null) {
            item.type = 5
        }
        item.itemId = 0
        simpleDialog.setItems(listOf<SimpleDialogItem?>(item))
        simpleDialog.setTouchable(true)
        simpleDialog.setFocusable(true)
        simpleDialog.setOutsideTouchable(true)
        simpleDialog.update()
        val oneSpaceDialogItemClickListener = OneSpaceDialogItemClickListener(this)
        simpleDialog.setOnItemClickListener(oneSpaceDialogItemClickListener)
        this.popupWindow = simpleDialog
        val childFragmentManager = getChildFragmentManager()
        val transaction = childFragmentManager.beginTransaction()
        // The header fragment is added only in the limited-height layout; otherwise its container
        // is hidden and stays empty.
        if (this.horizontalLayout) {
            val container = this.horizontalHeaderView
            container.setVisibility(View.VISIBLE)

            val horizontalHeaderFragment = OneSpaceHeaderFragment()
            this.horizontalHeaderFragment = horizontalHeaderFragment
            transaction.add(2131297387, horizontalHeaderFragment, "HorizontalHeaderFragment")
        } else {
            val container = this.horizontalHeaderView
            container.setVisibility(View.GONE)
        }
        // Runs after horizontalLayout is known, because the margin choice depends on it.
        updateHeaderMargins()

        val contentFragment = OneSpaceListFragment()
        this.contentFragment = contentFragment
        transaction.add(2131297388, contentFragment, "ContentFragment")

        // Does not throw if the state was already saved, but in that case the added fragments can
        // be lost.
        transaction.commitAllowingStateLoss()

        val connectState = this.viewModel.queryDeviceInfo(this.deviceMacInfo)
        // The observer follows the view's lifecycle, so it is removed when the view is destroyed.
        val owner = viewLifecycleOwner
        connectState.observe(owner, ::onConnectChange)
    }

    // Hides the content background while the state is 2 and shows the loading animation while it is 1
    private fun onConnectChange(num: Int?) {
        LogUtil2.debug("ContentFragment") { "onConnectChange $num" }
        // Example: null or 3 leaves the background visible, stops loading and shows no toast; 5
        // does the same but also shows the toast if pendingToast was set.
        if (num != null && num.toInt() == 2) {
            this.contentBackgroundView?.visibility = View.GONE
        } else {
            this.contentBackgroundView?.visibility = View.VISIBLE
            if (num != null && num.toInt() == 1) {
                this.updateLoadingState(true)
            } else {
                updateLoadingState(false)
                if (num != null && num.toInt() == 5) {
                    if (pendingToast) {
                        pendingToast = false
                        AppContext.showToast(getContext(), 2131821406)
                    }
                }
            }
        }
    }

    override fun refresh() {
        // Only stores the colour; onCreateView applies it, so calling this after the view exists
        // has no visible effect until the view is created again.
        backgroundColorRes = 2131101203
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isPanelHeightLimited = isPanelHeightLimited(activity, newConfig)
        // Acts only when the layout mode flips. Any old header fragment is removed before a new
        // one is added, so the container never holds two.
        if (this.horizontalLayout != isPanelHeightLimited) {
            this.horizontalLayout = isPanelHeightLimited
            // Switching back to the unlimited layout only hides the container and keeps the header
            // fragment attached.
            if (isPanelHeightLimited) {
                val container = this.horizontalHeaderView
                container.setVisibility(View.VISIBLE)
                val childFragmentManager = getChildFragmentManager()
                val transaction = childFragmentManager.beginTransaction()
                this.horizontalHeaderFragment?.let { transaction.remove(it) }
                val horizontalHeaderFragment = OneSpaceHeaderFragment()
                this.horizontalHeaderFragment = horizontalHeaderFragment
                transaction.add(2131297387, horizontalHeaderFragment, "HorizontalHeaderFragment")
                transaction.commitAllowingStateLoss()
            } else {
                val container = this.horizontalHeaderView
                container.setVisibility(View.GONE)
            }
            updateHeaderMargins()
        } else if (this.lastOrientation != newConfig.orientation) {
            updateHeaderMargins()
        }
        // Recorded after the comparison so that the next change is measured against this one.
        this.lastOrientation = newConfig.orientation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.deviceMacInfo = IntentExtras.getStringExtra(this.requireActivity().getIntent(), "device_mac_info") ?: ""
        this.deviceTitle = IntentExtras.getStringExtra(this.requireActivity().getIntent(), "device_title") ?: ""
        val rawModelId = IntentExtras.getStringExtra(this.requireActivity().getIntent(), "model_id")
        // Examples: "a&b" splits to ["a","b"], whose first part differs from the whole value, and
        // the size is 2, so the result is "b". "a" gives "a". "a&b&c" has size 3 and gives "". A
        // missing extra gives "".
        val split = rawModelId?.split("&")
        // Whole value when it has no '&', otherwise the last of exactly two parts
        val modelId2 = (if (split?.get(0) == rawModelId) rawModelId else (if (split != null) {
            if (split.size == 2) split.last() else
                ""
        } else ""))
        this.modelId = modelId2 ?: ""

        // Any empty value finishes the activity before dialogHelper is created, so later code
        // reaches dialogHelper only through null-safe calls.
        if (this.deviceMacInfo.isEmpty() || this.deviceTitle.isEmpty() || this.modelId.isEmpty()) {
            LogUtil2.warn("ContentFragment", "address is null")
            this.requireActivity().finish()
            return
        }

        // Throws ClassCastException if the host activity is not an AppCompatActivity.
        val appCompatActivity = this.requireActivity() as AppCompatActivity
        this.dialogHelper = TurnOnBluetoothDialogHelper(appCompatActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // 0 means refresh has not been called, so the panel keeps its default background.
        if (this.backgroundColorRes != 0 && view != null) {
            view.setBackgroundColor(this.requireActivity().getColor(this.backgroundColorRes))
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses open dialogs so that none outlives the fragment; the other two are dismissed
        // only when they are showing.
        dialogHelper?.dialog?.dismiss()
        pendingDialog?.takeIf(Dialog::isShowing)?.dismiss()
        alternateDialog?.takeIf(Dialog::isShowing)?.dismiss()
    }

    override fun onShowAnimationEnd() {
        this.contentFragment?.onShowAnimationEnd()
        // The header is notified only while it is visible, that is, in the limited-height layout.
        if (this.horizontalHeaderView.visibility == View.VISIBLE) {
            val headerPreference = this.horizontalHeaderFragment?.headerPreference
            headerPreference?.onShowAnimationEnd()
        }
    }

    /**
     * The first case that applies wins: tablet, then limited height, then landscape, then the
     * default. Example: a phone in landscape with unlimited height gets the third dimension.
     */
    fun updateHeaderMargins() {
        // Does nothing until the button exists and has layout params. The cast below throws if
        // those params are not MarginLayoutParams.
        val btn = this.connectButton ?: return
        val layoutParams = btn.layoutParams ?: return
        val isTablet = DeviceUtils.isTablet(AppContext.context)

        val marginPx = when {
            isTablet -> AppContext.context.resources.getDimensionPixelOffset(2131166927)
            horizontalLayout -> AppContext.context.resources.getDimensionPixelOffset(2131166928)
            activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE -> AppContext.context.resources.getDimensionPixelOffset(2131166929)
            else -> AppContext.context.resources.getDimensionPixelOffset(2131166926)
        }

        (layoutParams as ViewGroup.MarginLayoutParams).apply {
            marginStart = marginPx
            marginEnd = marginPx
        }
    }

    /**
     * Each branch checks the current visibility, so repeated calls neither restart the animation
     * nor reset the text. The button text is cleared while loading and set back to a fixed string
     * once loading ends.
     */
    fun updateLoadingState(loading: Boolean) {
        if (loading) {
            if (loadingAnimationView?.visibility != View.VISIBLE) {
                connectButton?.text = ""
                loadingAnimationView?.visibility = View.VISIBLE
                loadingAnimationView?.playAnimation()
            }
        } else if (loadingAnimationView?.visibility != View.GONE) {
            connectButton?.text = AppContext.context.getString(2131820983)
            loadingAnimationView?.visibility = View.GONE
            loadingAnimationView?.cancelAnimation()
        }
    }

    companion object {
        /** A zero the log helpers read from this class. */
        const val ZERO: Int = 0

        /**
         * Returns false when either argument is null. It returns true only when the maximum panel
         * height is strictly below the threshold dimension.
         */
        fun isPanelHeightLimited(activity: FragmentActivity?, configuration: Configuration?): Boolean {
            if (activity != null && configuration != null) {
                val panelMaxHeight = COUIPanelMultiWindowUtils.getPanelMaxHeight(activity, configuration)
                LogUtil2.debug("ContentFragment") { "isPanelHeightLimited activity=$activity panelMaxHeight=$panelMaxHeight" }
                if (panelMaxHeight < activity.resources.getDimensionPixelOffset(2131166932)) {
                    return true
                }
            }
            return false
        }
    }
}
