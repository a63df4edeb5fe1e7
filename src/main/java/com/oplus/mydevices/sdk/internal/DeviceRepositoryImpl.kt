package com.oplus.mydevices.sdk.internal

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import codec.MacCodec
import com.google.gson.GsonBuilder
import com.oplus.mydevices.sdk.device.DeviceInfo

/**
 * The device table of this app's device-card provider at [uri]; rows hold the device id, the
 * encoded address and the device as JSON.
 */
class DeviceRepositoryImpl(private val context: Context, @JvmField val uri: Uri) {

    fun resolver(): ContentResolver = context.contentResolver

    /** Tells the card host, which observes the table, that a write has been made. */
    fun onWriteFinished() {
        resolver().notifyChange(uri, null)
    }

    /** One row as written: device id, encoded address, device JSON. */
    class Record(@JvmField val deviceId: String, @JvmField val mac: String, @JvmField val data: String)

    companion object {
        private val GSON = GsonBuilder().disableHtmlEscaping().create()

        @JvmStatic
        fun toRecord(deviceInfo: DeviceInfo): Record {
            return Record(deviceInfo.deviceId, MacCodec.encodeMac(deviceInfo.macAddress ?: ""), GSON.toJson(deviceInfo))
        }
    }
}
