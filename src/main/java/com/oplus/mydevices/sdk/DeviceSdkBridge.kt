/*
 * Contract for an object told when the remote device interface connects or disconnects, which
 * forwards device queries, updates and removals and reports through DeviceCall.Callback;
 * DeviceUriTask calls release for every kind other than 0.
 */
package com.oplus.mydevices.sdk

import android.os.Bundle
import com.heytap.deviceinfo.MyDevicesInterface
import model.DeviceCall

interface DeviceSdkBridge {

    fun onConnected(myDevicesInterface: MyDevicesInterface)

    fun onDisconnected()

    fun queryDevices(mac: String?, modelId: String?, callback: DeviceCall.Callback?)

    fun fetchDevice(deviceId: String?, callback: DeviceCall.Callback?)

    fun updateDeviceData(deviceId: String?, callback: DeviceCall.Callback?)

    fun clearDevices()

    fun removeDeviceData(deviceId: String?, callback: DeviceCall.Callback?)

    fun setState(connectState: Int)

    fun call(): Bundle?

    fun release()
}
