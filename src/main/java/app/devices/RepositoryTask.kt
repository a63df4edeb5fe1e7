package app.devices

import androidx.media3.session.W_2
import androidx.media3.session.MediaSession
import androidx.media3.session.j
import androidx.media3.session.legacy.MediaBrowserServiceCompat
import com.google.common.collect.ImmutableList
import app.func.OneArgFunction
import app.devicecard4.WhitelistRepository
import app.model.MelodyModelManager
import androidx.media3.common.util.Log
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.model.db.ConnectedDevice
import com.oplus.melody.model.db.DbEncryptUtil
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.clients.AcAccountScheduler
import datacollect.DataCollectRepository
import androidx.media3.common.MediaItem
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import java.io.Serializable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicInteger

// Runs one of several deferred jobs; number selects which one.
class RepositoryTask : Runnable {
    @JvmField
    val number: Int
    @JvmField
    val owner: Any?
    @JvmField
    val key: Serializable?
    @JvmField
    val value: Any?
    @JvmField
    val extra: Any?
    @JvmField
    val output: Any?

    constructor(owner: W_2?, value: MediaSession.ControllerInfo?, extra: MediaBrowserServiceCompat.Result<*>?, output: Bundle?, key: String?) {
        // This constructor always selects job 2; every other job needs the general constructor
        // below.
        number = 2
        this.owner = owner
        this.value = value
        this.extra = extra
        this.output = output
        this.key = key
    }

    override fun run() {
        when (number) {
            // Job 0 inserts or updates the device whose address equals key; only the first match
            // in the list is used.
            0 -> {
                var device: ConnectedDevice? = null
                var isNew = false
                val deviceRepositoryImpl2 = owner as DeviceRepositoryImpl2
                val address = key as String?
                val iterator = deviceRepositoryImpl2.devices.iterator()
                while (iterator.hasNext()) {
                    val obj = iterator.next()
                    if (obj.macAddress == address) {
                        device = obj
                        break
                    }
                }
                val name = value as String?
                val id = extra as String?
                val cover = output as String?
                val entry = if (device == null) {
                    val obj: ConnectedDevice = ConnectedDevice()
                    obj.macAddress = address
                    obj.name = name
                    obj.id = id
                    obj.coverImage = cover
                    isNew = true
                    obj
                } else {
                    // On an existing device a null argument keeps the stored value, so callers may
                    // pass only the fields they know.
                    if (name != null) {
                        device.name = name
                    }
                    if (id != null) {
                        device.id = id
                    }
                    if (cover != null) {
                        device.coverImage = cover
                    }
                    device
                }
                // The timestamp is refreshed on every save, whether the entry is new or existing.
                entry.time = System.currentTimeMillis()
                // If any of the four fields is still empty, a whitelist match on the passed id and
                // name overwrites all four, not only the empty ones.
                if (TextUtils.isEmpty(entry.name) || TextUtils.isEmpty(entry.id) || TextUtils.isEmpty(entry.type) || TextUtils.isEmpty(entry.brand)) {
                    val matchConfig = WhitelistRepository.getInstance().matchConfig(id, name)
                    if (matchConfig != null) {
                        entry.name = matchConfig.getName()
                        entry.id = matchConfig.getId()
                        entry.type = matchConfig.getType()
                        entry.brand = matchConfig.getBrand()
                    }
                }
                // With no dao nothing is stored, but the new-device branch below still runs.
                deviceRepositoryImpl2.dao?.saveDevice(entry)
                // Data collection happens only for a first save, and only when running in that
                // package.
                if (isNew) {
                    if ("com.heytap.headset" == AppContext.context.packageName) {
                        MelodyModelManager.getInstance().isFeatureTwoEnabled()
                        DataCollectRepository.saveData(4, 1, DbEncryptUtil.encrypt(entry.macAddress))
                        return
                    }
                    return
                }
                return
            }
            1 -> {
                // Once every bitmap request has finished, hand over the converted items.
                val increment = (key as AtomicInteger).incrementAndGet()
                val items = value as ImmutableList<*>
                if (increment == items.size) {
                    val data = ArrayList<Any?>()
                    var i = 0
                    // Items are read by the same index as futures, so items must be at least as
                    // long as the future list.
                    while (i < (extra as ArrayList<*>).size) {
                        val future = (extra as ArrayList<*>)[i] as ListenableFuture<*>?
                        var bitmap: Bitmap? = null
                        // A missing, cancelled or failed future leaves the bitmap null, and the
                        // item is still added so positions stay aligned.
                        if (future != null) {
                            try {
                                bitmap = Futures.getDone(future) as Bitmap?
                            } catch (e: CancellationException) {
                                Log.e(
                                    "MLSLegacyStub",
                                    "Failed to get bitmap",
                                    e
                                )
                            } catch (e: ExecutionException) {
                                Log.e(
                                    "MLSLegacyStub",
                                    "Failed to get bitmap",
                                    e
                                )
                            }
                        }
                        data.add(j.a(items[i] as MediaItem, bitmap))
                        i++
                    }
                    (output as SettableFuture<Any?>).set(data)
                    return
                }
                return
            }
            2 -> {
                val available = (owner as W_2).u.m(value as MediaSession.ControllerInfo?, 50003)
                val result = extra as MediaBrowserServiceCompat.Result<Any?>
                if (available) {
                    output as Bundle
                    throw NullPointerException()
                }
                // When the check fails, the result completes with null.
                result.sendResult(null)
                return
            }
            else -> {
                // Every job number other than 0, 1 and 2 forwards the fields to the account
                // scheduler.
                val acCallback = extra as AcCallback<*>
                val function = output as OneArgFunction
                val acAccountScheduler = owner as AcAccountScheduler
                AcAccountScheduler.a(
                    acAccountScheduler,
                    key as String?,
                    value as String?,
                    acCallback,
                    function
                )
            }
        }
    }

    /**
     * What each field holds depends on number; key and value must be Serializable here.
     */
    constructor(owner: Any?, key: Serializable?, value: Serializable?, extra: Any?, output: Any?, number: Int) {
        this.number = number
        this.owner = owner
        this.key = key
        this.value = value
        this.extra = extra
        this.output = output
    }
}
