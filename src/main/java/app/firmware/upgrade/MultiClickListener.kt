/*
 * A single dialog click listener multiplexed by kind. target and arg change type with kind and are
 * cast unchecked, so a wrong pairing throws ClassCastException on click. Kind 0 forwards to
 * AutoFirmwareUpdateItem. Kind 1 turns the upgrade switch on and tracks "1", matching the "2" in
 * CancelListener. Kind 2 confirms a voice-command mutex dialog, kind 5 removes carousels, and kind
 * 7 unpairs a handheld device. Every other kind, including 3, 4 and 6, opens an
 * AuditionPreviewView's uri.
 */
package app.firmware.upgrade

import android.content.Context
import android.content.DialogInterface
import app.ai.helpers.OperatorUtils
import app.bluetooth.leaudio.UnpairResultConsumer
import app.bluetooth7.GoldHearingRouter
import app.earphone3.ApiClient as ObveToManager
import app.device.DeviceInfo2
import app.hearing3.ExceptionHandler
import app.melody.dispatch.CallbackDispatcher2
import app.multidevice.MultiDeviceFragment
import app.tutorial.ActionConsumer
import app.util.SharedUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.personaldress.carousel.CarouselDressDTO
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.AutoFirmwareUpdateItem
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressListFragment
import com.oplus.melody.ui.component.detail.voiceassist.VoiceViewModel
import com.oplus.melody.ui.component.tutorialguide.AuditionPreviewView
import voiceassist.VoiceCommandFragment
import java.util.concurrent.CompletableFuture

// Dialog click listener whose behaviour is chosen by [kind].
class MultiClickListener(
    private val kind: Int,
    private val target: Any,
    private val arg: Any
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val arg2 = arg
        val target2 = target
        when (kind) {
            0 -> {
                // Here arg is a String, passed on together with the dialog and which.
                AutoFirmwareUpdateItem.onDialogClick(target2 as AutoFirmwareUpdateItem, arg2 as String, dialog, which)
            }
            1 -> {
                val arg4 = arg2 as DeviceInfo2
                LogUtil2.logLazy("FirmwareUpgradeFragment", AutoSwitchTurnOnSupplier(arg4, 0))
                val target3 = target2 as FirmwareUpgradeFragment
                // The switch write needs a view model, while the tracking below runs in every
                // case.
                if (target3.mViewModel != null) {
                    EarphoneRepository2.getInstance().setUpgradeSwitchState(1, arg4.macAddress)
                }
                val productId = arg4.productId
                val macAddress = arg4.macAddress
                val versionStr = FirmwareUpgradeFragment.buildVersionString(arg4)
                SharedUtils.trackFunClick(47, productId, macAddress, versionStr, "1")
            }
            2 -> {
                // A repeated confirm returns early, so the status request is not sent a second
                // time.
                if (OperatorUtils.isRepeatedOperation(which)) {
                    LogUtil2.log("VoiceCommandFragment", "showMutexDialog double click confirm")
                    return
                }
                LogUtil2.log("VoiceCommandFragment", "showMutexDialog click confirm")
                val viewModelWrapper = (target2 as VoiceCommandFragment).viewModelLazy
                val viewModel = viewModelWrapper.value as VoiceViewModel
                // The request targets the fragment's address. When it completes, its outcome goes
                // to an ActionConsumer wrapping a dispatcher around arg's CompletableFuture.
                val updateFuture = EarphoneRepository2.getInstance().setAlveRixStatus(50, false, target2.address)
                val callback = CallbackDispatcher2(9, arg2 as CompletableFuture<*>)
                updateFuture.whenComplete(ActionConsumer(18, callback))
            }
            5 -> {
                dialog!!.dismiss()
                // Each dto's carouselId is removed one at a time; an empty list only dismisses the
                // dialog.
                for (dto in target2 as List<CarouselDressDTO>) {
                    (arg2 as CarouselDressListFragment).removeCarousel(dto.carouselId)
                }
            }
            7 -> {
                val multiFragment = target2 as MultiDeviceFragment
                // arg is the String sent with action 3, and it is also handed to
                // UnpairResultConsumer.
                val future = ObveToManager.getInstance().requestDeviceAction(multiFragment.address, 3, arg2 as String, false)
                // A null future is only logged as a warning, and nothing else happens.
                if (future == null) {
                    LogUtil2.warn("MultipleDevicesConnectionFragmentV2", "unpairHandheldDevice future is null!")
                } else {
                    // Success goes to UnpairResultConsumer and failure to ExceptionHandler(4). The
                    // cast adapts the handler to the Function type that exceptionally expects.
                    future.thenAccept(UnpairResultConsumer(multiFragment, arg2)).exceptionally(ExceptionHandler(4) as java.util.function.Function<Throwable, Void?>)
                }
            }
            else -> {
                // A null dialog is tolerated here, unlike kind 5. Without a uri nothing is
                // opened, and arg must then be a Context.
                if (dialog != null) {
                    dialog.dismiss()
                }
                val uri = (target2 as AuditionPreviewView).uri
                if (uri != null) {
                    GoldHearingRouter.openUri(arg2 as Context, uri)
                }
            }
        }
    }
}
