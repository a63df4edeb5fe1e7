/*
 * Keeps, for each earphone address, whether the earphone is connected and whether its take-photo
 * switch is on. It feeds these from an earphone LiveData that init observes and terminate
 * releases. Each repository value is reduced to a ClickTakePhotoVO, and repeats in a row are
 * dropped. The companion turns a VO into a TakePhotoState, stores it in states and logs only real
 * changes, with masked addresses.
 */
package com.oplus.melody.alive.component.clicktakephoto

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import app.async.LiveDataHelper
import app.async.LiveDataRecord
import app.devicecard.ObserverDispatcher
import app.feature.FeatureModule
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.CommandResult
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import java.util.concurrent.ConcurrentHashMap

/**
 * The click-to-take-photo feature: follows each earphone's connection and take-photo switch and
 * keeps its state, logging every change.
 */
class CameraManager : FeatureModule() {

    /**
     * Keyed by earphone address; entries stay until terminate clears them all.
     */
    @JvmField
    val states = ConcurrentHashMap<String, TakePhotoState>()

    /**
     * Held so terminate can detach the forever observer; null before init and after terminate.
     */
    var subscription: LiveDataRecord<Any?>? = null

    override fun init(context: Context) {
        // distinctUntilChanged compares VOs by data-class equality, so a value passes on only when
        // the address, connection state or switch status differs from the last one.
        val liveData = EarphoneRepository2.getInstance().getTalbeRix()
            .map { ClickTakePhotoVO(it) }
            .distinctUntilChanged()
        // The cast only widens the element type for observeForeverSerial; the dispatcher is given
        // this manager.
        @Suppress("UNCHECKED_CAST")
        subscription = LiveDataHelper.observeForeverSerial(liveData as LiveData<Any?>, ObserverDispatcher(21, this))
        LogUtil2.info(TAG, describeManager(this))
    }

    override fun terminate() {
        // The field is cleared before the observer is removed, so a second terminate finds null
        // and removes nothing.
        val record = subscription
        subscription = null
        record?.removeObserverOnMainThread()
        states.clear()
        super.terminate()
    }

    companion object {
        const val TAG = "CameraManager"

        @JvmStatic
        fun onTakePhotoStateChanged(manager: CameraManager, vo: ClickTakePhotoVO?) {
            val address = vo?.address
            // A VO with a null or empty address cannot be keyed and is ignored.
            if (address.isNullOrEmpty()) {
                return
            }
            val state = TakePhotoState(address, vo.isConnected, vo.isOpened)
            // put returns the previous state, and data-class equality over all three fields
            // decides the log. For example, the first VO with connectionState 2 and status 1
            // stores connected=true opened=true and logs from "none". The same VO again logs
            // nothing.
            val old = manager.states.put(address, state)
            if (old != state) {
                LogUtil2.info(TAG, describeEvent(TakePhotoEvent(old, state)))
            }
        }

        @JvmStatic
        fun onSetCommandResult(result: CommandResult) {
            // Status 0 is success; any other value is logged as a warning with its status.
            if (result.setCommandStatus == 0) {
                LogUtil2.info(TAG, "setCommand success")
            } else {
                LogUtil2.warn(TAG, "setCommand failed, status: " + result.setCommandStatus)
            }
        }

        @JvmStatic
        fun describeManager(manager: CameraManager): String {
            return "init, states: " + manager.states.values.joinToString { describeState(it) }
        }

        @JvmStatic
        fun describeEvent(event: TakePhotoEvent): String {
            return "onTakePhotoStateChanged " + (event.oldState?.let { describeState(it) } ?: "none") +
                " -> " + describeState(event.newState)
        }

        @JvmStatic
        fun describeState(state: TakePhotoState): String {
            return LogUtil2.maskAddress(state.address) + " connected=" + state.isConnected + " opened=" + state.isOpened
        }

        @JvmStatic
        fun buildLogMessage(value: Int, address: String?): String {
            return "setClickTakePhoto " + LogUtil2.maskAddress(address) + " value=" + value
        }
    }
}
