package com.oplus.melody.ui.component.detail

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.detail.ConnectionStateSnapshot
import app.detail.DeviceTaskRunnable
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.ui.base.DetailBaseViewModel
import meltetec.AccountRepository
import melody.task.ConnectStateTask
import app.bluetooth5.BluetoothService2
import app.events2.LatestValueLiveData
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import meltetec.AutoSwitchLinkRepository
import melody.task.SourceInfo
import java.lang.ref.WeakReference
import java.util.concurrent.ForkJoinPool

/**
 * Activity-scoped state of the device detail page: the device it shows, the page and dialog state
 * bits, and the sources and dress data loaded for it.
 */
class DetailMainViewModel : DetailBaseViewModel() {
    @JvmField
    var aliasName: String? = null

    @JvmField
    var productId = ""

    @JvmField
    var productColor = -1

    /** Where the page was opened from; the standalone app checks for "HeyMelody". */
    @JvmField
    val launchSource = MutableLiveData<String>()

    /** True between the fragment's onStart and onStop. */
    @JvmField
    var started = false

    /** Held weakly: this view model outlives the fragment whose manager it is. */
    @JvmField
    var fragmentManagerRef: WeakReference<FragmentManager>? = null

    @JvmField
    val sourceInfoData = MutableLiveData<SourceInfo?>()

    @JvmField
    val sourceHolder = MutableLiveData<ConnectStateTask?>()

    @JvmField
    val personalDressHolder = MutableLiveData<PersonalDressDTO?>()

    /**
     * Page and dialog bits: 1 while the page is paused, 2 while a dialog of this page shows, 8 for
     * the fit-detection dialog, 128 while a guide is being shown, 256 until the update check has
     * run. Dialogs may only show while no bit is set.
     */
    private var state = 0

    fun getState(): Int {
        return state
    }

    /** Sets the bits of [mask] to those of [value]; the other bits stay. */
    fun updateState(mask: Int, value: Int) {
        state = (state and mask.inv()) or (value and mask)
    }

    /** Entries on the back stack of the page's fragment manager; 0 once the page is gone. */
    fun getBackStackCount(): Int {
        return fragmentManagerRef?.get()?.backStackEntryCount ?: 0
    }

    fun getEarphone(addr: String?): EarphoneDTO? {
        return EarphoneRepository2.getInstance().getEarphoneByAddress(addr)
    }

    @Suppress("UNCHECKED_CAST")
    fun getEarphoneLiveData(addr: String): LiveData<EarphoneDTO> {
        return EarphoneRepository2.getInstance().getEarphoneLiveData(addr) as LiveData<EarphoneDTO>
    }

    /** The personal dress of the product and color that [loadConfig] loaded last. */
    val refreshLiveData: LiveData<PersonalDressDTO?>
        get() = personalDressHolder

    /**
     * Takes the product and color of the shown earphone, starts the load of its detail source (the
     * picture, into [sourceHolder]) and loads its personal dress into [refreshLiveData]; a failed
     * request, or one that finds no dress, leaves the last dress in place.
     */
    fun loadConfig(colorId: Int, productId: String) {
        this.productColor = colorId
        this.productId = productId
        ForkJoinPool.commonPool().execute(DeviceTaskRunnable(this, productId, colorId, System.currentTimeMillis(), 0))
        PersonalDressRepository.getInstance().requestPersonalDress(macAddress, colorId, productId, false)
            .thenAccept { if (it != null) personalDressHolder.postValue(it) }
    }

    /** The earphone's firmware versions as the detail list reads them, following every change. */
    @Suppress("UNCHECKED_CAST")
    fun getModeLiveData(addr: String): LiveData<app.device.DeviceInfo2> {
        val result = MediatorLiveData<app.device.DeviceInfo2>()
        result.addSource(EarphoneRepository2.getInstance().getEarphoneLiveData(addr) as LiveData<EarphoneDTO>) { dto ->
            if (dto != null) {
                result.value = app.device.DeviceInfo2(
                    dto.macAddress, dto.productId, dto.name, dto.connectionState == 2, dto.autoOTASwitch == 1,
                    deviceVersionList = dto.deviceVersionList,
                    headsetVersionList = dto.headsetVersionList,
                    versionReceived = dto.deviceVersionList != null,
                )
            }
        }
        return result
    }

    /** The address whose LE audio switch changed last; an empty stream without the LE audio service. */
    fun getDetailLiveData(): LiveData<String> {
        return try {
            BluetoothService2.ServiceLocator.getInstance().nameLiveData
        } catch (e: IllegalStateException) {
            LatestValueLiveData<String>()
        }
    }

    companion object {
        /** Connection fields of the earphone with this address, copied on every change. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun getDeviceState(addr: String): LiveData<ConnectionStateSnapshot> {
            val result = MediatorLiveData<ConnectionStateSnapshot>()
            result.addSource(EarphoneRepository2.getInstance().getEarphoneLiveData(addr) as LiveData<EarphoneDTO>) {
                result.value = ConnectionStateSnapshot(it)
            }
            return result
        }

        /** Name of the signed-in account, or null when none is signed in. */
        @JvmStatic
        fun getLoginAccount(): String? {
            return AccountRepository.instance.getAccountName()
        }

        @JvmStatic
        fun getSsoid(): String? {
            return AccountRepository.instance.getSsoId()
        }

        /** Has the repository set up the device the page shows. */
        @JvmStatic
        fun initDevice(addr: String, productId: String?, deviceName: String?) {
            EarphoneRepository2.getInstance().setupDevice(AppContext.context, addr)
        }

        /** Asks the earphone for its device info again, e.g. when the page comes back. */
        @JvmStatic
        fun refreshDeviceInfo(addr: String, deviceModel: String?, deviceName: String?) {
            EarphoneRepository2.getInstance().requestDeviceInfo(addr)
        }
    }
}
