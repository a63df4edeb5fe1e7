package app.earphone3

import androidx.lifecycle.LiveData
import app.feature.BaseRepository
import app.process.Logger2
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.model.repository.multidevicesconnect.MultiDevicesConnectRepository
import com.oplus.melody.btsdk.api.data.HandheldDeviceInfo
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO
import java.util.concurrent.CompletableFuture

/**
 * The multi-device connection API of an earphone (request codes 12000 and up): its connection
 * state with each handheld, the handheld info, and the settings that connect, switch or forget a
 * handheld. [EarphoneRepository] forwards each call to the process that holds the link.
 */
abstract class ApiClient : BaseRepository(12000) {

    abstract fun observeObveToState(earphoneAddress: String): LiveData<MultiConnectStateDTO>

    abstract fun getObveToState(earphoneAddress: String): MultiConnectStateDTO?

    abstract fun observeHandheldDeviceInfo(earphoneAddress: String, enabled: Boolean): LiveData<HandheldDeviceInfo>

    /** Sends setting [index] with [label] and [enabled] for the earphone at [address]. */
    abstract fun sendSettingAsync(address: String?, index: Int, label: String?, enabled: Boolean): CompletableFuture<*>

    abstract fun unpair(address: String)

    abstract fun setEarphoneFlag(earphoneAddress: String, enabled: Boolean)

    /** The earphone's connection state with each handheld. */
    fun getLiveData(earphoneAddress: String): LiveData<MultiConnectStateDTO> = observeObveToState(earphoneAddress)

    /** Asks for the state again without showing anything; the answer arrives through [getLiveData]. */
    fun refreshSilently(earphoneAddress: String) {
        getObveToState(earphoneAddress)
    }

    /** The earphone connected: its multi-device state is read again. */
    fun onDeviceConnected(earphoneAddress: String) {
        refreshSilently(earphoneAddress)
    }

    /** Connects (index 1) or disconnects (index 2) the handheld [label] of the earphone. */
    fun sendConnectAction(address: String?, index: Int, label: String?, enabled: Boolean): CompletableFuture<*> =
        sendSettingAsync(address, index, label, enabled)

    fun requestConnect(address: String?, index: Int, label: String?, enabled: Boolean): CompletableFuture<*> =
        sendSettingAsync(address, index, label, enabled)

    /** Sends a multi-device action (3: unpair the handheld [label]) for the earphone at [address]. */
    fun requestDeviceAction(address: String?, index: Int, label: String?, enabled: Boolean): CompletableFuture<*> =
        sendSettingAsync(address, index, label, enabled)

    /** Turns multi-device connection of the earphone on or off. */
    fun setEnabled(earphoneAddress: String, enabled: Boolean) {
        setEarphoneFlag(earphoneAddress, enabled)
    }

    fun requestSwitch(earphoneAddress: String, enabled: Boolean) {
        setEarphoneFlag(earphoneAddress, enabled)
    }

    companion object {
        @Volatile
        private var sInstance: ApiClient? = null

        @JvmStatic
        fun getInstance(): ApiClient {
            return sInstance ?: synchronized(ApiClient::class.java) {
                // The main process holds the link: its repository talks to the earphone; the
                // other processes ask it through the messenger.
                sInstance ?: (if (Logger2.isMainProcess(AppContext.application)) MultiDevicesConnectRepository() else EarphoneRepository())
                    .also { sInstance = it }
            }
        }
    }
}
