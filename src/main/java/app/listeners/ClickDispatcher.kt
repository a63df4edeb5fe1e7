package app.listeners

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.async.MelodyThreads
import app.banner.BannerHolder
import app.bluetooth.BluetoothController
import app.devicecard.AcceptAdapter
import app.cards.CardViewHolder
import adapter.CollectLogsAdapter
import app.firmware.upgrade.MultiClickListener
import app.dress.PersonalDressDetailFragment
import app.guide.ControlGuideFragment
import app.errors.ErrorFallback
import com.oplus.melody.ui.component.control.guide.ControlGuideFragment
import app.guide.EarDetectFragment
import app.guide.GuideEarWearFragment
import app.guidepage.GuidePageHolder
import app.headset.shoot.HeadsetShootFragment
import app.melody.settings.ActionDispatcher
import app.melody.settings.CallbackDispatcher
import app.onespace.OneSpaceAction
import app.panels.PanelController
import popup.PopupDialog
import app.detail.DetailMainFragment
import app.util.SharedUtils
import app.tasks.TaskRunnable
import app.permission.ui.DialogBuilder
import app.tone.ToneManager
import app.tracking.ClickReporter
import app.uihelper.UiHelper
import app.video.VideoGuideFragment
import com.coui.appcompat.checkbox.COUICheckBox
import com.coui.appcompat.snackbar.COUINotificationSnackBar
import com.customer.feedback.sdk.activity.FeedbackActivity
import com.oplus.iotui.IoTLinkedCell
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.MelodyLog
import com.oplus.melody.diagnosis.manual.buttoncheck.BoxButtonCustomView
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.onespace.items.OneSpaceConnectPreference
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.dress.PersonalDressActivity
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressListActivity
import com.oplus.melody.ui.component.tutorialguide.TutorialGuideButtonPreference
import com.oplus.melody.ui.widget.MelodyCompatCheckBox
import com.oplus.melody.ui.widget.MelodyUiJumpSwitchPreference
import com.oplus.melody.ui.widget.devicecontrol.DeviceControlSwitch
import java.util.concurrent.ForkJoinPool

// Shared click listener; `kind` selects which target the click is routed to.
class ClickDispatcher(
    val kind: Int,
    val target: Any,
) : View.OnClickListener {

    /**
     * Each kind casts target to one fixed type, so the kind and target pair must match or the cast
     * throws ClassCastException. Any kind not listed falls to the last branch and must carry a
     * TutorialGuideButtonPreference.
     */
    override fun onClick(viewClicked: View) {
        when (kind) {
            0 -> {
                val tip = (target as DismissibleTip.Callback).tip
                tip.setDismissed(true)
                // Clearing the listener after dismissing makes later taps on the action view do
                // nothing, so the dismissal runs at most once.
                tip.actionView.setOnClickListener(null)
            }
            1 -> {
                MelodyUiJumpSwitchPreference.onJumpClick(target as MelodyUiJumpSwitchPreference, viewClicked)
            }
            2 -> {
                (target as IoTLinkedCell).clickListener?.onClick(viewClicked)
            }
            3 -> {
                val control = target as DeviceControlSwitch
                // Taps are ignored while the switch is disabled or busy. A null checked state
                // counts as unchecked, so the first tap requests true.
                if (control.isEnabled && !control.isBusy) {
                    val checked = !(control.checkedState ?: false)
                    control.checkedChangeListener?.onCheckedChanged(checked)
                }
            }
            4 -> {
                val fragment = target as ControlGuideFragment
                val activity = fragment.activity
                // A detached fragment has no activity, and then the tap is dropped instead of
                // navigating.
                if (activity != null) {
                    UiHelper.getInstance()
                    val builder = RouteBuilder.create("/ui/wearing_video_tutorial")
                    builder.addExtra("device_mac_info", fragment.macAddress)
                    builder.addExtra("device_name", fragment.deviceName)
                    builder.addExtra("product_id", fragment.productId)
                    builder.addExtra("product_color", fragment.productColor)
                    builder.addExtra("route_from", "ControlGuideFragment")
                    builder.navigate(activity)
                }
            }
            5 -> {
                val fragment = target as EarDetectFragment
                // Any earlier request still pending is cancelled before a new one starts. Only the
                // future stored below is the one that can still be cancelled on the next tap.
                fragment.setModeFuture?.cancel(true)
                fragment.mEarDetectViewModel
                // Requires macAddress to be set; a null value throws here before any request is
                // sent.
                val future = EarphoneRepository.getInstance().setControlGuideMode(fragment.macAddress!!, true)
                fragment.setModeFuture = future
                val resultAction = ActionDispatcher(6, fragment)
                // A successful result is passed on to the kind 6 action, and a failed future is
                // handled by the fallback instead of surfacing.
                future.thenAccept(AcceptAdapter(7, resultAction))?.exceptionally(app.callbacks.TaggedFunction(15) as java.util.function.Function<Throwable, Void?>)
            }
            6 -> {
                UiHelper.getInstance()
                val builder = RouteBuilder.create("/ui/wearing_video_tutorial")
                val fragment = target as GuideEarWearFragment
                builder.addExtra("device_mac_info", fragment.macAddress)
                builder.addExtra("device_name", fragment.deviceName)
                builder.addExtra("product_id", fragment.productId)
                builder.addExtra("product_color", fragment.productColor)
                builder.addExtra("route_from", "GuideEarWearFragment")
                // Unlike kind 4, requireActivity throws when the fragment is detached.
                builder.navigate(fragment.requireActivity())
            }
            7 -> {
                val editor = target as DetailMainFragment
                // Nothing happens, and the dialog stays open, unless the name is non-empty and the
                // address is known.
                if (editor.renameEditText!!.text != null && !TextUtils.isEmpty(editor.renameEditText!!.text.toString()) && editor.viewModel.macAddress != null) {
                    BluetoothController.getInstance().setDeviceName(editor.viewModel.macAddress, editor.renameEditText!!.text.toString())
                    editor.renameDialog?.dismiss()
                    editor.loadDeviceInfo()
                }
            }
            8 -> {
                val bar = target as COUINotificationSnackBar
                bar.T?.onClick(bar.L)
            }
            9 -> {
                if ((target as CardViewHolder).data != null) {
                    ClickReporter.getInstance().report()
                }
            }
            10 -> {
                if ((target as PanelController).content != null) {
                    ClickReporter.getInstance().report()
                }
            }
            11 -> {
                val fragment = target as HeadsetShootFragment
                MelodyLog.d("HeadSetShootFragment", "InfoButton onClick")
                // The popup is built once and reused on later taps; the showing check stops a
                // second show while it is open.
                if (fragment.infoPopup == null) {
                    val popup = PopupDialog(fragment.requireContext(), 1)
                    fragment.infoPopup = popup
                    popup.setContent(fragment.getString(2131821311))
                    popup.setDismissOnTouchOutside(true)
                }
                val popup = fragment.infoPopup
                if (popup != null && !popup.isShowing) {
                    popup.showAt(viewClicked)
                }
            }
            12 -> {
                BoxButtonCustomView.onButtonClick(target as BoxButtonCustomView, viewClicked)
            }
            13 -> {
                UiHelper.getInstance()
                val activity = target as PersonalDressActivity
                // The lab route replaces the more-settings route when lab is enabled.
                val path = if (DeviceUtils.isLabEnabled(activity)) "/ui/lab" else "/ui/more_setting"
                val builder = RouteBuilder.create(path)
                builder.addExtra("device_mac_info", activity.viewModel?.macAddress)
                builder.addExtra("product_id", activity.viewModel?.productId)
                builder.addExtra("device_name", activity.viewModel?.deviceName)
                // Calling toString on a nullable value gives the text "null" when there is no view
                // model or color, so this extra is never null.
                builder.addExtra("product_color", (activity.viewModel?.productColor).toString())
                builder.navigate(activity)
            }
            14 -> {
                val fragment = target as PersonalDressDetailFragment
                // The touch size is copied from the tapped view before any branch, so it is set
                // even when applying fails.
                fragment.mApplyProgress.setTouchModeWidth(viewClicked.width)
                fragment.mApplyProgress.setTouchModeHeight(viewClicked.height)
                val data = fragment.dressData
                if (data != null) {
                    if (TextUtils.isEmpty(data.themeId)) {
                        MelodyLog.w("PersonalDressDetailFragment", "applyTheme failed themeId is null")
                    } else {
                        val popSupported = fragment.isPopSupported()
                        val toneSupported = fragment.isToneSupported()
                        // The choice dialog appears only when both pop and tone are supported.
                        // With just one of them, that one is applied directly.
                        if (popSupported && toneSupported) {
                            val itemIds = arrayOf(2131822435, 2131822437, 2131822436)
                            val items = ArrayList<CharSequence>(3)
                            for (i in 0 until 3) {
                                items.add(fragment.getText(itemIds[i]))
                            }
                            val listener = MultiClickListener(4, fragment, data)
                            UiHelper.getInstance()
                            val activity = fragment.requireActivity()
                            val builder = if (UiHelper.shouldUseDefaultDialogTheme(activity)) {
                                DialogBuilder(fragment.requireActivity())
                            } else {
                                DialogBuilder(fragment.requireActivity(), 2131886403)
                            }
                            builder.setItems(items.toTypedArray(), listener)
                            builder.setNegativeButton(2131821787, null)
                            builder.create().show()
                        } else if (popSupported) {
                            fragment.applyPopTheme(data)
                        } else if (toneSupported) {
                            val toneManager = ToneManager.Holder.INSTANCE
                            val context = fragment.context
                            val address = fragment.mViewModel.macAddress
                            toneManager.requestFeature(context, address, "personalTone", CallbackDispatcher(11, fragment, data))
                        } else {
                            MelodyLog.w("PersonalDressDetailFragment", "pop and tone not support, applyFailed")
                        }
                        // True only when exactly one of pop and tone is supported. The dialog case
                        // and the unsupported case are not reported here.
                        if ((popSupported || toneSupported) && (!popSupported || !toneSupported)) {
                            val viewModel = fragment.mViewModel
                            val productId = viewModel.productId
                            val macAddress = viewModel.macAddress
                            // TextUtils.isEmpty returns true for null, so reaching the else branch
                            // means themeId is non-null.
                            val themeId = data.themeId!!
                            SharedUtils.trackPersonalTheme(4, productId, macAddress, themeId)
                        }
                    }
                }
            }
            15 -> {
                val fragment = target as VideoGuideFragment
                val videoView = fragment.videoView
                // Pauses only in state 3; other states leave playback as it is.
                if (videoView != null && videoView.currentState == 3) {
                    fragment.videoView?.pause()
                }
            }
            16 -> {
                UiHelper.getInstance()
                val builder = RouteBuilder.create("/ui/carousel_dress_edit")
                val activity = target as CarouselDressListActivity
                builder.addExtra("device_mac_info", activity.viewModel?.macAddress)
                builder.addExtra("product_id", activity.viewModel?.productId)
                builder.addExtra("device_name", activity.viewModel?.deviceName)
                builder.addExtra("product_color", (activity.viewModel?.productColor).toString())
                builder.addExtra("route_from", "CarouselDressListActivity")
                builder.navigate(activity)
            }
            17 -> {
                val adapter = target as CollectLogsAdapter
                val tag = viewClicked.tag as? String
                // Only taps on views with a String tag count, and only while the adapter is in
                // mode 2.
                if (tag != null && adapter.mode == 2) {
                    val checkBox: COUICheckBox = viewClicked.findViewById<MelodyCompatCheckBox>(2131296507)
                    val state = checkBox.state
                    val selected = adapter.selectedItems
                    // The state is read before toggle so the set follows the old value. A box in
                    // state 2 is removed, anything else is added, and after toggle the box and the
                    // set agree.
                    if (state == 2) {
                        selected.remove(tag)
                    } else {
                        selected.add(tag)
                    }
                    checkBox.toggle()
                    // The listener receives the adapter's own set, not a snapshot.
                    adapter.selectionListener?.onSelectionChanged(selected)
                }
            }
            18 -> {
                FeedbackActivity.b(target as FeedbackActivity, viewClicked)
            }
            19 -> {
                val holder = target as GuidePageHolder
                // The step state is updated before the guide starts for this page's key.
                holder.viewModel.stepState.update(2)
                holder.viewModel.startGuide(holder.page.key)
            }
            20 -> {
                (target as BannerHolder).closeView?.visibility = View.GONE
            }
            21 -> {
                val text = (viewClicked as TextView).text
                val preference = target as OneSpaceConnectPreference
                // The action is chosen by the button's visible text; text matching neither string
                // does nothing.
                if (text == preference.viewContext.getString(2131821872)) {
                    preference.getDeviceInfo()
                    val macAddress = preference.getDeviceInfo().macAddress
                    EarphoneRepository.getInstance().disconnect(macAddress)
                    // Further work for this preference runs on the common ForkJoin pool after the
                    // disconnect request, not on the UI thread.
                    ForkJoinPool.commonPool().execute(app.devicecard5.TaskRunnable(11, preference))
                } else if (text == preference.viewContext.getString(2131820833)) {
                    if (BluetoothController.getInstance().isEnabled()) {
                        // With Bluetooth on, the follow-up is posted to the main thread 500 ms
                        // later. Otherwise a dialog asks to turn Bluetooth on first.
                        MelodyThreads.MainThread.handler.postDelayed(TaskRunnable(16, preference), 500L)
                    } else {
                        val action = OneSpaceAction(9, preference)
                        val dialogHelper = preference.dialogHelper
                        dialogHelper.showDialog(action, dialogHelper.getString("melody_ui_one_space_dialog_bluetooth_open_message2"))
                    }
                }
            }
            else -> {
                (target as TutorialGuideButtonPreference).clickAction.invoke()
            }
        }
    }
}
