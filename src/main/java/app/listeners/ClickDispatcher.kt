/*
 * Routes a view click to one of several screens, chosen by the integer passed in alongside the
 * target object. Depending on the kind, a click starts an earphone guide-mode request, opens a
 * route with device extras, renames a device, shows a popup, hides a tip or connects or
 * disconnects a device. The one onClick method checks the kind and reads state fields on the
 * target, writing some of them back. No state is kept between clicks other than the fields on the
 * target.
 */
package app.listeners

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.async.BluetoothHelper
import app.async.MelodyThreads
import app.hearing3.HearingEnhancementDetectingFragment
import app.bluetooth.BluetoothController
import app.devicecard.AcceptAdapter
import app.guide.EarDetectFragment
import app.guide.GuideEarWearFragment
import app.headset.shoot.HeadsetShootFragment
import app.melody.settings.ActionDispatcher
import app.onespace.OneSpaceAction
import popup.PopupDialog
import app.detail.DetailMainFragment
import app.tasks.TaskRunnable
import app.uihelper.UiHelper
import com.customer.feedback.sdk.activity.FeedbackActivity
import com.oplus.melody.common.util.MelodyLog
import com.oplus.melody.diagnosis.manual.buttoncheck.BoxButtonCustomView
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.onespace.items.OneSpaceConnectPreference
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressListActivity
import java.util.concurrent.ForkJoinPool

// Shared click listener; `kind` selects which target the click is routed to.
class ClickDispatcher(
    val kind: Int,
    val target: Any,
) : View.OnClickListener {

    /**
     * Each kind casts target to one fixed type, so the kind and target pair must match or the cast
     * throws ClassCastException. A kind not listed does nothing.
     */
    override fun onClick(viewClicked: View) {
        when (kind) {
            5 -> {
                val fragment = target as EarDetectFragment
                // Any earlier request still stored on the fragment is cancelled first, so
                // setModeFuture only ever holds the newest request.
                fragment.setModeFuture?.cancel(true)
                fragment.mEarDetectViewModel
                // A null macAddress throws NullPointerException here, before the stored future is
                // replaced.
                val future = EarphoneRepository.getInstance().setControlGuideMode(fragment.macAddress!!, true)
                fragment.setModeFuture = future
                val resultAction = ActionDispatcher(6, fragment)
                // The result goes to an AcceptAdapter that wraps an ActionDispatcher of kind 6 on
                // the same fragment, and a failure goes to TaggedFunction(15); the ?. on
                // thenAccept skips the failure handler if that call returns null.
                future.thenAccept(AcceptAdapter(7, resultAction))?.exceptionally(app.callbacks.TaggedFunction(15) as java.util.function.Function<Throwable, Void?>)
            }
            6 -> {
                UiHelper.getInstance()
                // The extras carry the device's address, name, product and colour, plus a tag for
                // the source screen, to the wearing tutorial route.
                val builder = RouteBuilder.create("/ui/wearing_video_tutorial")
                val fragment = target as GuideEarWearFragment
                builder.addExtra("device_mac_info", fragment.macAddress)
                builder.addExtra("device_name", fragment.deviceName)
                builder.addExtra("product_id", fragment.productId)
                builder.addExtra("product_color", fragment.productColor)
                builder.addExtra("route_from", "GuideEarWearFragment")
                // requireActivity throws when the fragment is detached.
                builder.navigate(fragment.requireActivity())
            }
            7 -> {
                val editor = target as DetailMainFragment
                // All three checks must pass or nothing happens: for example, blank text leaves
                // the rename dialog open and the name unchanged.
                if (editor.renameEditText!!.text != null && !TextUtils.isEmpty(editor.renameEditText!!.text.toString()) && editor.viewModel.macAddress != null) {
                    // The new name is set as the Bluetooth alias of the device at that address.
                    BluetoothHelper.getRemoteDeviceByAddress(editor.viewModel.macAddress)?.let { device ->
                        BluetoothController.getInstance().setAlias(device, editor.renameEditText!!.text.toString())
                    }
                    // The dialog closes and the local name updates even when no remote device is
                    // found for the address, so the alias is then set only on screen.
                    editor.renameDialog?.dismiss()
                    editor.updateAliasName(editor.renameEditText!!.text.toString())
                    editor.loadDeviceInfo()
                }
            }
            11 -> {
                val fragment = target as HeadsetShootFragment
                MelodyLog.d("HeadSetShootFragment", "InfoButton onClick")
                // The popup is built once and cached on the fragment, so later clicks reuse the
                // same instance.
                if (fragment.popupWindow == null) {
                    val popup = PopupDialog(fragment.requireContext(), 1)
                    fragment.popupWindow = popup
                    popup.setContent(fragment.getString(2131821311))
                    popup.setDismissOnTouchOutside(true)
                }
                val popup = fragment.popupWindow
                // The popup is shown only when it is not already visible, so repeated clicks do
                // not show it twice.
                if (popup != null && !popup.isShowing) {
                    popup.showAt(viewClicked)
                }
            }
            12 -> {
                BoxButtonCustomView.dispatchRetryClick(target as BoxButtonCustomView, viewClicked)
            }
            16 -> {
                UiHelper.getInstance()
                val builder = RouteBuilder.create("/ui/carousel_dress_edit")
                val activity = target as CarouselDressListActivity
                builder.addExtra("device_mac_info", activity.viewModel?.macAddress)
                builder.addExtra("product_id", activity.viewModel?.productId)
                builder.addExtra("device_name", activity.viewModel?.deviceName)
                // When viewModel is null, the other extras are null but product_color becomes the
                // text "null", because toString is called on a null value.
                builder.addExtra("product_color", (activity.viewModel?.productColor).toString())
                builder.addExtra("route_from", "CarouselDressListActivity")
                builder.navigate(activity)
            }
            18 -> {
                FeedbackActivity.b(target as FeedbackActivity, viewClicked)
            }
            20 -> {
                (target as HearingEnhancementDetectingFragment).tipsView?.visibility = View.GONE
            }
            21 -> {
                // This cast requires the clicked view to be a TextView, and its current label
                // decides the action.
                val text = (viewClicked as TextView).text
                val preference = target as OneSpaceConnectPreference
                if (text == preference.context.getString(2131821872)) {
                    val macAddress = preference.mOneSpaceVM.deviceAddress
                    // The device is disconnected on the calling thread, and the follow-up task
                    // then runs on the common ForkJoinPool.
                    EarphoneRepository.getInstance().disconnect(macAddress)
                    ForkJoinPool.commonPool().execute(app.devicecard5.TaskRunnable(11, preference))
                } else if (text == preference.context.getString(2131820833)) {
                    // If Bluetooth is on, the task is posted to the main thread after 500 ms;
                    // otherwise a dialog asks to turn it on, using an empty message if the string
                    // is not found.
                    if (BluetoothController.getInstance().isEnabled()) {
                        MelodyThreads.MainThread.handler.postDelayed(TaskRunnable(16, preference), 500L)
                    } else {
                        val action = OneSpaceAction(9, preference)
                        preference.dialogHolder.showDialog(action, preference.dialogHolder.getStringByName("melody_ui_one_space_dialog_bluetooth_open_message2") ?: "")
                    }
                }
            }
        }
    }
}
