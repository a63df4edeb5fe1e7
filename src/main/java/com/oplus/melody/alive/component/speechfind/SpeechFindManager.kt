package com.oplus.melody.alive.component.speechfind

import android.content.Context
import androidx.lifecycle.MediatorLiveData
import app.bluetooth.BluetoothController
import app.feature.FeatureModule
import bluetooth.device.ChangeHandler
import bluetooth.device.DeviceEvent
import com.oplus.melody.alive.component.clicktakephoto.DataMapper
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO

/**
 * Feature module "speech_find": follows the device events that the bluetooth side receives, so
 * that the latest event of a device can be read from [deviceEvent].
 */
class SpeechFindManager : FeatureModule() {

    val deviceEvent = MediatorLiveData<DeviceEvent>()

    override fun init(context: Context) {
        LogUtil2.log(TAG, "init")
        deviceEvent.addSource(BluetoothController.getInstance().getReceiveData(), ChangeHandler(0, this, deviceEvent))
    }

    companion object {
        private const val TAG = "SpeechFindManager"

        // Only the device events that DataMapper kind 0 maps pass on to target; other received
        // data leaves it unchanged.
        @JvmStatic
        fun handleBluetoothReceive(manager: SpeechFindManager, target: MediatorLiveData<DeviceEvent>, dto: BluetoothReceiveDTO<*>) {
            val event = DataMapper(0).apply(dto) as DeviceEvent? ?: return
            LogUtil2.log(TAG, describeEvent(event))
            target.value = event
        }

        @JvmStatic
        fun describeEvent(event: DeviceEvent): String {
            return "onDeviceEvent id=" + event.eventId + " connected=" + event.connected +
                " leftInEar=" + event.leftInEar + " rightInEar=" + event.rightInEar +
                " adr=" + LogUtil2.formatAddress(event.address)
        }
    }
}
