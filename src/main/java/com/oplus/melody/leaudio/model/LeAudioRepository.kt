package com.oplus.melody.leaudio.model

import app.bluetooth5.BluetoothService2
import app.feature.BaseRepository
import android.bluetooth.BluetoothDevice
import androidx.lifecycle.MediatorLiveData
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import java.util.concurrent.CompletableFuture

/**
 * The constructor argument is passed to BaseRepository unchanged.
 */
abstract class LeAudioRepository : BaseRepository(25000) {

    companion object {
        const val TAG = "m_bt_le.LeAudioRepository"

        // The implementation depends on whether this runs in the process named after the package:
        // the singleton that ServiceDefinition(0) registers for BluetoothService2 makes that choice.
        @JvmStatic
        val instance: LeAudioRepository by lazy {
            // Because of lazy, this is looked up once, on first access, and the same instance is
            // returned for the rest of the process.
            BluetoothService2.ServiceLocator.getInstance()
        }
    }

    abstract fun requestLeAudioInfo(address: String?)

    abstract fun getGroupOtherDevice(address: String?): String?

    abstract fun isLeOnlyDevice(address: String?): Boolean

    abstract fun isLeAudioDevice(device: BluetoothDevice?): Boolean

    abstract fun isLeAudioOpen(address: String?): Boolean

    /**
     * This takes a non-null address, unlike the queries, and reports its outcome through the
     * returned future.
     */
    abstract fun changeLeAudioMode(address: String, enable: Boolean): CompletableFuture<EarphoneAddressStatus>

    abstract fun getSwitchStatusChanged(): MediatorLiveData<String>
}
