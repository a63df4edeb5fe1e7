/*
 * Gathers unrelated helpers in one singleton: RSA public key caching, AES-CTR encryption under a
 * session key, little- and big-endian integer packing, SQL statement and closing helpers, filter
 * frequency-response plotting, device-type detection, zen-mode file paths and URI grants for icons
 * in device JSON. It also acts as a Gson object constructor and as an OkHttp authenticator. Shared
 * state lives in object fields: the RSA key and its loaded flag, the AES key, and the cached
 * device type. getSecretKeyBase64 must run before aesCtrEncrypt, because only it fills in the key
 * that encryption uses.
 */
package app.utils

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.database.Cursor
import android.database.SQLException
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.RemoteException
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.MotionEvent
import android.view.WindowManager
import androidx.appcompat.widget.ResourceManagerInternal
import androidx.media3.session.IMediaController
import app.qualifier.AcLog
import card.CardRequest
import com.customer.feedback.sdk.util.LogUtil
import com.google.gson.GsonBuilder
import com.google.gson.internal.ObjectConstructor
import com.google.gson.reflect.TypeToken
import com.oplus.melody.MelodyApplication
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.ui.component.hearingenhance.graph.DataPoint
import com.oplus.mydevices.sdk.device.DeviceInfo
import com.oplus.mydevices.sdk.device.ShortcutMenu
import androidx.sqlite.SQLiteConnection
import com.oplus.melody.common.util.LogUtil2
import items.ItemGroup
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import org.json.JSONObject
import permission.UriPermissions
import properties.SystemProperties2
import org.koin.core.context.GlobalContext
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ConcurrentSkipListMap
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object CommonUtils : ObjectConstructor<Any>, Authenticator {

    // Default RSA public key, replaced by the stored one once loaded
    private const val RSA_PUBLIC_KEY = "30819f300d06092a864886f70d010101050003818d0030818902818100e98125b956467aff1be1fb03177b3acea2435d8aea6ebee323e11549cb8e1bc960eea65e07dfbcfdd3b036e9155d17331ec8b510078aec0c869777108e0e5963596fbf2bdeae17932c0ed385501c3b56539c9488dc613bff603404ba5f09a17a0ebb2d587f76f9b1b4e94ee553725f7bb40b8b27c3e819ed8aecddc1d5e510a90203010001"

    /**
     * Once true, getRsaPublicKey stops reading preferences; setting it back to false makes the
     * next call read the stored key again.
     */
    @JvmField
    @Volatile
    var rsaKeyLoaded = false

    /**
     * Read and replaced only inside the synchronized getRsaPublicKey; volatile so other threads
     * see the swapped value.
     */
    @Volatile
    var rsaPublicKeyHex: String = RSA_PUBLIC_KEY

    /**
     * Holds the AES key for the whole process, created on the first getSecretKeyBase64 call and
     * reused by aesCtrEncrypt.
     */
    var secretKeySpec: SecretKeySpec? = null

    /**
     * Cache for getDeviceType; a non-empty value short-circuits every later call.
     */
    var deviceType: String? = null

    var initialized = false

    var enabled = false

    var checked = false

    var appContext: Context? = null

    /**
     * Synchronized so concurrent first calls read preferences only once. A stored key under
     * "key_rsa_pubkey" replaces the default; an empty or missing entry keeps the default. Either
     * way the loaded flag is set, so a key stored after the first call is not picked up.
     */
    @Synchronized
    fun getRsaPublicKey(context: Context): String {
        if (rsaKeyLoaded) {
            AcLog.log("AcIntercept.Rsa", "getNetRequestRsaPublicKey from memory:${Thread.currentThread()}")
            return rsaPublicKeyHex
        }
        val storePublicKey = PreferencesStore.getInstance(context).preferences.getString("key_rsa_pubkey", "")
        if (!storePublicKey.isNullOrEmpty()) {
            AcLog.log("AcIntercept.Rsa", "refresh rsa public key:${Thread.currentThread()}")
            rsaPublicKeyHex = storePublicKey
        }
        rsaKeyLoaded = true
        AcLog.log("AcIntercept.Rsa", "getNetRequestRsaPublicKey at last  ${Thread.currentThread()}")
        return rsaPublicKeyHex
    }

    /**
     * Generates a random 128-bit AES key on first use and returns the same key afterwards, Base64
     * without line breaks (16 bytes become 24 characters).
     */
    @Synchronized
    fun getSecretKeyBase64(): String {
        if (secretKeySpec == null) {
            val keyGenerator = KeyGenerator.getInstance("AES")
            keyGenerator.init(128)
            val key = keyGenerator.generateKey().encoded
            secretKeySpec = SecretKeySpec(key, "AES")
        }
        return Base64.encodeToString(secretKeySpec?.encoded, Base64.NO_WRAP)
    }

    /**
     * Encrypts the UTF-8 bytes of content with the shared AES key in CTR mode. encryptIv is Base64
     * and must decode to a 16-byte counter block. If getSecretKeyBase64 has not run yet, the key
     * is null and init throws. That error, like any other, is logged and turned into a null
     * result. With no padding, the ciphertext is as long as the input bytes.
     */
    fun aesCtrEncrypt(content: String?, encryptIv: String?): String? {
        return if (content != null) {
            try {
                val cipher = Cipher.getInstance("AES/CTR/NoPadding")
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, IvParameterSpec(Base64.decode(encryptIv, Base64.DEFAULT)))
                Base64.encodeToString(cipher.doFinal(content.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
            } catch (e: Exception) {
                LogUtil.e("AESCounter", "AES-CTR encrypt error", e)
                null
            }
        } else {
            null
        }
    }

    fun <T> arrayIterator(array: Array<T>): Iterator<T> {
        return array.iterator()
    }

    /**
     * Resolves [clazz] from the root scope of the started dependency container.
     */
    @JvmStatic
    fun resolveExplicitClass(clazz: Class<*>): Any? {
        val kClass = clazz.kotlin
        val application = GlobalContext.getKoinApplicationOrNull()
            ?: throw IllegalStateException("KoinApplication has not been started")
        // Looks up the class with no qualifier and no parameters; throws IllegalStateException
        // when the container has not been started.
        return application.koin.get<Any?>(kClass, null, null)
    }

    // Adds the y values of [other] to the points of [list] that share the same x
    @JvmStatic
    fun mergeDataPoints(list: MutableList<DataPoint>, other: List<DataPoint>?): MutableList<DataPoint> {
        // Changes list in place and returns it. An empty list takes all of other. Lists of
        // different sizes are left untouched. Otherwise points are paired by index and summed only
        // where x matches, e.g. (100, 2) with (100, 3) becomes (100, 5).
        if (other != null) {
            if (list.isEmpty()) {
                list.addAll(other)
                return list
            }
            if (list.size == other.size) {
                for (i in list.indices) {
                    val point = list[i]
                    val otherPoint = other[i]
                    if (point.x == otherPoint.x) {
                        val y = point.y
                        point.y = other[i].y + y
                    }
                }
            }
        }
        return list
    }

    /**
     * Always throws, so a call never returns normally.
     */
    fun StringIndex(message: String) {
        throw IllegalArgumentException(message)
    }

    /**
     * Always throws; code 5 with message "busy" gives "Error code: 5, message: busy".
     */
    fun throwSQLException(code: Int, message: String?) {
        val builder = StringBuilder()
        builder.append("Error code: $code")
        if (message != null) {
            builder.append(", message: $message")
        }
        throw SQLException(builder.toString())
    }

    /**
     * getInt throws JSONException when any of the four ids is missing. The map stays null when
     * "param" is absent or empty; otherwise each value is read as a string. The key joins type,
     * card id and host id, e.g. type 2, id 7, host 1 gives "2&7&1".
     */
    fun parseCardRequest(json: JSONObject): CardRequest {
        val cardId = json.getInt("cardId")
        val hostId = json.getInt("hostId")
        val action = json.getInt("action")
        val cardType = json.getInt("cardType")
        val param = if (json.has("param")) {
            json.getJSONObject("param")
        } else {
            JSONObject()
        }
        val keys = param.keys()
        var map: HashMap<String, String>? = null
        while (keys.hasNext()) {
            val key = keys.next()
            if (map == null) {
                map = HashMap()
            }
            map[key] = param.getString(key)
        }
        return CardRequest("$cardType&$cardId&$hostId", action, map)
    }

    // Closes [closeable], attaching a failure on close to [cause] if there is one
    fun closeFinally(closeable: AutoCloseable?, cause: Throwable?) {
        if (closeable == null) {
            return
        }
        // With a cause, a failure while closing is attached to it as suppressed, so the caller's
        // original exception is the one that surfaces.
        if (cause != null) {
            try {
                closeable.close()
            } catch (closeException: Throwable) {
                cause.addSuppressed(closeException)
            }
            return
        }
        // With no cause, an exception from close propagates to the caller.
        closeable.close()
    }

    // Null-safe comparison, null sorts first
    fun <T : Comparable<T>> compareNullable(a: T?, b: T?): Int {
        // Identity check first, so two nulls compare equal before the null rules apply.
        if (a === b) {
            return 0
        }
        if (a == null) {
            return -1
        }
        if (b == null) {
            return 1
        }
        return a.compareTo(b)
    }

    // 写入低位在前
    @JvmStatic
    fun writeIntLE(value: Int, offset: Int, len: Int, ByteArray: ByteArray) {
        // Needs 1 to 4 bytes that fit inside the array from offset.
        if (len <= 0 || len > 4 || ByteArray.size < offset + len) {
            throw IndexOutOfBoundsException("Length must be between 0 and 4")
        }
        // Writes the lowest byte first: 0x12345678 with len 2 stores 0x78 then 0x56.
        for (i in 0 until len) {
            ByteArray[offset + i] = (value ushr (i * 8)).toByte()
        }
    }

    /**
     * Reports a disconnect with code 0 to a remote controller.
     */
    fun notifyDisconnected(controller: IMediaController?) {
        if (controller != null) {
            try {
                // A RemoteException, for example from a dead controller process, is swallowed so
                // the caller goes on.
                controller.onDisconnected(0)
            } catch (e: RemoteException) {
            }
        }
    }

    // Logs [message] tagged with the calling class, method and line
    @JvmStatic
    fun logEnvCheckError(message: String) {
        val element: StackTraceElement? = Thread.currentThread().stackTrace[4]
        val location = if (element == null) {
            "EnvCheck"
        } else {
            val className = element.className
            String.format(
                "%s.%s(Line:%d)",
                className.substring(className.lastIndexOf(".") + 1),
                element.methodName,
                element.lineNumber
            )
        }
        Log.e("EnvCheck_$location", message)
    }

    /**
     * Prepares the statement, steps it once and always closes it.
     */
    fun execSQL(db: SQLiteConnection, sql: String) {
        val statement = db.prepare(sql)
        try {
            statement.step()
        } catch (e: Throwable) {
            // On failure the statement is closed with the error as cause, so a close failure is
            // suppressed and the original error is rethrown.
            try {
                throw e
            } finally {
                closeFinally(statement, e)
            }
        }
        closeFinally(statement, null)
    }

    @JvmStatic
    fun readIntFromBytes(src: ByteArray, offset: Int, len: Int, isLittle: Boolean): Int {
        // Same bounds as writeIntLE: 1 to 4 bytes inside src.
        if (len <= 0 || len > 4 || src.size < offset + len) {
            throw IndexOutOfBoundsException("Length must be between 0 and 4, src.len=${src.size}, length=$len")
        }
        var value = 0
        for (i in 0 until len) {
            // Byte i always lands at shift i*8. Little-endian reads from the front, big-endian
            // from the back. Bytes 0x12, 0x34 give 0x3412 little-endian and 0x1234 big-endian.
            val currentOffset = offset + if (isLittle) i else len - i - 1
            // Masking with 0xFF stops negative bytes from sign-extending into the higher bits.
            value = value or ((0xFF and src[currentOffset].toInt()) shl (i * 8))
        }
        return value
    }

    // Magnitude response in dB of the filter with the given denominator and numerator coefficients
    @JvmStatic
    fun computeFrequencyResponse(denominator: DoubleArray, numerator: DoubleArray, sampleRate: Int): List<DataPoint> {
        // Uses sampleRate as the number of frequency samples, falling back to 44100 when it is
        // zero or negative.
        var points = sampleRate
        if (points <= 0) {
            points = 44100
        }
        val list = ArrayList<DataPoint>()
        val num = doubleArrayOf(0.0, 0.0)
        val den = doubleArrayOf(0.0, 0.0)
        // Steps omega evenly from 0 to 2π. The transfer function is evaluated there as the sum of
        // coefficient times e^(-i·n·omega). denominator must be at least as long as numerator,
        // because it is indexed by the numerator's indices.
        for (k in 0 until points) {
            val omega = k * 6.283185307179586 / (points - 1)
            num[0] = 0.0
            num[1] = 0.0
            den[0] = 0.0
            den[1] = 0.0
            for (n in numerator.indices) {
                val phase = -n * omega
                num[0] = Math.cos(phase) * numerator[n] + num[0]
                num[1] = Math.sin(phase) * numerator[n] + num[1]
                den[0] = Math.cos(phase) * denominator[n] + den[0]
                den[1] = Math.sin(phase) * denominator[n] + den[1]
            }
            val denRe = den[0]
            val denIm = den[1]
            val denNorm = denIm * denIm + denRe * denRe
            val numRe = num[0]
            val numIm = num[1]
            // Complex division numerator/denominator: multiplies by the conjugate of the
            // denominator and divides by its squared magnitude.
            val re = (numIm * denIm + numRe * denRe) / denNorm
            val im = (numIm * denRe - numRe * denIm) / denNorm
            val magnitude = Math.sqrt(im * im + re * re)
            // x converts omega to hertz: at 44100 points, sample 22049 maps to about 22049.5. y is
            // 20·log10 of the magnitude, so a gain of 10 plots as 20 dB and 1 as 0 dB.
            list.add(DataPoint(omega / 3.141592653589793 * points / 2.0, Math.log10(magnitude) * 20.0))
        }
        // Keeps the first half, from 0 up to about the Nyquist frequency.
        return list.subList(0, list.size / 2)
    }

    @JvmStatic
    fun getCursorString(cursor: Cursor, key: String): String {
        val keyIndex = cursor.getColumnIndex(key)
        // A missing column yields an empty string instead of an index error.
        return if (keyIndex >= 0) cursor.getString(keyIndex) else ""
    }

    fun getDeviceType(context: Context): String? {
        if (!TextUtils.isEmpty(deviceType)) {
            return deviceType
        }
        // Checks in a fixed order, and the first match wins: watch, TV, PC, tablet build
        // characteristics, fold feature, and otherwise "Mobile".
        if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) {
            deviceType = "Watch"
        } else {
            val uiModeManager = context.getSystemService("uimode") as UiModeManager?
            var isTv = false
            try {
                // A missing UiModeManager throws here and is caught, so the device is treated as
                // not a TV.
                isTv = uiModeManager!!.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
            } catch (e: Exception) {
                AcLog.log("UCDeviceTypeFactory", e.toString())
            }
            if (isTv) {
                deviceType = "tv"
                return deviceType
            }
            if (context.packageManager.hasSystemFeature("android.hardware.type.pc")) {
                deviceType = "pc"
            } else {
                val characteristics: String? = SystemProperties2.get("ro.build.characteristics", "")
                var isFold = false
                if (!characteristics.isNullOrEmpty() && characteristics.contains("tablet")) {
                    deviceType = "pad"
                } else {
                    try {
                        // The fold check goes through reflection on a vendor feature manager; if
                        // the class or method is missing, isFold stays false and the result is
                        // "Mobile".
                        val clazz = Class.forName("com.oplus.content.OplusFeatureConfigManager")
                        val getInstance = clazz.getMethod("getInstance")
                        getInstance.isAccessible = true
                        val instance = getInstance.invoke(clazz)
                        val hasFeature = clazz.getMethod("hasFeature", String::class.java)
                        hasFeature.isAccessible = true
                        isFold = hasFeature.invoke(clazz.cast(instance), "oplus.hardware.type.fold") as Boolean
                    } catch (e: Exception) {
                        AcLog.log("UCDeviceTypeFactory", e.toString())
                    }
                    deviceType = if (isFold) {
                        "foldPhone"
                    } else {
                        "Mobile"
                    }
                }
            }
        }
        return deviceType
    }

    @JvmStatic
    fun getDrawable(context: Context, resId: Int): Drawable? {
        // Loads the drawable through AppCompat's resource manager.
        return ResourceManagerInternal.get().getDrawable(context, resId)
    }

    fun realHeight(context: Context): Int {
        // The maximum window bounds cover the whole display area a window can take, system bars
        // included; this WindowManager API needs Android 11 or later.
        val height = (context.getSystemService("window") as WindowManager).maximumWindowMetrics.bounds.height()
        AcLog.log("DisplayUtil", "realScreenHeight = $height")
        return height
    }

    fun realWidth(context: Context): Int {
        val width = (context.getSystemService("window") as WindowManager).maximumWindowMetrics.bounds.width()
        AcLog.log("DisplayUtil", "realScreenWidth = $width")
        return width
    }

    /**
     * Builds fixed US-English patterns instead of locale-dependent ones. FULL and LONG share a
     * time pattern, so MEDIUM date with SHORT time gives "MMM d, yyyy h:mm a". Any other style
     * throws.
     */
    fun getDateTimeFormat(dateStyle: Int, timeStyle: Int): SimpleDateFormat {
        val datePart = when (dateStyle) {
            DateFormat.FULL -> "EEEE, MMMM d, yyyy"
            DateFormat.LONG -> "MMMM d, yyyy"
            DateFormat.MEDIUM -> "MMM d, yyyy"
            DateFormat.SHORT -> "M/d/yy"
            else -> throw IllegalArgumentException("Unknown DateFormat style: $dateStyle")
        }
        val timePart = when (timeStyle) {
            DateFormat.FULL,
            DateFormat.LONG -> "h:mm:ss a z"
            DateFormat.MEDIUM -> "h:mm:ss a"
            DateFormat.SHORT -> "h:mm a"
            else -> throw IllegalArgumentException("Unknown DateFormat style: $timeStyle")
        }
        return SimpleDateFormat("$datePart $timePart", Locale.US)
    }

    @JvmStatic
    fun getZenModeBinPath(name: String): String {
        // E.g. name "rain" resolves to the zenmode folder under the app's files directory plus
        // "rain.bin".
        return getZenModeDir(AppContext.application) + File.separator + name + ".bin"
    }

    @JvmStatic
    fun getZenModeDir(application: Context): String {
        // Creates the folder on demand and returns its path whether or not mkdirs succeeded.
        val file = File(application.filesDir, "zenmode")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath
    }

    @JvmStatic
    fun getZenModeMp3Path(name: String): String {
        return getZenModeDir(AppContext.application) + File.separator + name + ".mp3"
    }

    fun grantUriPermissionIfNeed(context: Context, json: String?) {
        // Blank or null JSON means there is nothing to grant.
        if (json == null || json.isBlank()) {
            return
        }
        val parsed: Any? = if (!json.isBlank()) {
            try {
                val builder = GsonBuilder()
                builder.setLenient()
                builder.disableHtmlEscaping()
                // Lenient Gson parsing. Any parse error becomes null, which is logged before
                // returning.
                builder.create().fromJson<DeviceInfo>(json, object : TypeToken<DeviceInfo>() {}.type)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        val deviceInfo = parsed as DeviceInfo?
        if (deviceInfo == null) {
            LogUtil2.log("CursorExt", "grantUriPermissionIfNeed, deviceInfo is null")
            return
        }
        val shortcuts: List<ShortcutMenu>? = deviceInfo.shortcuts
        if (shortcuts != null) {
            for (menu in shortcuts) {
                val iconUri = menu.iconUrl
                // Only content: URIs get a grant. Other icon URLs, such as web links, are skipped.
                if (iconUri != null && iconUri.startsWith("content:")) {
                    val menuIconUri = menu.iconUrl
                    val uri: Uri? = if (menuIconUri != null) {
                        try {
                            Uri.parse(menuIconUri)
                        } catch (e: Exception) {
                            null
                        }
                    } else {
                        null
                    }
                    UriPermissions.grant(context, uri)
                }
            }
        }
        val iconUrl: String = deviceInfo.iconUrl
        // The device's own icon gets the same treatment after its shortcut icons.
        if (iconUrl.startsWith("content:")) {
            var uri: Uri? = null
            try {
                uri = Uri.parse(deviceInfo.iconUrl)
            } catch (e: Exception) {
            }
            UriPermissions.grant(context, uri)
        }
    }

    fun isFromSource(event: MotionEvent, source: Int): Boolean {
        // True only when every bit of source is set in the event's source: mask 0x1002 matches an
        // event with 0x1002 but not one with only 0x0002.
        return (event.source and source) == source
    }

    /**
     * Returning null tells OkHttp not to retry with credentials, so the challenge response goes
     * back to the caller.
     */
    override fun authenticate(route: Route?, response: Response): Request? {
        return null
    }

    /**
     * Gson calls this to create map instances, so each one it builds is a sorted, thread-safe
     * ConcurrentSkipListMap.
     */
    override fun construct(): Any {
        return ConcurrentSkipListMap<Any, Any>()
    }

    /**
     * With no groups, a single config returns that property's group as is, several configs are
     * collected into a new group, and a null or empty configs array gives null. With groups
     * present, each looked-up property is added to it and the same instance is returned.
     */
    fun mergeItems(groups: ItemGroup?, configs: Array<String>?, properties: Map<String, ItemGroup>): ItemGroup? {
        if (groups == null) {
            if (configs == null) {
                return null
            }
            if (configs.size == 1) {
                return properties[configs[0]]
            }
            if (configs.size > 1) {
                val result = ItemGroup()
                for (name in configs) {
                    result.addItem(properties[name])
                }
                return result
            }
        } else {
            if (configs != null && configs.size == 1) {
                groups.addItem(properties[configs[0]])
                return groups
            }
            if (configs != null && configs.size > 1) {
                for (name in configs) {
                    groups.addItem(properties[name])
                }
            }
        }
        return groups
    }
}
