/*
 * Builds the device panel's content: it inflates a container into the panel, chooses between a
 * narrow layout (header fragment shown beside the list) and a list-only layout, and wires a
 * one-item popup menu and click handlers. onCreate reads the device address, title and model id
 * from the host activity's intent and finishes the activity if any of them is empty. initView
 * decides the layout once, and onConfigurationChanged re-checks it whenever the panel height
 * changes. refresh only records a background colour, which onCreateView applies, so refresh must
 * run before the view is created.
 */
package com.oplus.melody.onespace

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.callback2.MessageSupplier
import app.listeners.PopupMenuItem
import app.listeners.SimpleDialog
import app.melody.dispatch.DependencyFactory
import app.onespace.OneSpaceHeaderFragment
import app.onespace.OneSpaceItemClickListener
import app.onespace.StateCallback
import app.sections.DispatchSupplier
import app.ui.click.ClickDispatcher
import app.ui.click.ViewClickDispatcher
import app.feedback.TouchFeedbackHelper
import com.coui.appcompat.panel.COUIPanelFragment
import com.coui.appcompat.panel.COUIPanelMultiWindowUtils
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.onespace.items.OneSpaceHeaderPreference

class OneSpaceContentFragment : COUIPanelFragment(), OneSpaceDetailActivity.OnShowAnimationEndListener, StateCallback {
    /**
     * Inflated in initView; being lateinit, reading it before initView throws.
     */
    lateinit var containerView: View
    /**
     * Header container; its visibility is also the signal onShowAnimationEnd uses to decide
     * whether a header exists.
     */
    lateinit var horizontalHeaderView: View
    var headerPopup: SimpleDialog? = null
    var backgroundColorRes: Int = 0
    /**
     * True when the panel is narrow; set in initView, updated in onConfigurationChanged, and
     * reported by isEnabled.
     */
    var horizontalLayout: Boolean = false
    var contentFragment: OneSpaceListFragment? = null
    var headerFragment: OneSpaceHeaderFragment? = null
    var deviceAddress: String = ""
    var deviceTitle: String = ""
    var modelId: String = ""
    /**
     * Replaced by the supplier passed to onStateChanged, which the host activity calls before
     * showing the panel.
     */
    var callback: () -> Any? = DependencyFactory(21)

    companion object {
        const val defaultValue: Int = 0

        @JvmStatic
        fun isNarrowPanel(context: FragmentActivity?, configuration: Configuration?): Boolean {
            if (context != null && configuration != null) {
                val panelMaxHeight: Int = COUIPanelMultiWindowUtils.getPanelMaxHeight(context, configuration)
                LogUtil2.debugLazy(
                    "ContentFragment",
                    MessageSupplier(context, panelMaxHeight, 15)
                )
                if (panelMaxHeight < context.resources.getDimensionPixelOffset(2131166932)) {
                    return true
                }
            }
            return false
        }
    }

    override fun onStateChanged(state: DispatchSupplier) {
        callback = state
    }

    override fun isEnabled(): Boolean {
        return horizontalLayout
    }

    override fun initView(view: View) {
        super.initView(view)
        // Inflated with no parent and attachToRoot false, so it is attached explicitly to the
        // panel's content view just below.
        containerView = LayoutInflater.from(context).inflate(2131493107, null as ViewGroup?, false)
        val hostActivity: FragmentActivity? = activity
        val hostContext: Context? = activity
        // hostContext is the same activity, typed as Context only to reach its current
        // configuration.
        horizontalLayout = isNarrowPanel(hostActivity, hostContext?.resources?.configuration)
        (contentView as ViewGroup).addView(containerView)
        horizontalHeaderView =
            containerView.findViewById<View>(2131297387)
        // The drag handle is hidden; the host also makes the panel non-draggable.
        getDragView().visibility = 8
        contentView.findViewById<TextView>(2131296548).apply {
            TouchFeedbackHelper.applyTo(this)
            setOnClickListener(ClickDispatcher(26, this@OneSpaceContentFragment))
        }
        contentView.findViewById<ImageView>(2131297301).setOnClickListener(
            ViewClickDispatcher(24, this)
        )
        // Popup with a single enabled, unchecked item whose title comes from a string resource;
        // item clicks go to OneSpaceItemClickListener with this fragment.
        val headerPopup: SimpleDialog = SimpleDialog(getContext())
        val popupMenuItemArr = arrayOfNulls<PopupMenuItem>(1)
        val title: String = getString(2131821094)
        val item = PopupMenuItem(0)
        item.iconResId = -1
        item.badgeNumber = 0
        item.itemType = 7
        item.icon = null
        item.title = title
        item.isChecked = false
        item.isEnabled = true
        item.groupId = -1
        item.subMenu = null
        item.itemId = -1
        popupMenuItemArr[0] = item
        headerPopup.setItemList(
            listOf(
                *popupMenuItemArr
            )
        )
        headerPopup.setTouchable(true)
        headerPopup.setFocusable(true)
        headerPopup.setOutsideTouchable(true)
        headerPopup.update()
        headerPopup.itemClickListener = OneSpaceItemClickListener(this)
        this.headerPopup = headerPopup
        val childFragmentManager: FragmentManager = getChildFragmentManager()
        val beginTransaction: FragmentTransaction = childFragmentManager.beginTransaction()
        // The header fragment is added only in the narrow layout; otherwise headerFragment keeps
        // its previous value, normally null.
        if (horizontalLayout) {
            horizontalHeaderView.visibility = 0
            beginTransaction.replace(
                2131297387,
                OneSpaceHeaderFragment().also { headerFragment = it },
                "HorizontalHeaderFragment"
            )
        } else {
            horizontalHeaderView.visibility = 8
        }
        // Both fragments go into one transaction; commitAllowingStateLoss does not throw if the
        // activity's state was already saved, but such a commit may be lost on restore.
        beginTransaction.replace(2131297388, OneSpaceListFragment().also { contentFragment = it }, "ContentFragment")
        beginTransaction.commitAllowingStateLoss()
    }

    override fun refresh() {
        // Only stores the colour resource; it takes effect in onCreateView, so a call after the
        // view exists changes nothing visible.
        backgroundColorRes = 2131101203
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Acts only when narrowness flips: turning narrow shows the container and adds a fresh
        // header fragment, while turning wide only hides the container and leaves the old header
        // fragment attached.
        val narrow: Boolean = isNarrowPanel(activity, newConfig)
        if (horizontalLayout != narrow) {
            horizontalLayout = narrow
            if (narrow) {
                horizontalHeaderView.visibility = 0
                val childFragmentManager: FragmentManager = getChildFragmentManager()
                val beginTransaction: FragmentTransaction = childFragmentManager.beginTransaction()
                beginTransaction.replace(
                    2131297387,
                    OneSpaceHeaderFragment().also { headerFragment = it },
                    "HorizontalHeaderFragment"
                )
                beginTransaction.commitAllowingStateLoss()
                // Returns early so the hide step below runs only on the narrow-to-wide transition.
                return
            }
            horizontalHeaderView.visibility = 8
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Missing extras become empty strings, which the check below treats as invalid.
        deviceAddress = IntentExtras.getString(requireActivity().intent, "device_mac_info") ?: ""
        deviceTitle = IntentExtras.getString(requireActivity().intent, "device_title") ?: ""
        val modelalias: String? = IntentExtras.getString(requireActivity().intent, "model_id")
        // model_id is either a plain id or two parts joined by '&'
        val list: List<String>? = modelalias?.split("&")
        // For "abc", split yields ["abc"], whose first part equals the whole, so modelId is "abc".
        // For "a&b" there are two parts, and the last one is taken. For "a&b&c" the result is "". A null
        // extra also yields "".
        modelId =
            if ((list?.get(0)).equals(modelalias, false)) {
                modelalias ?: ""
            } else if (list != null && list.size == 2) {
                list.last()
            } else {
                ""
            }
        if (deviceAddress.length == 0 || deviceTitle.length == 0 || modelId.length == 0) {
            LogUtil2.warn("ContentFragment", "address is null")
            requireActivity().finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View? {
        val view: View? = super.onCreateView(inflater, group, bundle)
        // Zero means refresh was never called, so the panel keeps its default background.
        if (backgroundColorRes != 0 && view != null) {
            view.setBackgroundColor(requireActivity().getColor(backgroundColorRes))
        }
        return view
    }

    override fun onShowAnimationEnd() {
        val oneSpaceListFragment: OneSpaceListFragment? = contentFragment
        oneSpaceListFragment?.onShowAnimationEnd()
        // The header preference is notified only while the header container is visible, that is,
        // in the narrow layout.
        if (horizontalHeaderView.visibility == 0) {
            val oneSpaceHeaderFragment: OneSpaceHeaderFragment? = headerFragment
            if (oneSpaceHeaderFragment != null) {
                val preference: OneSpaceHeaderPreference? = oneSpaceHeaderFragment.headerPreference
                preference?.onShowAnimationEnd()
            }
        }
    }
}
