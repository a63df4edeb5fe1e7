/*
 * Runs one deferred task per type on a target whose class depends on that type. run() casts target
 * to the class that type expects, so pairing a type with the wrong object throws
 * ClassCastException. Type 0 is scheduled by FirmwareUpgradeNotifier and posts the
 * upgrade-finished notification. The other types adjust widgets and fragments, post or observe
 * LiveData, update log-collection notifications, or finish a sound countdown. Types that have no
 * branch, such as 2 to 9, 17, 18, 21 and 22, fall into the else branch and cast target to
 * MelodySoundCountDownTimer.
 */
package app.firmware.upgrade

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import app.async.LiveDataHelper
import app.bluetooth.BluetoothController
import app.melody.dispatch.DependencyFactory
import app.collectlogs.CollectLogsFragment
import app.dress.PersonalDressFragment
import app.firmware.FirmwareRepository
import app.observer.ChangeDispatcher
import androidx.core.app.ActivityCompat
import app.sections.DispatchSupplier
import app.state.StateController
import app.logcollect.TransferState
import collectlogs.CollectLogsManager
import collectlogs.CollectLogsNotifyHelper
import collectlogs.CollectLogsRepository
import com.oplus.melody.common.data.BtEventData
import androidx.core.content.ContextCompat
import com.coui.appcompat.stepper.COUIStepperView
import com.google.android.material.appbar.COUICollapsableAppBarLayout
import com.oplus.anim.EffectiveAnimationTask
import com.oplus.cardwidget.serviceLayer.BaseInterfaceLayerProvider
import com.oplus.melody.alive.service.MelodyAliveService
import com.oplus.melody.app.discovery.DeviceInfoMapper
import com.oplus.melody.collectlogs.CollectLogsActivity
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.common.util.NotificationHelper
import com.oplus.melody.diagnosis.manual.audiocheck.DiagnosisAudioFragment
import com.oplus.melody.diagnosis.manual.buttoncheck.BoxButtonItem
import com.oplus.melody.diagnosis.manual.covercheck.DiagnosisBoxCoverFragment
import com.oplus.melody.diagnosis.manual.lightcheck.BoxLightItem
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.soundplay.MelodySoundCountDownTimer
import com.oplus.melody.ui.base.BaseErrorStateFragment
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.FirmwareUpgradeActivity
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditFragment
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditViewModel

// Runs one of several deferred tasks on the target object; the task is picked by type.
class DispatchRunnable(
    val type: Int,
    val target: Any
) : Runnable {
    /**
     * Each branch reads everything it needs from target or from singletons at the moment it runs,
     * so the values seen are those at run time, not at scheduling time.
     */
    override fun run() {
        when (this.type) {
            0 -> {
                val repository = FirmwareRepository.getInstance()
                val notifier = this.target as FirmwareUpgradeNotifier
                // This check runs again after the scheduled delay, so a notification is built only
                // while the repository still reports an upgrade for this address. Otherwise only
                // the debug line is written.
                val upgrading = repository.isUpgrading(notifier.mAddress)
                LogUtil.debug("UpgradeNotifyManager") { "showUpgradeFinishNotification isUpgrading=" + upgrading + " instance = " + notifier }
                if (upgrading) {
                    val address = notifier.mAddress
                    val earphoneByAddress: EarphoneDTO? = EarphoneRepository.getInstance().getEarphoneByAddress(address)
                    if (earphoneByAddress == null) {
                        // With no earphone record for the address, only a log line with the masked
                        // address is written and no notification is shown.
                        DeviceInfoMapper.logConcat("showUpgradeFinishNotification NOT_FOUND ", LogUtil.maskAddress(address), "UpgradeNotifyManager")
                    } else {
                        LogUtil.debug("UpgradeNotifyManager") { "showUpgradeFinishNotification dto = " + address }
                        val application: Context = AppContext.context
                        val packageName = application.getPackageName()
                        // The action is built from the package name, so package "x.y" gives
                        // "x.y.action.FIRMWARE_UPGRADE".
                        val str = packageName + ".action.FIRMWARE_UPGRADE"
                        val intent = Intent(str)
                        // setFlags replaces any flags the intent already had rather than adding to
                        // them.
                        intent.setFlags(268468224)
                        intent.putExtra("device_mac_info", address)
                        intent.putExtra("product_id", earphoneByAddress.getProductId())
                        intent.putExtra("device_name", earphoneByAddress.getName())
                        // The color id is put in as a String, so a reader must fetch
                        // "product_color" as a string extra.
                        intent.putExtra("product_color", earphoneByAddress.getColorId().toString())
                        val application2 = AppContext.context
                        // setClass makes the intent explicit for FirmwareUpgradeActivity while it
                        // keeps the custom action set above.
                        intent.setClass(application2, FirmwareUpgradeActivity::class.java)
                        val application3 = AppContext.context
                        // The PendingIntent uses request code 0 and wraps the fully filled intent,
                        // so all the extras above must be set before this line.
                        val activity = PendingIntent.getActivity(application3, 0, intent, 201326592)
                        val application4 = AppContext.context
                        val applicationInfo = application4.getApplicationInfo()
                        val icon = applicationInfo.icon
                        // Posts with id 101 on "headset_channel" and uses the app's own icon from
                        // ApplicationInfo. The text parts come from DispatchSupplier(4) over the
                        // earphone record and from DependencyFactory(9).
                        NotificationHelper.notify(
                            application4,
                            101,
                            "headset_channel",
                            icon,
                            DispatchSupplier(4, earphoneByAddress),
                            DependencyFactory(9),
                            activity,
                            16,
                            null
                        )
                    }
                }
            }
            1 -> {
                val stepperView = this.target as COUIStepperView
                // After the haptic call, the value passed back is unit plus the value read. For
                // example, a read value of 3 and a unit of 2 pass 5.
                stepperView.performHapticFeedback(308, 0)
                val stepperValue = stepperView.a
                val currentValue = stepperValue.a
                stepperValue.a(stepperView.unit + currentValue)
            }
            10 -> {
                (this.target as COUICollapsableAppBarLayout).updateSubtitle()
            }
            11 -> {
                EffectiveAnimationTask.a(this.target as EffectiveAnimationTask)
            }
            12 -> {
                BaseInterfaceLayerProvider.b(this.target as BaseInterfaceLayerProvider)
            }
            13 -> {
                // Delegates to the fragment's static runPendingCheck with the fragment itself.
                DiagnosisAudioFragment.runPendingCheck(this.target as DiagnosisAudioFragment)
            }
            14 -> {
                (this.target as BoxButtonItem).skipCheck()
            }
            15 -> {
                DiagnosisBoxCoverFragment.runPendingCheck(this.target as DiagnosisBoxCoverFragment)
            }
            16 -> {
                (this.target as BoxLightItem).startDetect()
            }
            19 -> {
                val component = this.target as BaseErrorStateFragment
                // Moves only from state 0 to state 2. Any other error state is left as it is, so a
                // late run does not overwrite a state already set.
                if (component.errorState == 0) {
                    component.setErrorState(2)
                }
            }
            20 -> {
                val enabledData = BluetoothController.getInstance().getEnabledData()
                // Registers a ChangeDispatcher of type 20 for the service on the Bluetooth enabled
                // data. Nothing in this branch removes it.
                LiveDataHelper.observeForeverSerial(enabledData, ChangeDispatcher(20, this.target as MelodyAliveService) as androidx.lifecycle.Observer<Boolean>)
            }
            23 -> {
                val fragment2 = this.target as PersonalDressFragment
                val bannerView = fragment2.mBannerIv
                val layoutParams = bannerView.getLayoutParams()
                val layoutParams2 = layoutParams as ViewGroup.MarginLayoutParams
                val a2 = fragment2.mBannerIv
                val width = a2.getWidth()
                val ratio = fragment2.mBannerRatio
                // Height comes from width divided by the ratio and truncated. For example, a width
                // of 1080 with a ratio of 2 gives 540, and a view not yet laid out, with width 0,
                // gets height 0.
                val height = (width / ratio).toInt()
                layoutParams2.height = height
                // The height is read back from the params, so mBannerHeight always matches what
                // was applied to the view.
                fragment2.mBannerHeight = layoutParams2.height
                fragment2.mBannerIv.setLayoutParams(layoutParams2)
            }
            24 -> {
                val collectLogsActivity = this.target as CollectLogsActivity
                val strWRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE"
                val checkSelfPermission = ContextCompat.checkSelfPermission(collectLogsActivity, strWRITE_EXTERNAL_STORAGE)
                LogUtil.debug("CollectLogsActivity") { "checkAndRequestPermission, permissionValue=" + checkSelfPermission }
                // checkSelfPermission returns 0 when the permission is granted. Any other result
                // requests CollectLogsActivity.PERMISSIONS with request code 1, which the
                // activity's result callback must match.
                if (checkSelfPermission != 0) {
                    ActivityCompat.requestPermissions(collectLogsActivity, CollectLogsActivity.PERMISSIONS, 1)
                }
            }
            25 -> {
                val collectLogsFragment = this.target as CollectLogsFragment
                val collectBtn = collectLogsFragment.collectButton
                // Enables the collect button again, whatever its state was before.
                collectBtn.setEnabled(true)
            }
            26 -> {
                val dressEditFragment = this.target as CarouselDressEditFragment
                val customDressEditViewModel: CarouselDressEditViewModel? = dressEditFragment.viewModel
                // Without a view model nothing is posted. postValue may be called from any thread
                // and delivers the text to observers later, on the main thread.
                if (customDressEditViewModel != null) {
                    val editText: AppCompatEditText? = dressEditFragment.editText
                    // a missing edit text posts the text "null", as String.valueOf does
                    val strValueOf = editText?.getText().toString()
                    val mutableLiveData = customDressEditViewModel.inputText
                    mutableLiveData.postValue(strValueOf)
                }
            }
            27 -> {
                val collectLogsRepository = this.target as CollectLogsRepository
                // Status 0 shows a progress notification at 0, with the second argument true only
                // when earSide is 1. Any other status shows the complete notification and
                // publishes the state. A null pending file name becomes an empty string in both
                // cases.
                if (collectLogsRepository.collectLogsDTO.status == 0) {
                    val value = CollectLogsNotifyHelper.instance
                    val pendingFileName = CollectLogsManager.instance.pendingFileName
                    value.showProgressNotification(0, collectLogsRepository.collectLogsDTO.earSide == 1, pendingFileName ?: "")
                } else {
                    val value3 = CollectLogsNotifyHelper.instance
                    val pendingFileName2 = CollectLogsManager.instance.pendingFileName
                    value3.showCompleteNotification(pendingFileName2 ?: "", true)
                    // A copy of the DTO, converted to TransferState, is what goes to
                    // setValueIfChanged, not the DTO itself.
                    val copy = BtEventData.copyOf(collectLogsRepository.collectLogsDTO, TransferState::class.java)
                    collectLogsRepository.collectLogsLiveData.setValueIfChanged(copy)
                }
            }
            28 -> {
                (this.target as StateController).refresh()
            }
            else -> {
                // Reached by every type without its own branch. The order is fixed: remaining time
                // is zeroed, observers are told 0 under "remaining_time_change", and only then is
                // the timer reset and the finish logged.
                val timer = this.target as MelodySoundCountDownTimer
                timer.remainingTime = 0L
                timer.notifyRemainingTime(0L, "remaining_time_change")
                timer.reset()
                LogUtil.info("MelodySoundCountDownTimer", "onFinish")
            }
        }
    }
}
