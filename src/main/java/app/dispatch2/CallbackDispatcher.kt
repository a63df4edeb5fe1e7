/*
 * Routes activity-result and preference-click callbacks to one of several screens, chosen by the
 * integer type given at construction. For activity results, type 28 reads the value as a camera
 * ActivityResult for CustomDressActivity, and every other type reads it as a Boolean permission
 * answer for ZenModeFragment. For preference clicks, type 1 passes the click to
 * MultiDevicesConnectItem, and every other type opens the multi-select dialog or bottom sheet of a
 * BaseEarControlFragment and posts a button/action pair to its view model. Each branch casts
 * target to the class it expects, so a type paired with the wrong target fails with an exception.
 */
package app.dispatch2

import app.async.LiveDataHelper.postValueOnMainThread
import app.permission.ui.DialogBuilder
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.preference.Preference
import app.async.LiveDataHelper
import app.ai.helpers.OperatorUtils
import app.dispatch4.PositiveDialogClickListener
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.component.control.BaseEarControlFragment
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesConnectItem
import app.control.BottomSheetNoCancelFragment
import app.control.IntPair
import app.dress.create.CameraResultLogSupplier
import app.debug.messages.EarphoneLogSupplier
import app.detail.DialogClickHandler
import app.multiselect.ItemVisibilityHolder
import app.multiselect.MultiSelectDialogFragment
import ui.fragment.ZenModeFragment
import java.io.File

/**
 * Implements several callback interfaces at once; [type] selects the handler and [target] is its receiver.
 */
class CallbackDispatcher(type: Int, target: Any?) :
    Preference.OnPreferenceClickListener,
    ActivityResultCallback<Any?> {
    @JvmField
    val target: Any?
    val type: Int

    init {
        this.target = target
        this.type = type
    }

    /**
     * The meaning of value depends on type: an ActivityResult for 28, and a Boolean grant flag for
     * every other type.
     */
    override fun onActivityResult(value: Any?) {
        val receiver = target
        when (type) {
            28 -> {
                val result = value as ActivityResult
                LogUtil2.debug("CustomDressActivity", CameraResultLogSupplier(result, 0))
                // Any result code other than RESULT_OK only gets logged, and the picker stays
                // visible.
                if (Activity.RESULT_OK == result.resultCode) {
                    val activity = receiver as CustomDressActivity
                    activity.mPickResLayout.visibility = View.GONE
                    activity.mResLoadingView.visibility = View.VISIBLE
                    // The path is the view model's custom dress directory joined with a fixed file
                    // name, so each capture reuses the same file.
                    activity.handleSelectedFile(File(activity.mViewModel.getCustomDressDir(), "custom_dress_camera.png"))
                }
            }
            else -> {
                val granted = value as Boolean
                val fragment = receiver as ZenModeFragment
                // The permission tips are removed before checking the answer, so they go away
                // whether the user granted or refused.
                fragment.rationaleHelper?.removePermissionTips()
                if (granted) {
                    LogUtil2.info("ZenModeFragment", "user granted permission")
                    // Phone-state listening starts only after a grant.
                    fragment.telephonyManager.listen(fragment.phoneStateListener, 32)
                } else {
                    LogUtil2.warn("ZenModeFragment", "user refused permission")
                    // This is read after the refusal, so false means the platform will no longer
                    // show a rationale.
                    val showRationale = fragment.shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE")
                    // Stored in a static field on ZenModeFragment, so the flag is shared beyond
                    // this fragment instance.
                    ZenModeFragment.sShowPrompt = showRationale
                    // The settings dialog appears only when no rationale was due before the
                    // request and the platform would no longer show one: the refusal is final.
                    if (!fragment.shouldShowRationale && !showRationale) {
                        // The settings dialog is created once and reused afterwards
                        if (fragment.dialog == null) {
                            val builder = DialogBuilder(fragment.requireContext())
                            builder.setTitle(fragment.getString(2131821465))
                            builder.setPositiveButton(fragment.getString(2131821269), PositiveDialogClickListener(11, fragment))
                            builder.setNegativeButton(fragment.getString(2131821540), DialogClickHandler(4))
                            fragment.dialog = builder.setCancelable(false).create()
                        }
                        // The message is set again on every refusal, so a reused dialog shows the
                        // device's current display name.
                        fragment.dialog?.setMessage(fragment.getString(2131821503, DeviceUtils.getDisplayName(fragment.requireContext())))
                        fragment.dialog?.show()
                    }
                }
            }
        }
    }

    /**
     * Returns false only for a throttled click; every other click returns true, even when nothing
     * gets shown.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        val receiver = target
        when (type) {
            1 -> return MultiDevicesConnectItem.onPreferenceClick(receiver as MultiDevicesConnectItem, preference)
            else -> {
                val fragment = receiver as BaseEarControlFragment
                // This holds the button action's value for the posted event until it is
                // overwritten with 1 below.
                var state = 0
                if (OperatorUtils.isRepeatedOperation(0)) {
                    LogUtil2.warn("BaseEarControlFragment", "setCustomMultiSelectPreference click too frequently, return")
                } else {
                    // A detached fragment has a null activity, which skips the showing and the
                    // event posting.
                    var context: Context? = fragment.activity
                    if (context != null) {
                        // Unwrap the context until an Activity is found
                        var activity: Activity? = null
                        while (true) {
                            if (context is ContextWrapper) {
                                if (!Activity::class.java.isInstance(context)) {
                                    context = context.baseContext
                                    continue
                                }
                                if (context is Activity) {
                                    activity = context
                                    break
                                }
                            }
                            // Reached when the chain hits a context that is not a ContextWrapper,
                            // so no Activity was found.
                            activity = null
                            break
                        }
                        // A finishing or destroyed activity gets no dialog and no posted event.
                        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                            val dialog = fragment.mMultiSelectPreference.mMultiSelectDialog
                            // An attached dialog is dismissed and its field cleared, so the branch
                            // below builds a new dialog fragment.
                            if (dialog != null && dialog.isAdded) {
                                val multiSelect = fragment.mMultiSelectPreference
                                val shown = multiSelect.mMultiSelectDialog
                                if (shown != null) {
                                    shown.dismiss()
                                    multiSelect.mMultiSelectDialog = null
                                }
                            }
                            val multiSelect = fragment.mMultiSelectPreference
                            // The route value is used only as panel arguments when the panel is
                            // first created.
                            val routeValue = fragment.getRouteValue()
                            val manager = multiSelect.mFragmentManager
                            if (manager == null) {
                                LogUtil2.warn("CustomMultiSelectPreference", "show, mFragmentManager is null")
                            } else if (multiSelect.mShowType == 0) {
                                if (multiSelect.mMultiSelectDialog == null) {
                                    val vo = multiSelect.mMultiSelectVO
                                    val dialogFragment = MultiSelectDialogFragment(0)
                                    dialogFragment.multiSelectVO = vo
                                    multiSelect.mMultiSelectDialog = dialogFragment
                                    LogUtil2.debug("CustomMultiSelectPreference", EarphoneLogSupplier(24, multiSelect))
                                }
                                val current = multiSelect.mMultiSelectDialog
                                // The dialog is shown only when it is not already added; otherwise
                                // the code just logs.
                                if (current != null && !current.isAdded) {
                                    current.show(manager, "CustomMultiSelectPreference")
                                } else {
                                    LogUtil2.warn("CustomMultiSelectPreference",
                                        "show already added or mMultiSelectDialog is null, " + multiSelect.mMultiSelectDialog)
                                }
                            } else {
                                // The panel is built once, and its arguments hold the VO and route
                                // value as they were at that moment.
                                if (multiSelect.mPanelFragment == null) {
                                    val panel = ItemVisibilityHolder()
                                    multiSelect.mPanelFragment = panel
                                    val bundle = Bundle()
                                    bundle.putParcelable("route_value", multiSelect.mMultiSelectVO)
                                    bundle.putInt("route_value2", routeValue)
                                    panel.arguments = bundle
                                }
                                var sheet = multiSelect.mBottomSheet
                                if (sheet == null) {
                                    sheet = BottomSheetNoCancelFragment()
                                    multiSelect.mBottomSheet = sheet
                                    // Draggability and the main panel are set only when the sheet
                                    // is first created.
                                    sheet.setDraggable(false)
                                    sheet.setMainPanelFragment(multiSelect.mPanelFragment)
                                }
                                sheet.show(manager, "CustomMultiSelectPreference")
                            }
                            val buttonAction = fragment.mMultiSelectPreference.mButtonAction
                            // With no button action the event is (0, 0); with a button of 2 and an
                            // action of 3 it is (2, 3).
                            val button = if (buttonAction != null) buttonAction.button else 0
                            if (buttonAction != null) {
                                state = buttonAction.action
                            }
                            val viewModel = fragment.mViewModel
                            val event = IntPair(button, state)
                            // This is posted even when the fragment manager was null and nothing
                            // was shown.
                            viewModel.mControlEvent.postValueOnMainThread(event)
                        }
                    }
                    // This overwrites the action value after the event is built, so the return
                    // below only reports that the click was not throttled.
                    state = 1
                }
                return state != 0
            }
        }
    }
}
