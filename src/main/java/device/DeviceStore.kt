/*
 * Keeps one untyped `store` slot and one `aux` slot whose contents depend on which constructor
 * built the instance. Each method casts those slots to the types set by one particular
 * constructor, so calling a method on an instance built another way fails on the cast. `serialize`
 * needs a mode other than 2, `snapshot` needs mode 2, `lockFile` needs the filename constructor,
 * `queryDevice` needs the authorities constructor and `isCallerAllowed` needs the single-context
 * constructor. A static helper writes verification results to `AppLog`.
 */
package device

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.util.LruCache
import androidx.media3.session.EarphoneFieldFunction
import com.heytap.health.rpc.SummaryHelper
import com.oplus.mydevices.sdk.DeviceUriTask
import com.oplus.mydevices.sdk.device.DeviceInfo
import com.oplus.mydevices.sdk.internal.DeviceRepositoryImpl
import app.utils.CommonUtils
import listeners.ListenerHolder
import com.oplus.melody.common.util.LogUtil
import methods.MethodResolver
import packages.PackageEntry
import util.DeviceUtils
import textutil.TextUtil
import verifylog.AppLog
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.Collections
import java.util.HashMap

class DeviceStore {
    /**
     * Depending on the constructor, `store` holds a `HashMap`, a `ByteArrayOutputStream`, a
     * `Context`, a `DeviceRepositoryImpl` or null, or a lock path, and `aux` holds the matching
     * helper or cached value.
     */
    @JvmField
    val store: Any?

    @JvmField
    var aux: Any? = null

    // Mode 2 backs snapshot(); any other mode backs serialize().
    constructor(mode: Int) {
        // Mode 2 leaves `aux` null, so `snapshot` builds its copy on its first call.
        when (mode) {
            2 -> {
                val deviceArguments = HashMap<String, Any>()
                store = deviceArguments
            }
            else -> {
                val stream = ByteArrayOutputStream(512)
                store = stream
                // `aux` wraps the same stream, so bytes written through `aux` land in `store`.
                aux = DataOutputStream(stream)
            }
        }
    }

    constructor(context: Context) {
        store = context
        val lockRegistry = SummaryHelper()
        // `isCallerAllowed` reads this cache by package name, and entries beyond 40 are evicted
        // least-recently-used first.
        lockRegistry.cache = LruCache<Any, Any>(40)
        lockRegistry.context = context
        aux = lockRegistry
    }

    constructor(context: Context, authorities: String?) {
        // The authorities string is stored before this instance is handed to `DeviceUriTask`.
        aux = authorities
        // If no `Uri` results, `store` stays null and `queryDevice` returns null for every id.
        val deviceUri = lazy(
            DeviceUriTask(0, this)
        ).value as Uri?
        store = if (deviceUri != null) DeviceRepositoryImpl(context, deviceUri) else null
    }

    constructor(filename: String) {
        // For example, "data/app" becomes "data/app.lck".
        store = filename + ".lck"
    }

    companion object {
        /**
         * The message holds SUCCESS or FAILED, then the caller and descriptor in brackets, then
         * the method resolved from `pluginSource` and `pluginDescriptor`.
         */
        @JvmStatic
        fun logVerity(pluginVerifyMethod: String?, pluginSource: Int, pluginDescriptor: String?, pluginResult: Boolean) {
            val builder = StringBuilder("Tingle verity ")
            EarphoneFieldFunction.appendParts(builder, if (pluginResult) "SUCCESS" else "FAILED", " Caller : [", pluginVerifyMethod, "] Descriptor : [")
            AppLog.log(
                builder.append(pluginDescriptor)
                    .append("] Method : [")
                    .append(MethodResolver.resolve(pluginSource, pluginDescriptor))
                    .append("]").toString()
            )
        }
    }

    /**
     * Layout is caller bytes, a 0 byte, descriptor bytes, a 0 byte, 8-byte timestamp, 8-byte
     * nonce, then the raw payload; `writeBytes` keeps only the low byte of each char. Caller "ab",
     * descriptor "x" and a 3-byte payload give 2+1+1+1+8+8+3 = 24 bytes.
     */
    fun serialize(c: DiagnosisChecks): ByteArray {
        val buffer = store as ByteArrayOutputStream
        // Without `reset`, earlier records would prefix this one.
        buffer.reset()
        val dos = aux as DataOutputStream
        try {
            dos.writeBytes(c.caller)
            dos.writeByte(0)
            dos.writeBytes(c.descriptor)
            dos.writeByte(0)
            dos.writeLong(c.timestampMillis)
            dos.writeLong(c.nonce)
            dos.write(c.payload)
            // Flushes before `toByteArray` so no written bytes are left out.
            dos.flush()
            return buffer.toByteArray()
        } catch (ex: IOException) {
            // ByteArrayOutputStream is in-memory; should never happen.
            throw RuntimeException(ex)
        }
    }

    /**
     * The first call copies the map into an unmodifiable map cached in `aux`, and later calls
     * return that same copy, so later changes to `store` are not seen; synchronization keeps
     * concurrent first calls from building two copies.
     */
    @Synchronized
    fun snapshot(): Map<String, Any> {
        val cached = aux
        if (cached == null) {
            aux = Collections.unmodifiableMap(HashMap(store as HashMap<String, Any>))
        }
        @Suppress("UNCHECKED_CAST")
        return aux as Map<String, Any>
    }

    fun lockFile() {
        val file = store as String
        var fc = aux as FileChannel?
        if (fc == null) {
            try {
                val f = File(file)
                f.parentFile?.mkdirs() // ensure dirs
                // lock returns unused FileLock; lock kept by channel
                fc = FileOutputStream(f).channel
                // `aux` is set before locking so the catch block can close the channel if `lock`
                // throws.
                aux = fc
                fc?.lock()
            } catch (t: Throwable) {
                (aux as FileChannel?)?.close()
                // Clearing `aux` lets a later call try again.
                aux = null
                throw IllegalStateException(TextUtil.concat("Unable to lock file: '", file, "'."), t)
            }
        }
    }

    /**
     * Queries the information of a device.
     * @param deviceId The device's id.
     * @return The device's information, or null.
     */
    fun queryDevice(deviceId: String): DeviceInfo? {
        val repo = store as DeviceRepositoryImpl? ?: return null
        var cursor: Cursor? = null
        return try {
            cursor = repo.resolver().query(repo.uri, null, "device_id = ?", arrayOf(deviceId), null)
            val cursorCount = cursor?.count
            val builder = StringBuilder("query count: ")
            builder.append(cursorCount)
            val logMsg = builder.toString()
            LogUtil.d("DeviceRepositoryImpl", logMsg)
            // Only the first row is read; an empty cursor yields null.
            if (cursor != null && cursor.moveToFirst()) {
                val deviceData = CommonUtils.getCursorString(cursor, "device_data")
                DeviceUtils.parseDeviceInfo(deviceData)
            } else {
                null
            }
        } catch (e: SecurityException) {
            LogUtil.e("DeviceRepositoryImpl", "query one security error", e)
            null
        } catch (e: IllegalArgumentException) {
            LogUtil.e("DeviceRepositoryImpl", "query one argument error", e)
            null
        } finally {
            cursor?.close()
        }
    }

    /**
     * Returns false when `pkg` is not cached, has no "tingle" holder, or has no listeners;
     * otherwise it returns whether `caller` is listed.
     */
    fun isCallerAllowed(caller: String, pkg: String): Boolean {
        val holder = aux as SummaryHelper
        @Suppress("UNCHECKED_CAST")
        val entry = (holder.cache as LruCache<String, Any>).get(pkg) as PackageEntry?
        val lh = entry?.holders?.get("tingle") as ListenerHolder? ?: return false
        val list = lh.listeners
        return if (list.size != 0) list.contains(caller) else false
    }
}
