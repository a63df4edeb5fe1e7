/*
 * Keeps device records in a content provider found at startup and tells a bound remote service
 * about each change. On first use the object looks up a provider declared for a fixed intent
 * action in the app's own package and builds a DeviceStore from its authority. If that lookup
 * fails the store stays null, reads return empty or null, and writes skip the provider. Reads and
 * writes go through the store's DeviceRepositoryImpl and its ContentResolver, and each provider
 * write ends with onWriteFinished. The matching notification is then queued on one background
 * thread that calls sendEvent. DeviceSdk.init must run before first access, because the context is
 * read only once, during initialization.
 */
package com.oplus.mydevices.sdk

import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import codec.MacCodec
import com.oplus.mydevices.sdk.device.ConnectState
import com.oplus.mydevices.sdk.device.DeviceInfo
import com.oplus.mydevices.sdk.internal.DeviceRepositoryImpl
import database.CursorUtils
import com.oplus.melody.common.util.LogUtil
import model.InsertResult
import device.DeviceStore
import util.DeviceUtils
import java.util.LinkedHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object DeviceInfoManager2 {

    /** The object itself, for Java callers that read it as a field. */
    @JvmField
    val instance: DeviceInfoManager2 = this

    /**
     * One worker thread sends events in submission order and keeps callers off a thread that
     * getMyDevicesInterface can block for up to five seconds.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Read once, so a context set in DeviceSdk after the first read is never seen here.
     */
    private val contextLazy by lazy { DeviceSdk.appContext }

    /**
     * Null when no provider or authority was found; every read and write checks it before touching
     * the provider.
     */
    private val repository: DeviceStore?

    init {
        val context = contextLazy
        val providerInfo = if (context == null) {
            LogUtil.info("Utils", "context is null!")
            null
        } else {
            // Limiting the intent to this app's own package means only its own providers can
            // match; the first match is used.
            val intent = Intent("oplus.devicecards.action.DEVICE_INFO").apply { `package` = context.packageName }
            val resolveInfoList = context.packageManager?.queryIntentContentProviders(intent, PackageManager.GET_META_DATA)
            if (resolveInfoList.isNullOrEmpty()) {
                null
            } else {
                resolveInfoList.first().providerInfo
            }
        }
        val authority = providerInfo?.authority
        if (providerInfo != null && !authority.isNullOrBlank() && contextLazy != null) {
            repository = DeviceStore(contextLazy!!, authority)
            LogUtil.info("DeviceInfoManager", "init device info manager success.")
        } else {
            repository = null
            LogUtil.error("DeviceInfoManager",
                "get device repository error! ${providerInfo?.authority}, ${contextLazy == null}")
        }
    }

    /**
     * Sends the enum ordinal, so reordering ConnectState changes the number the remote side
     * receives.
     */
    private fun notifyCardConnectionChanged(deviceId: String, state: ConnectState) {
        if (deviceId.isBlank()) {
            LogUtil.info("DeviceInfoManager", "current device id is blank.")
            return
        }
        LogUtil.info("DeviceInfoManager", "notifyCardConnectionChanged.")
        executor.execute {
            sendEvent(0x30009, Bundle().apply {
                putString("deviceId", deviceId)
                putInt("connectState", state.ordinal)
            })
        }
    }

    fun notifyCardUpdated(deviceId: String) {
        if (deviceId.isBlank()) {
            LogUtil.info("DeviceInfoManager", "current device id is blank.")
            return
        }
        LogUtil.info("DeviceInfoManager", "notifyCardUpdated. : $deviceId")
        executor.execute {
            sendEvent(0x3_0007, Bundle().apply {
                putString("deviceId", deviceId)
            })
        }
    }

    /**
     * Runs on the calling thread and may block while the connection binds. Any exception from the
     * remote call is logged and dropped, and a missing interface only logs.
     */
    fun sendEvent(what: Int, bundle: Bundle?) {
        LogUtil.info("DeviceInfoManager", "notify event call: $what")
        try {
            // The run block yields Unit, so the following log prints Unit when no interface was
            // available.
            val result = DeviceSdk.getMyDevicesInterface()?.call(what, bundle) ?: run {
                LogUtil.info("DeviceInfoManager", "call with result null!")
                Unit
            }
            LogUtil.info("DeviceInfoManager", "result with: $result")
        } catch (e: Exception) {
            LogUtil.error("DeviceInfoManager", "remote call removed error", e)
        }
    }

    fun getDeviceById(deviceId: String): DeviceInfo? {
        return repository?.queryDevice(deviceId)
    }

    /**
     * Rows are read newest first (_id DESC), and getOrPut keeps only the first record per
     * deviceId, so the newest row wins. For example, rows _id 5 (A), 3 (A) and 2 (B) give [A from
     * row 5, B]. Rows whose device_data does not parse are dropped. Security or argument errors
     * give an empty list; other exceptions propagate after the cursor is closed.
     */
    @JvmStatic
    fun getAllDevices(): List<DeviceInfo> {
        val repo = repository ?: return emptyList()
        val list = ArrayList<DeviceInfo>()
        // A store of another non-null type makes this cast throw.
        val impl = repo.store as DeviceRepositoryImpl?
        if (impl != null) {
            val uri = impl.uri
            var devices: List<DeviceInfo> = emptyList()
            var cursor: Cursor? = null
            try {
                // Only rows tagged with this provider's authority are returned, and that column is
                // written only by the insert in addDevice.
                cursor = impl.resolver().query(uri, null, "authority = ?", arrayOf(uri.authority), "_id DESC")
                val map = LinkedHashMap<String, DeviceInfo>()
                LogUtil.debug("DeviceRepositoryImpl", "query count: ${cursor?.count}")
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        val info = DeviceUtils.parseDeviceInfo(CursorUtils.getString(cursor, "device_data"))
                        if (info != null) {
                            map.getOrPut(info.deviceId) { info }
                        }
                    } while (cursor.moveToNext())
                }
                devices = map.values.toList()
                LogUtil.debug("DeviceRepositoryImpl", "$uri, query list: $devices")
            } catch (e: SecurityException) {
                LogUtil.error("DeviceRepositoryImpl", "query security error!", e)
            } catch (e: IllegalArgumentException) {
                LogUtil.error("DeviceRepositoryImpl", "query argument error!", e)
            } finally {
                cursor?.close()
            }
            for (info in devices) {
                list.add(info)
            }
        }
        return list
    }

    /**
     * Tries an update by device_id first and inserts only when no row changed. The result picks
     * the event: INSERTED sends an add event, UPDATED calls notifyCardUpdated, and FAILED or a
     * missing store sends nothing.
     */
    fun addDevice(deviceInfo: DeviceInfo) {
        LogUtil.debug("DeviceInfoManager", "add device: $deviceInfo")
        val result = repository?.let { repo ->
            val impl = repo.store as DeviceRepositoryImpl?
            var insertResult = InsertResult.FAILED
            if (impl != null) {
                val uri = impl.uri
                val record = DeviceRepositoryImpl.toRecord(deviceInfo)
                val values = ContentValues()
                values.put("device_id", record.deviceId)
                values.put("device_mac", record.mac)
                values.put("device_data", record.data)
                var updated = false
                try {
                    // Matches on deviceInfo.deviceId, not record.deviceId, and leaves the stored
                    // authority column untouched.
                    val count = impl.resolver().update(uri, values, "device_id = ?", arrayOf(deviceInfo.deviceId))
                    if (count > 0) {
                        LogUtil.debug("DeviceRepositoryImpl", "insertOrUpdate updated: $count")
                        insertResult = InsertResult.UPDATED
                        updated = true
                    }
                } catch (e: SecurityException) {
                    LogUtil.error("DeviceRepositoryImpl", "insertOrUpdate update security error", e)
                } catch (e: IllegalArgumentException) {
                    LogUtil.error("DeviceRepositoryImpl", "insertOrUpdate update argument error", e)
                }
                // Nothing was updated, so the device is inserted as a new row
                if (!updated) {
                    val insertValues = ContentValues()
                    insertValues.put("device_id", record.deviceId)
                    insertValues.put("device_mac", record.mac)
                    // The authority is set only here, and the reads in getAllDevices and
                    // findDeviceByMac filter on it.
                    insertValues.put("authority", uri.authority)
                    insertValues.put("device_data", record.data)
                    try {
                        val insertedUri = impl.resolver().insert(uri, insertValues)
                        LogUtil.debug("DeviceRepositoryImpl", "insertOrUpdate insert uri: $insertedUri")
                        if (insertedUri != null) {
                            insertResult = InsertResult.INSERTED
                        }
                    } catch (e: SecurityException) {
                        LogUtil.error("DeviceRepositoryImpl", "insertOrUpdate insert security error", e)
                    } catch (e: IllegalArgumentException) {
                        LogUtil.error("DeviceRepositoryImpl", "insertOrUpdate insert argument error", e)
                    }
                }
            }
            // Called whether the update and insert succeeded or failed.
            impl?.onWriteFinished()
            insertResult
        }
        when (result) {
            InsertResult.INSERTED -> {
                val deviceId = deviceInfo.deviceId
                // This check runs after the write, so a blank id still leaves a stored row but
                // sends no event.
                if (deviceId.isBlank()) {
                    LogUtil.info("DeviceInfoManager", "current device id is blank.")
                    return
                }
                LogUtil.info("DeviceInfoManager", "notifyCardConnectionAdded.")
                executor.execute {
                    sendEvent(0x3_0008, Bundle().apply {
                        putString("deviceId", deviceId)
                        // The connect state is a literal 1 here, not a ConnectState ordinal as in
                        // notifyCardConnectionChanged.
                        putInt("connectState", 1)
                    })
                }
            }
            InsertResult.UPDATED -> {
                notifyCardUpdated(deviceInfo.deviceId)
            }
            else -> {}
        }
    }

    /**
     * An unknown device is handed to addDevice. A known one is updated without checking the row
     * count, then always gets an update event. It gets a connection event as well when its state
     * differs from the stored one. A null connection on the new record is reported as
     * DISCONNECTED; for example, stored CONNECTED with new connection null sends DISCONNECTED.
     */
    @JvmStatic
    fun updateDevice(deviceInfo: DeviceInfo) {
        val oldDevice = repository?.queryDevice(deviceInfo.deviceId)
        if (oldDevice == null) {
            addDevice(deviceInfo)
            return
        }
        LogUtil.debug("DeviceInfoManager", "update device: $deviceInfo")
        val repo = repository
        if (repo != null) {
            val impl = repo.store as DeviceRepositoryImpl?
            if (impl != null) {
                val record = DeviceRepositoryImpl.toRecord(deviceInfo)
                val values = ContentValues()
                values.put("device_id", record.deviceId)
                values.put("device_mac", record.mac)
                values.put("device_data", record.data)
                try {
                    LogUtil.debug("DeviceRepositoryImpl",
                        "update devices "
                            + impl.resolver().update(impl.uri, values, "device_id = ?", arrayOf(deviceInfo.deviceId)))
                } catch (e: SecurityException) {
                    LogUtil.error("DeviceRepositoryImpl", "update security error", e)
                } catch (e: IllegalArgumentException) {
                    LogUtil.error("DeviceRepositoryImpl", "update argument error", e)
                }
            }
            impl?.onWriteFinished()
        }
        notifyCardUpdated(deviceInfo.deviceId)
        if (oldDevice.connection?.connectState
            != deviceInfo.connection?.connectState
        ) {
            notifyCardConnectionChanged(deviceInfo.deviceId, deviceInfo.connection?.connectState ?: ConnectState.DISCONNECTED)
        }
    }

    /**
     * A content: icon URI first has its read grants to three fixed packages revoked; an unparsable
     * URI is skipped, and revoke failures are logged. The delete result is not checked, and the
     * removal event is queued even when no store exists.
     */
    fun removeDevice(deviceInfo: DeviceInfo) {
        LogUtil.debug("DeviceInfoManager", "remove device: $deviceInfo")
        if (deviceInfo.iconUrl.startsWith("content:")) {
            val context = contextLazy
            var uri: Uri? = null
            try {
                uri = Uri.parse(deviceInfo.iconUrl)
            } catch (e: Exception) {
            }
            if (uri != null) {
                try {
                    context?.revokeUriPermission("com.heytap.mydevices", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    context?.revokeUriPermission("com.android.launcher", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    context?.revokeUriPermission("com.coloros.assistantscreen", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } catch (e: Exception) {
                    LogUtil.warn("UriPermissionUtils", "revoke error ! " + e.message)
                }
            }
        }
        val repo = repository
        if (repo != null) {
            val impl = repo.store as DeviceRepositoryImpl?
            if (impl != null) {
                try {
                    val count = impl.resolver().delete(impl.uri, "device_id = ?", arrayOf(deviceInfo.deviceId))
                    LogUtil.debug("DeviceRepositoryImpl", "delete devices $count")
                } catch (e: SecurityException) {
                    LogUtil.error("DeviceRepositoryImpl", "remove security error!", e)
                } catch (e: IllegalArgumentException) {
                    LogUtil.error("DeviceRepositoryImpl", "remove argument error!", e)
                }
            }
            impl?.onWriteFinished()
        }
        // Always holds one id, so the event is always queued.
        val list = listOf(deviceInfo.deviceId)
        if (list.isNotEmpty()) {
            executor.execute {
                sendEvent(0x3_0006, Bundle().apply {
                    putStringArray("deviceIds", list.toTypedArray())
                })
            }
        } else {
            LogUtil.info("DeviceInfoManager", "current list is empty!")
        }
    }

    @JvmStatic

    fun findDeviceByMac(mac: String): DeviceInfo? {
        val repo = repository ?: return null
        val impl = repo.store as DeviceRepositoryImpl? ?: return null
        var info: DeviceInfo? = null
        if (!mac.isBlank()) {
            var cursor: Cursor? = null
            try {
                // The device_mac column holds the encoded form, so the argument must go through
                // the same codec before it can match.
                val selectionArgs = arrayOf(MacCodec.encodeMac(mac), impl.uri.authority)
                cursor = impl.resolver().query(impl.uri, null, "device_mac = ? AND authority = ?", selectionArgs, null)
                LogUtil.debug("DeviceRepositoryImpl", "query by mac count: ${cursor?.count}")
                if (cursor != null && cursor.moveToFirst()) {
                    val found = DeviceUtils.parseDeviceInfo(CursorUtils.getString(cursor, "device_data"))
                    if (found != null && found.macAddress == mac) {
                        info = found
                    }
                }
            } catch (e: SecurityException) {
                LogUtil.error("DeviceRepositoryImpl", "query by mac security error", e)
            } catch (e: IllegalArgumentException) {
                LogUtil.error("DeviceRepositoryImpl", "query by mac argument error", e)
            } finally {
                cursor?.close()
            }
        }
        return info
    }
}
