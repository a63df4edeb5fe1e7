/*
 * Watches one device's firmware upgrade state and schedules the finish notification. onError
 * stores the address and starts a forever-observer on the repository's upgrade state for it,
 * keeping the returned record. onCancel uses that record to detach the observer, so it must only
 * run after onError. Each state update reaching the handler is filtered by state value, finish
 * status 0 and upgrade type 0 before a DispatchRunnable of type 0 is scheduled for 15 seconds
 * later. That runnable reads mAddress from this object and checks again that the upgrade is still
 * running.
 */
package app.firmware.upgrade

import app.async.LiveDataHelper
import app.async.LiveDataRecord
import app.async.MelodyThreads
import app.firmware.FirmwareRepository
import app.firmware.UpgradeCallback
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.model.repository.firmware.FirmwareUpgradeStateDTO
import java.util.concurrent.TimeUnit

class FirmwareUpgradeNotifier : UpgradeCallback {

    /**
     * Set only by onError. Calling onCancel first throws UninitializedPropertyAccessException. A
     * second onError replaces the record, so onCancel then detaches only the latest observer.
     */
    lateinit var upgradeStateSource: LiveDataRecord<FirmwareUpgradeStateDTO>

    /**
     * Read both by the state handler and by the scheduled DispatchRunnable, so it has to be set
     * before observing starts.
     */
    lateinit var mAddress: String

    override fun onCancel() {
        LogUtil.debug("UpgradeNotifyManager") { "stopDetect finish " + this }
        this.upgradeStateSource.removeObserverOnMainThread()
    }

    override fun onError(macAddress: String) {
        // The address is stored before observing begins, because the handler may run during
        // registration and reads mAddress.
        this.mAddress = macAddress
        val firmwareRepository = FirmwareRepository.getInstance()
        val upgradeState = firmwareRepository.getUpgradeState(macAddress)
        this.upgradeStateSource = LiveDataHelper.observeForeverDirect(upgradeState, ::onFirmwareUpgradeStateChanged)
        LogUtil.debug("UpgradeNotifyManager") { "showUpgradeFinishNotification upgradeStateSource = " + this.upgradeStateSource }
    }

    private fun onFirmwareUpgradeStateChanged(onFirmwareUpgradeStateChanged: FirmwareUpgradeStateDTO?) {
        // A null state update is ignored.
        if (onFirmwareUpgradeStateChanged == null) return
        val _upgradeState = onFirmwareUpgradeStateChanged.mUpgradeState
        val upgradeStateValue = _upgradeState.toInt()
        val constValue = 1048584
        // Only this one upgrade state value goes further; every other value returns without
        // logging.
        if (upgradeStateValue != constValue) return
        val upgradeFinishStatus = onFirmwareUpgradeStateChanged.mUpgradeFinishStatus
        val _upgradeFinishStatus = upgradeFinishStatus.toInt()
        val constVS = 0
        // A non-zero finish status only writes a warning with the masked address, and no
        // notification is scheduled.
        if (_upgradeFinishStatus != constVS) {
            val tag = "UpgradeNotifyManager"
            val address1 = this.mAddress
            val str = "onFirmwareUpgradeStateChanged upgradeFinishStatus=" + upgradeFinishStatus + " address=" + LogUtil.maskAddress(address1)
            LogUtil.warn(tag, str)
            return
        }
        val firmwareRepository = FirmwareRepository.getInstance()
        val address2 = this.mAddress
        val upgradeType = firmwareRepository.getUpgradeType(address2)
        LogUtil.debug("UpgradeNotifyManager") { "onFirmwareUpgradeStateChanged upgradeType = " + upgradeType }
        val _upgradeType = upgradeType.toInt()
        // Only upgrade type 0 schedules the notification; any other type stops after the debug
        // log.
        if (_upgradeType != constVS) return
        val runname = DispatchRunnable(0, this)
        val scheduler = MelodyThreads.SchedulerHolder.scheduler
        // Every update that passes the filters schedules another runnable. Each one waits 15
        // seconds and then checks isUpgrading itself.
        scheduler.schedule(runname, 15L, TimeUnit.SECONDS)
    }
}
