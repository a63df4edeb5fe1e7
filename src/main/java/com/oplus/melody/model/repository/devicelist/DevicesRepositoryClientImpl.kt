package com.oplus.melody.model.repository.devicelist

import android.os.Handler
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import app.async.MessengerClientHelper
import app.async.MessengerLiveData
import app.devices.DeviceInfo2
import app.devices.DeviceRepository
import com.google.gson.reflect.TypeToken
import compat.TriangleCompatUtils

/**
 * The connected-device list in a process other than the main one: observed (13001) and saved to
 * (13006) through the main process's DeviceRepositoryImpl2. Count and lookup are served in the main
 * process only and are reported as unsupported here.
 */
class DevicesRepositoryClientImpl : DeviceRepository() {
    override fun observeDevices(): LiveData<List<DeviceInfo2>> {
        return MessengerLiveData(13001, null, object : TypeToken<List<DeviceInfo2>>() {}.type)
    }

    override fun saveDevice(address: String, name: String?, id: String?, cover: String?) {
        MessengerClientHelper.sendRequest(
            13006,
            bundleOf("arg1" to address, "arg2" to name, "arg3" to id, "arg4" to cover),
            null as Handler.Callback?
        )
    }

    override fun getCount(): Int {
        TriangleCompatUtils.reportUnsupported()
        return 0
    }

    override fun hasDevice(address: String?): Boolean {
        TriangleCompatUtils.reportUnsupported()
        return false
    }
}
