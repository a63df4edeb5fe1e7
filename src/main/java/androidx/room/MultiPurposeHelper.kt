/*
 * Bundles unrelated helpers in one class. Its instances act as a Glide GIF encoder and
 * GIF-to-bytes transcoder, a Gson constructor choosing a collection by a, a Callback log sink and
 * a CookieJar that stores nothing. In the companion, A, D and y form one path: A probes installed
 * packages and records the outcome in DeviceIdState and the flags c, d and e, D reports whether
 * IDs can be fetched, and y fetches them. A must run first; until then D and y only log and return
 * false or empty IDs. The other companion functions are independent checks and conversions.
 */
package androidx.room

import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import com.bumptech.glide.util.ByteBufferUtil
import com.bumptech.glide.load.resource.bytes.BytesResource
import callbacks.Callback
import androidx.collection.ArrayMap
import com.google.gson.internal.ObjectConstructor
import com.oplus.melody.common.util.HexUtils
import com.oplus.melody.common.util.LogUtils
import common.ErrorLog
import androidx.media3.common.util.ParsableByteArray
import com.bumptech.glide.load.EncodeStrategy
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceEncoder
import com.bumptech.glide.load.resource.gif.GifDrawable
import idprovider.IdProviderUtils
import idprovider.IdTypes
import idprovider.McsChecker
import idprovider.OaidChecker
import idprovider.OuidClient
import idstate.DeviceIdState
import ids.DeviceIds
import java.io.File
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Collections
import java.util.Locale
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.RejectedExecutionException
import kotlin.coroutines.coroutineContext
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import com.oplus.melody.common.util.LogUtil
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import com.bumptech.glide.load.engine.Resource
import androidx.sqlite.SQLiteConnection
import stdid.StdIdChecker
import stdid.StdIdClient
import transcode.ResourceTranscoder

/**
 * a is read only by construct; the other overrides ignore it and keep no state.
 */
class MultiPurposeHelper(@JvmField val a: Int) : ResourceEncoder<GifDrawable>, ResourceTranscoder<GifDrawable, ByteArray>,
    ObjectConstructor<Any>, Callback, CookieJar {

    companion object {
        @JvmField
        var b = false

        /**
         * A sets this to true only when the standard ID service is absent. D and y log an error
         * while it is still false on that path.
         */
        @JvmField
        var c = false

        /**
         * Holds the result of A's fallback package probe. D returns it, and y queries IDs only
         * when it is true.
         */
        @JvmField
        var d = false

        /**
         * The application context from DeviceIdState, copied here only on the fallback branch. It
         * is handed to the fallback checkers and to the query in y.
         */
        @JvmField
        var e: Context? = null

        @JvmField
        var f: String? = null

        /**
         * Prefers the application context, tags watch or TV devices and probes for the standard ID
         * service. Only when that service is missing does it probe the fallback package, store the
         * result in d and pick the fetch approach. initialized is written last, after every other
         * field.
         */
        @JvmStatic
        fun A(context: Context) {
            var appContext = context
            if (context.applicationContext != null) {
                appContext = context.applicationContext
            }
            DeviceIdState.appContext = appContext
            val packageManager = appContext.packageManager
            if (packageManager.hasSystemFeature("android.hardware.type.watch")) {
                IdProviderUtils.deviceType = "watch"
            } else if (packageManager.hasSystemFeature("android.software.leanback")) {
                IdProviderUtils.deviceType = "tv"
            }

            // 检查 STD_ID 服务是否可用
            val stdIdContext = appContext
            StdIdChecker.Holder.INSTANCE.context = stdIdContext
            val stdIdSupported = try {
                // Flag 8 is PackageManager.GET_PROVIDERS. The package counts only if its
                // versionCode is at least 1; any lookup failure is reported and counted as absent.
                val packageInfo = stdIdContext.packageManager.getPackageInfo("com.oplus.stdid", 8)
                packageInfo != null && packageInfo.versionCode >= 1
            } catch (ex: PackageManager.NameNotFoundException) {
                ErrorLog.report("1078", ex)
                false
            } catch (ex: Exception) {
                ErrorLog.report("1079", ex)
                false
            }

            DeviceIdState.stdIdAvailable = stdIdSupported
            if (stdIdSupported) {
                DeviceIdState.useStdId = true
            } else {
                DeviceIdState.useStdId = false
                e = DeviceIdState.appContext
                val oaidChecker = OaidChecker.Holder.INSTANCE
                oaidChecker.context = e
                val oaidPackage = IdProviderUtils.decode("Y29tLmhleXRhcC5vcGVuaWQ=")
                val isSupport = try {
                    val packageInfo = oaidChecker.context.packageManager.getPackageInfo(oaidPackage, 8)
                    // Support depends only on being installed with versionCode at least 1. The
                    // provider scan below only sets hasStatusProvider; an empty provider list is
                    // logged but still counts as installed.
                    val installed = packageInfo != null && packageInfo.versionCode >= 1
                    if (installed) {
                        val providers = packageInfo.providers
                        if (providers != null && providers.size != 0) {
                            for (info in providers) {
                                if (info.authority.equals("com.oplus.omes.oaid_status_provider")) {
                                    oaidChecker.hasStatusProvider = true
                                    break
                                }
                            }
                        } else {
                            Log.e("IDHelper", "1089")
                        }
                    }
                    installed
                } catch (ex: PackageManager.NameNotFoundException) {
                    ErrorLog.report("1068", ex)
                    false
                } catch (ex: Exception) {
                    ErrorLog.report("1069", ex)
                    false
                }
                d = isSupport

                // 根据获取结果设置OUID方式
                if (isSupport) {
                    OuidClient.Holder.INSTANCE.fetchApproach = "OP_APP"
                } else {
                    val mcsChecker = McsChecker.Holder.INSTANCE
                    mcsChecker.context = e
                    val mcsPackage = IdProviderUtils.decode("Y29tLmNvbG9yb3MubWNz")
                    try {
                        // The lookup result is discarded: a missing package is only reported, and
                        // MCS_APP is chosen either way.
                        mcsChecker.context.packageManager.getPackageInfo(mcsPackage, 0)
                    } catch (ex: PackageManager.NameNotFoundException) {
                        ErrorLog.report("1072", ex)
                    } catch (ex: Exception) {
                        ErrorLog.report("1073", ex)
                    }
                    OuidClient.Holder.INSTANCE.fetchApproach = "MCS_APP"
                }

                // This is set even when both probes fail, so c only means the fallback check ran;
                // d carries the outcome.
                c = true
            }
            DeviceIdState.initialized = true
        }

        /**
         * Looks up hasFeature on the exact runtime class of target, so inherited methods are not
         * found. Every failure is logged and becomes null, including a null target, a missing
         * method or an exception thrown by the method itself. Callers cannot tell that apart from
         * a method that returned null.
         */
        @JvmStatic
        fun B(target: Any?, paramTypes: Array<Class<*>>, params: Array<Any?>): Any? {
            return try {
                val declaredMethod = Class.forName(target!!.javaClass.name).getDeclaredMethod("hasFeature", *paramTypes)
                declaredMethod.isAccessible = true
                declaredMethod.invoke(target, *params)
            } catch (ex: Exception) {
                LogUtil.error(
                    "AcIntercept.Reflect",
                    "invokeMethod exception " + ex.message + ",obj:" + target + "methodName:hasFeatureparamTypes:" + paramTypes
                            + ", params:" + params
                )
                null
            }
        }

        /**
         * Uses the same pattern with a null receiver, which works only for static methods. Any
         * failure is logged and returns null.
         */
        @JvmStatic
        fun invokeStaticMethod(className: String, methodName: String, paramTypes: Array<Class<*>>, params: Array<Any?>): Any? {
            return try {
                val declaredMethod = Class.forName(className).getDeclaredMethod(methodName, *paramTypes)
                declaredMethod.isAccessible = true
                declaredMethod.invoke(null, *params)
            } catch (ex: Exception) {
                LogUtil.error(
                    "AcIntercept.Reflect",
                    "invokeStaticMethod1 exception " + ex.message + ",clzName:" + className + "methodName:" + methodName
                            + "paramTypes:" + paramTypes + ", params:" + params
                )
                null
            }
        }

        /**
         * Returns false before A has run. After that, it returns stdId availability when that
         * service was chosen, and d otherwise. For example, if A found neither package, the result
         * is false.
         */
        @JvmStatic
        fun D(): Boolean {
            if (!DeviceIdState.initialized) {
                Log.e("IDHelper", "1001")
                return false
            }
            if (DeviceIdState.useStdId) {
                return DeviceIdState.stdIdAvailable
            }
            if (!c) {
                Log.e("IDHelper", "1001")
            }
            return d
        }

        /**
         * Adding isSpaceChar also accepts the no-break space U+00A0, which isWhitespace rejects.
         */
        @JvmStatic
        fun E(ch: Char): Boolean {
            return Character.isWhitespace(ch) || Character.isSpaceChar(ch)
        }

        // 读取 TS 包自适应字段中的 PCR
        @JvmStatic
        fun G(buffer: ParsableByteArray, position: Int, pid: Int): Long {
            // Every rejection returns Long.MIN_VALUE + 1. That covers fewer than 5 bytes left, a
            // set transport error bit, a different PID, no adaptation field, a field shorter than
            // 7 bytes, or no PCR flag.
            buffer.setPosition(position)
            if (buffer.bytesLeft() < 5) {
                return -9223372036854775807L
            }
            val header = buffer.readInt()
            if ((0x800000 and header) != 0) {
                return -9223372036854775807L
            }
            if (((0x1fff00 and header) shr 8) != pid) {
                return -9223372036854775807L
            }
            // The length and flags bytes are read only while the earlier tests pass, so the buffer
            // position after a rejection varies.
            if ((header and 0x20) != 0 && buffer.readUnsignedByte() >= 7 && buffer.bytesLeft() >= 7
                && (buffer.readUnsignedByte() and 0x10) == 16
            ) {
                val pcrBytes = ByteArray(6)
                buffer.readBytes(pcrBytes, 0, 6)
                // Keeps the 33-bit PCR base and drops the 9-bit extension. Example: bytes 00 00 00
                // 01 80 give (1 shl 1) or (0x80 shr 7) = 3.
                return ((pcrBytes[0].toLong() and 0xffL) shl 25) or
                        ((pcrBytes[1].toLong() and 0xffL) shl 17) or
                        ((pcrBytes[2].toLong() and 0xffL) shl 9) or
                        ((pcrBytes[3].toLong() and 0xffL) shl 1) or
                        ((pcrBytes[4].toLong() and 0xffL) shr 7)
            }
            return -9223372036854775807L
        }

        /**
         * Clamps before Math.round, whose Long result would wrap on toInt. Halves round toward
         * positive infinity. Examples: 3.5 gives 4, -2.5 gives -2, 3e9 gives Int.MAX_VALUE.
         */
        @JvmStatic
        fun H(value: Double): Int {
            if (java.lang.Double.isNaN(value)) {
                throw IllegalArgumentException("Cannot round NaN value.")
            }
            if (value > 2.147483647E09) {
                return Int.MAX_VALUE
            }
            if (value < -2.147483648E09) {
                return Int.MIN_VALUE
            }
            return Math.round(value).toInt()
        }

        /**
         * Math.round on a Float already returns a saturated Int, so infinity gives Int.MAX_VALUE;
         * only NaN needs the check.
         */
        @JvmStatic
        fun I(value: Float): Int {
            if (java.lang.Float.isNaN(value)) {
                throw IllegalArgumentException("Cannot round NaN value.")
            }
            return Math.round(value)
        }

        /**
         * Splits on '-' or ':' in any mix, for example 0A:1B-2C:3D:4E:5F, into six bytes. Null or
         * empty input, a count other than six, or a non-hex group returns null. A trailing
         * separator is tolerated because trailing empty parts are dropped.
         */
        @JvmStatic
        fun J(address: String?): ByteArray? {
            if (TextUtils.isEmpty(address)) {
                return null
            }
            val parts = address!!.split(Regex("-|:")).dropLastWhile { it.isEmpty() }
            if (parts.size != 6) {
                return null
            }
            val bytes = ByteArray(6)
            var i = 0
            while (i < parts.size) {
                try {
                    bytes[i] = Integer.parseInt(parts[i], 16).toByte()
                    i++
                } catch (ex: NumberFormatException) {
                    return null
                }
            }
            return bytes
        }

        /**
         * Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. Removing same-class spans with exactly this
         * range and flag first means repeated calls leave one span rather than stacking copies.
         */
        @JvmStatic
        fun d(builder: SpannableStringBuilder, span: Any, start: Int, end: Int) {
            for (existing in builder.getSpans(start, end, span.javaClass)) {
                if (builder.getSpanStart(existing) == start && builder.getSpanEnd(existing) == end
                    && builder.getSpanFlags(existing) == 33
                ) {
                    builder.removeSpan(existing)
                }
            }
            builder.setSpan(span, start, end, 33)
        }

        /**
         * An Int above 1000 keeps value % 1000 (1085 gives 85), 10 to 1000 divides by ten (55
         * gives 5), and below 10 gives (value + 1) * 10 (4 gives 50). A String equal to s in any
         * case gives 1. Anything else gives 0, including a null or empty map.
         */
        @JvmStatic
        fun readBatteryLevel(map: Map<Any?, Any?>?, key: Int): Int {
            if (map != null && !map.isEmpty()) {
                val value = map[key]
                if (value is Int) {
                    if (value > 1000) {
                        return value % 1000
                    }
                    if (value >= 10) {
                        return value / 10
                    }
                    return (value + 1) * 10
                }
                if (value is String && "s".equals(value.toString(), ignoreCase = true)) {
                    return 1
                }
            }
            return 0
        }

        /**
         * The added offset takes the sign of distance and approaches range * 0.3731 without
         * reaching it. Example: range 100 and distance 37 add 37 * 37.31 / sqrt(37.31² + 37²),
         * which is about 26.
         */
        @JvmStatic
        fun f(base: Int, distance: Int, range: Int): Int {
            val scaled = range * 0.3731f
            return base + (distance * scaled / Math.sqrt((scaled * scaled + distance * distance).toDouble())).toInt()
        }

        /**
         * Gives 40 percent of value at offset 0 and falls linearly to 0 as |offset| reaches range.
         * Example: value 100, offset 25 and range 100 give 0.75 * 100 / 5 * 2 = 30.
         */
        @JvmStatic
        fun g(value: Int, offset: Int, range: Int): Int {
            return ((1.0f - Math.min(Math.abs(offset) * 1.0f / range, 1.0f)) * value / 5.0f * 2.0f).toInt()
        }

        @JvmStatic
        fun h(message: String?, condition: Boolean) {
            if (!condition) {
                throw IllegalArgumentException(message)
            }
        }

        @JvmStatic
        fun j(value: Any?) {
            l(value, "Argument must not be null")
        }

        @JvmStatic
        fun l(value: Any?, message: String?) {
            if (value == null) {
                throw NullPointerException(message)
            }
        }

        @JvmStatic
        fun m(radix: Int) {
            if (2 > radix || radix >= 37) {
                throw IllegalArgumentException("radix " + radix + " was not in valid range " + IntRange(2, 36))
            }
        }

        @JvmStatic
        suspend fun n(database: RoomDatabase, block: suspend () -> Any?): Any? {
            // Room runs block inside a transaction on its transaction thread; a call nested in a
            // transaction reuses that thread.
            return database.withTransaction(block)
        }

        /**
         * TimeUnit.convert truncates toward zero and saturates at the Long limits. Example: 1500
         * milliseconds in seconds is 1.
         */
        @JvmStatic
        fun o(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
            return targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())
        }

        @JvmStatic
        fun p(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
            return targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())
        }

        @JvmStatic
        fun q(msg: String) {
            if (b) {
                Log.d("DeviceAppProvider", msg)
            }
        }

        /**
         * Lowering the uppercased forms also matches characters whose uppercase forms differ but
         * whose lowercase forms agree.
         */
        @JvmStatic
        fun r(first: Char, second: Char, ignoreCase: Boolean): Boolean {
            if (first == second) {
                return true
            }
            if (!ignoreCase) {
                return false
            }
            val upperFirst = Character.toUpperCase(first)
            val upperSecond = Character.toUpperCase(second)
            return upperFirst == upperSecond || Character.toLowerCase(upperFirst) == Character.toLowerCase(upperSecond)
        }

        /**
         * Only ASCII-digit strings are reformatted: 7 gives 007, 0007 gives 007, and 1234 stays as
         * it is. Any non-digit, as in 7a, leaves the string unchanged.
         */
        @JvmStatic
        fun padToThreeDigits(value: String): String {
            return if (value.matches(Regex("[0-9]+"))) {
                String.format(Locale.ENGLISH, "%03d", Integer.parseInt(value))
            } else {
                value
            }
        }

        /**
         * Example: name&12 gives 12. Null, a string without '&' (its first part equals the whole
         * string) or more than one '&' gives -1.
         */
        @JvmStatic
        fun modelNumberOf(value: String?): Int {
            val parts: List<String>? = if (value != null) value.split("&") else null
            if ((parts?.get(0)).equals(value, ignoreCase = false) || parts == null || parts.size != 2) {
                return -1
            }
            return Integer.parseInt(parts.last())
        }

        /**
         * The first element is an Int n followed by n key/value pairs. Example: [2, a, 1, b, 2]
         * gives {a=1, b=2}. A non-Int head, too few elements or n = 0 gives the shared empty map.
         * A repeated key keeps its last value.
         */
        @JvmStatic
        fun mapFromPairs(values: Array<Any?>): Map<*, *> {
            var count = 0
            if (values.size > 0) {
                val first = values[0]
                if (first is Int) {
                    if (first * 2 + 1 <= values.size) {
                        count = first
                    }
                }
            }
            if (count == 0) {
                return Collections.EMPTY_MAP
            }
            val map = ArrayMap<Any?, Any?>(values.size / 2)
            var i = 1
            while (i < count * 2 + 1) {
                map.put(values[i], values[i + 1])
                i += 2
            }
            return map
        }

        /**
         * Digests the UTF-8 bytes with MD5 and hex-encodes the 16-byte result. Null or empty input
         * gives an empty string, as does a digest failure after it is logged.
         */
        @JvmStatic
        fun md5Hex(text: String?): String {
            if (TextUtils.isEmpty(text)) {
                return ""
            }
            val bytes = text!!.toByteArray(StandardCharsets.UTF_8)
            return try {
                val instance = MessageDigest.getInstance("MD5")
                instance.update(bytes)
                HexUtils.toHex(instance.digest())
            } catch (ex: Exception) {
                LogUtils.log(5, "MelodyTextUtils", "toDigestString", ex)
                ""
            }
        }

        @JvmStatic
        fun productIdOf(value: String?): String {
            // The counterpart of modelNumberOf: "name&12" gives "name", a string without '&' is
            // returned whole, and null or several '&' give "".
            val parts: List<String>? = if (value != null) value.split("&") else null
            if ((parts?.get(0)).equals(value, ignoreCase = false)) {
                if (value != null) {
                    return value
                }
            } else if (parts != null && parts.size == 2) {
                return parts.first()
            }
            return ""
        }

        /**
         * type must lie in 1..IdTypes.MAX_TYPE, or a RuntimeException is thrown. Before A has run,
         * or when the chosen source is unusable, the method logs and returns five empty strings.
         * It also refuses calls made on the main looper.
         */
        @JvmStatic
        fun y(type: Int): DeviceIds {
            if (!DeviceIdState.initialized) {
                Log.e("IDHelper", "1001")
                return DeviceIds("", "", "", "", "")
            }
            var code = 10001
            val map: Map<String, String?> = if (DeviceIdState.useStdId) {
                if (!DeviceIdState.stdIdAvailable) {
                    Log.e("IDHelper", "1002")
                    return DeviceIds("", "", "", "", "")
                }
                // This branch checks the thread before the type, so an invalid type on the main
                // thread returns empty IDs instead of throwing.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Log.e("IDHelper", "1003")
                    return DeviceIds("", "", "", "", "")
                }
                if (type <= IdTypes.MAX_TYPE && type > 0) {
                    code = 10000
                }
                if (code != 10000) {
                    throw RuntimeException("" + code)
                }
                val keyList = IdProviderUtils.keysFor(type)
                // 获取 STD_ID
                StdIdClient.Holder.INSTANCE.queryIds(DeviceIdState.appContext, keyList)
            } else run {
                if (type <= IdTypes.MAX_TYPE && type > 0) {
                    code = 10000
                }
                if (code != 10000) {
                    throw RuntimeException("" + code)
                }
                // Here the type is validated first, so an invalid type throws even when c or d is
                // false.
                val keyList = IdProviderUtils.keysFor(type)
                if (!c) {
                    Log.e("IDHelper", "1001")
                } else if (!d) {
                    Log.e("IDHelper", "1002")
                } else if (Looper.myLooper() != Looper.getMainLooper()) {
                    // 获取 OUID
                    return@run OuidClient.Holder.INSTANCE.queryIds(e, keyList)
                } else {
                    Log.e("IDHelper", "1003")
                }
                // Only a successful query leaves run early. Every logged failure lands here, where
                // each requested key maps to an empty string and OUID_STATUS to FALSE.
                val defaults = HashMap<String, String?>()
                for (key in keyList) {
                    defaults[key] = if (key === "OUID_STATUS") "FALSE" else ""
                }
                defaults
            }
            val guid = map["GUID"] ?: ""
            val ouid = map["OUID"] ?: ""
            "TRUE".equals(map["OUID_STATUS"] ?: "FALSE", ignoreCase = true)
            val auid = map["AUID"] ?: ""
            val apid = map["APID"] ?: ""
            val duid = map["DUID"] ?: ""
            // DeviceIds takes its values in the order guid, ouid, duid, apid, auid.
            return DeviceIds(guid, ouid, duid, apid, auid)
        }

        /**
         * changes() counts rows touched by the latest INSERT, UPDATE or DELETE on this same
         * connection. use closes the statement even if step throws.
         */
        @JvmStatic
        fun z(connection: SQLiteConnection): Int {
            val changes = connection.prepare("SELECT changes()").use { statement ->
                statement.step()
                statement.getLong(0)
            }
            return changes.toInt()
        }
    }

    override fun F(msg: String) {
        LogUtil.info("AcIntercept.Log", msg)
    }

    // Cookies are neither kept nor sent.
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
    }

    override fun transcode(resource: Resource<GifDrawable>, options: Options): Resource<ByteArray> {
        // toBytes hands back the backing array when it covers the buffer whole, else a copy from 0
        // to limit.
        val bytes = ByteBufferUtil.toBytes(resource.get().buffer)
        return BytesResource(bytes)
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> = emptyList()

    /**
     * Writes the raw GIF buffer unchanged. An IOException returns false and is logged only when
     * the GifEncoder tag allows level 5 (Log.WARN).
     */
    override fun encode(data: Resource<GifDrawable>, file: File, options: Options): Boolean {
        val drawable = data.get()
        return try {
            ByteBufferUtil.toFile(drawable.buffer, file)
            true
        } catch (ex: IOException) {
            if (Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", ex)
            }
            false
        }
    }

    override fun getEncodeStrategy(options: Options): EncodeStrategy {
        return EncodeStrategy.SOURCE
    }

    /**
     * Builds a new collection on each call: 6 gives a TreeSet, 7 an ArrayList, and any other value
     * a TreeMap.
     */
    override fun construct(): Any = when (a) {
        6 -> TreeSet<Any>()
        7 -> ArrayList<Any>()
        else -> TreeMap<Any, Any>()
    }
}
