package com.oplus.melody.ui.component.detail.automaticfirmwareupdate

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import app.firmware.FirmwareRepository
import app.firmware.upgrade.FirmwareUpgradeNotifier
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.firmware.FirmwareDTO
import com.oplus.melody.model.repository.firmware.FirmwareUpgradeStateDTO
import java.util.concurrent.CompletableFuture

/**
 * The firmware upgrade pages' view of the upgrade of one earphone: its state and the command that
 * starts it.
 */
class FirmwareUpgradeViewModel : ViewModel() {

    /** The state of the upgrade this page started. */
    val upgradeLiveData = MediatorLiveData<FirmwareUpgradeStateDTO>()

    private var observedAddress: String? = null

    fun getUpgradeStatus(address: String?): Int = FirmwareRepository.getInstance().getUpgradeStatus(address)

    fun getUpgradeStateLiveData(address: String?): LiveData<FirmwareUpgradeStateDTO> =
        FirmwareRepository.getInstance().getUpgradeState(address)

    fun getEarphoneByAddress(address: String?): EarphoneDTO? =
        EarphoneRepository2.getInstance().getEarphoneByAddress(address)

    /** Starts the upgrade of [address] to [firmware]; [upgradeLiveData] follows its state from now. */
    fun startUpgrade(address: String, firmware: FirmwareDTO): CompletableFuture<Void> {
        if (observedAddress != address) {
            observedAddress = address
            upgradeLiveData.addSource(getUpgradeStateLiveData(address)) { state -> upgradeLiveData.value = state }
        }
        // The repository tells the finish notifier (an UpgradeCallback named by its class) of the upgrade.
        return FirmwareRepository.getInstance().startUpgrade(address, firmware, FirmwareUpgradeNotifier::class.java.name, null)
    }

    companion object {
        /** The upgrade status of [address] as the firmware repository reports it. */
        fun getUpgradeState(address: String?): Int = FirmwareRepository.getInstance().getUpgradeStatus(address)

        fun getUpgradeStatus(address: String?): Int = FirmwareRepository.getInstance().getUpgradeStatus(address)

        fun getUpgradeType(address: String?): Int = FirmwareRepository.getInstance().getUpgradeType(address)

        fun getUpgradeStateLiveData(address: String?): LiveData<FirmwareUpgradeStateDTO> =
            FirmwareRepository.getInstance().getUpgradeState(address)
    }
}
