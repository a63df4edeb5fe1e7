/*
 * Holds the identity of the earphone a detail page shows and derives its connection state from
 * EarphoneRepository2. The fields are plain public values for Java access. setMacAddress is the
 * only member that calls the repository on a write.
 */
package com.oplus.melody.ui.base

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2

open class DetailBaseViewModel : BaseViewModel() {
    @JvmField
    var macAddress = ""
    @JvmField
    var deviceName = ""
    @JvmField
    var deviceModel = ""
    @JvmField
    var deviceSku = ""
    @JvmField
    var defaultState = -1

    /**
     * Each call creates a fresh MediatorLiveData. It has no value until the repository emits an
     * earphone with a non-null connectionState, and it re-emits only on change, so states 2, 2, 3
     * reach observers as 2 then 3.
     */
    fun connectionStateOf(macAddress: String): LiveData<Int> {
        val result = MediatorLiveData<Int>()
        result.addSource(EarphoneRepository2.getInstance().getEarphoneLiveData(macAddress)) { earphone ->
            val connectionState = (earphone as EarphoneDTO?)?.connectionState
            if (connectionState != null && result.value != connectionState) {
                result.value = connectionState
            }
        }
        return result
    }

    /** The address of the earphone the page shows, for Java readers. */
    fun getMacAddress(): String = macAddress

    /** The name of the earphone the page shows, for Java readers. */
    fun getDeviceName(): String = deviceName

    fun setMacAddress(addr: String) {
        // Setting the address that is already stored returns early, so the repository is not
        // called again.
        if (TextUtils.equals(macAddress, addr)) {
            return
        }
        macAddress = addr
        EarphoneRepository2.getInstance().releaseDevice(addr)
    }
}
