package com.oplus.melody.map.location

import androidx.lifecycle.LiveData
import app.async.LiveDataHelper
import app.bluetooth.BluetoothController
import com.oplus.melody.ui.component.detail.personalnoise.TaggedChangeObserver

/**
 * Location repository of the main process: it watches the Bluetooth events and records the
 * location when a device connects (TaggedChangeObserver kind 19).
 */
class RealLocationRepository : LocationRepository() {
    override fun startObserve() {
        @Suppress("UNCHECKED_CAST")
        LiveDataHelper.observeForeverSerial(
            BluetoothController.getInstance().getReceiveData() as LiveData<Any?>,
            TaggedChangeObserver(19, this)
        )
    }
}
