package com.oplus.melody.leaudio.model

import leaudio.LocalLeAudioRepository
import leaudio.RemoteLeAudioRepository
import app.feature.BaseRepository
import android.bluetooth.BluetoothDevice
import android.text.TextUtils
import androidx.lifecycle.w_2
import com.oplus.melody.common.util.ApplicationContextHolder
import com.oplus.melody.model.repository.earphone.CommandResult
import java.util.concurrent.CompletableFuture
import compat.TriangleCompatUtils

/**
 * The constructor argument is passed to BaseRepository unchanged.
 */
abstract class LeAudioRepository : BaseRepository(25000) {

    companion object {
        const val TAG = "m_bt_le.LeAudioRepository"

        // The implementation depends on whether this runs in the process named after the package
        @JvmStatic
        val instance: LeAudioRepository by lazy {
            // Because of lazy, this choice is made once, on first access, and the same instance is
            // returned for the rest of the process.
            if (TextUtils.equals(ApplicationContextHolder.context.packageName,
                    TriangleCompatUtils.getProcessName(ApplicationContextHolder.context))) {
                LocalLeAudioRepository()
            } else {
                RemoteLeAudioRepository()
            }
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
    abstract fun changeLeAudioMode(address: String, enable: Boolean): CompletableFuture<CommandResult>

    abstract fun getSwitchStatusChanged(): w_2<String>
}
