/*
 * Gathers unrelated helpers around one class that supplies request-header values and also acts as
 * a Glide encoder, writing WebP drawables to disk unchanged. createCloudService builds the OkHttp
 * client and the Retrofit service, and uses a new instance of this class for headers when the app
 * config provides none. canonicalizeHost relies on parseIpv6 for IPv6 text and then re-prints the
 * resulting 16 bytes in compressed form. RSA encryption runs rsaEncryptFromAsset, readPemBody,
 * parsePublicKey, then rsaEncrypt, and keeps the parsed key in the shared cachedPublicKey so the
 * asset is read only once. The remaining helpers stand alone: Opus timing, color blending, theme
 * lookups, card-key parsing, duration formatting and class mapping.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PARAMETER_TYPE")

package app.callbacks

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Process
import android.os.UserManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.View
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import androidx.lifecycle.LifecycleOwner
import app.device2.BtLog
import app.devicecard4.WhitelistRepository
import com.google.android.material.resources.MaterialAttributes
import app.log.DebugLogger
import app.melody.mapper.EarphoneDtoMapper
import app.melody.params.DeviceParams
import okhttp3.logging.HttpLoggingInterceptor
import app.net.client.HeaderInterceptor
import app.net.interceptor.LoggingInterceptor
import app.net.interceptor.RetryInterceptor
import app.seedling.core.SeedlingHolder
import app.style.StyleTarget
import lookup.OptionalLookup
import com.oplus.melody.common.util.PackageUtils
import cloud.peldalix.CloudNetLogger
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.EncodeStrategy
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceEncoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.util.ByteBufferUtil
import com.customer.feedback.sdk.util.LogUtil
import com.google.common.base.Predicate
import com.oplus.melody.common.util.LogUtil2
import com.oplus.mydevices.sdk.utils.Cryptor
import com.oplus.pantanal.seedling.util.Logger
import com.platform.account.net.NetContext
import com.platform.account.net.app.AppConfig
import com.platform.account.net.app.AppEnv
import com.google.gson.Gson
import converter.GsonConverterFactory
import com.platform.account.net.netrequest.service.CloudInnerService
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.IDN
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.interfaces.RSAPublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.AbstractCollection
import java.util.ArrayList
import java.util.Arrays
import java.util.Locale
import java.util.NoSuchElementException
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPOutputStream
import javax.crypto.Cipher
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.concurrent.Task
import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.parseHexDigit
import okio.Buffer
import okio.SegmentedByteString
import retrofit2.Invocation
import retrofit2.Retrofit

/**
 * Acts as a DeviceParams source and as a Glide ResourceEncoder that stores a WebP drawable's
 * original bytes. Version details come from the package, while the push, user-device and
 * instant-version values are empty or null. All helpers live in the companion object.
 */
class AppUtils : DeviceParams, ResourceEncoder<WebpDrawable> {

    /**
     * Builds "/<version code>/<package name>" from NetContext.context, so NetContext.context must
     * be set before the first call.
     */
    override fun extApp(): String {
        val context = NetContext.context
        return "/" + PackageUtils.getVersionCode(context, context.packageName) + "/" + NetContext.context.packageName
    }

    override fun fromPkg(context: Context): String {
        return context.packageName
    }

    override fun fromPkgVersion(context: Context, packageName: String): Int {
        return PackageUtils.getVersionCode(context, packageName)
    }

    /**
     * Copies the drawable's backing byte buffer into the file without re-encoding it. A failed
     * write returns false instead of throwing. The warning is logged only when the "WebpEncoder"
     * tag is loggable at level 5 (Log.WARN).
     */
    override fun encode(data: Resource<WebpDrawable>, file: File, options: Options): Boolean {
        val drawable = data.get()
        return try {
            ByteBufferUtil.toFile(drawable.buffer, file)
            true
        } catch (e: IOException) {
            if (Log.isLoggable("WebpEncoder", 5)) {
                Log.w("WebpEncoder", "Failed to encode WebP drawable data", e)
            }
            false
        }
    }

    /**
     * createCloudService hands an instance of this class to HeaderInterceptor when no
     * bizHeaderManager is configured, so these empty and null values are what that interceptor
     * receives in that case.
     */
    override fun instantVerson(): String {
        return ""
    }

    /**
     * SOURCE tells Glide that the cached file is the original data, which matches encode copying
     * the buffer as it is.
     */
    override fun getEncodeStrategy(options: Options): EncodeStrategy {
        return EncodeStrategy.SOURCE
    }

    override fun pushId(): String? {
        return null
    }

    override fun userDeviceID(): String? {
        return null
    }

    fun applyStyle(target: StyleTarget, start: Float, end: Float) {
        throw NullPointerException()
    }

    companion object {
        @JvmField
        var enabled: Boolean = false

        @JvmField
        var state: Int = 0

        @JvmField
        var initialized: Boolean = false

        @JvmField
        var started: Boolean = false

        @JvmField
        var finished: Boolean = false

        @JvmField
        var region: String = "CN"

        @JvmField
        var instance: AppUtils? = null

        /**
         * Returns the one coroutine scope tied to this lifecycle, creating it on first use. The
         * scope lives on the main thread and is cancelled together with the lifecycle.
         */
        @JvmStatic
        fun getLifecycleCoroutineScope(owner: LifecycleOwner): LifecycleCoroutineScopeImpl {
            val lifecycle = owner.lifecycle
            while (true) {
                // internalScopeRef is shared by every caller for this lifecycle. The outer loop
                // ends only once it holds a scope, either one that already exists or the one this
                // call installs.
                val scopeRef = lifecycle.internalScopeRef
                val existing = scopeRef.get() as LifecycleCoroutineScopeImpl?
                if (existing != null) {
                    return existing
                }
                // The SupervisorJob keeps one failing child from cancelling the whole scope.
                // Main.immediate skips re-dispatch when the caller is already on the main thread.
                val context = SupervisorJob(null) + Dispatchers.Main.immediate
                val newScope = LifecycleCoroutineScopeImpl(lifecycle, context)

                do {
                    // A compareAndSet from null lets exactly one racing caller install its scope.
                    // A caller that loses the race sees a non-null ref, leaves the inner loop and
                    // returns the winner's scope on the next outer pass. The CAS is retried only
                    // while the ref still reads null.
                    if (scopeRef.compareAndSet(null, newScope)) {
                        newScope.launch(Dispatchers.Main.immediate) {
                            // Registration runs on the main thread. DESTROYED ranks below
                            // INITIALIZED, so on a destroyed lifecycle the new scope cancels
                            // itself instead of observing.
                            if (lifecycle.currentState >= Lifecycle.State.INITIALIZED) {
                                lifecycle.addObserver(newScope)
                            } else {
                                coroutineContext.cancel()
                            }
                        }
                        return newScope
                    }
                } while (scopeRef.get() == null)
            }
        }

        /**
         * Returns an Opus packet's duration in microseconds, read from its TOC byte and, when
         * needed, the frame-count byte that follows it.
         */
        @JvmStatic
        fun opusPacketDuration(toc: Byte, countByte: Byte): Long {
            val tocValue = toc.toInt() and 0xff
            // The low two bits pick the frame count. Code 0 means one frame, codes 1 and 2 mean
            // two frames, and code 3 takes the count from the low six bits of countByte.
            val frameCountCode = toc.toInt() and 3
            val frameCount = when (frameCountCode) {
                0 -> 1
                1, 2 -> 2
                else -> countByte.toInt() and 63
            }
            // The config is the top five bits of the TOC byte. Configs 16 to 31 use 2.5, 5, 10 or
            // 20 ms, chosen by the low two bits. Configs 12 to 15 use 10 or 20 ms, chosen by bit
            // 0. Configs 0 to 11 use 10, 20, 40 or 60 ms.
            val config = tocValue shr 3
            val sizeIndex = config and 3
            val frameDuration = if (config >= 16) {
                2500 shl sizeIndex
            } else if (config >= 12) {
                10000 shl (config and 1)
            } else if (sizeIndex == 3) {
                60000
            } else {
                10000 shl sizeIndex
            }
            // Example: TOC 0x78 gives config 15 and code 0, so 1 × 20000 = 20000 µs. TOC 0xFB with
            // count byte 0x03 gives config 31 and code 3, so 3 × 20000 = 60000 µs.
            return frameCount.toLong() * frameDuration
        }

        @JvmStatic
        fun createCloudService(baseUrl: String): Any {
            // This is double-checked creation. The second null check inside the lock stops two
            // threads that both saw null from each creating a holder.
            if (SeedlingHolder.sInstance == null) {
                synchronized(SeedlingHolder::class.java) {
                    if (SeedlingHolder.sInstance == null) {
                        SeedlingHolder.sInstance = SeedlingHolder()
                    }
                }
            }
            val headerManager: DeviceParams
            val list = ArrayList<Interceptor>()
            val appConfig: AppConfig? = NetContext.appConfig
            val bizHeaderManager: DeviceParams? = appConfig?.bizHeaderManager
            // A header manager from the app config takes priority. Otherwise a new AppUtils
            // supplies its mostly empty default values.
            if (bizHeaderManager != null) {
                headerManager = bizHeaderManager
            } else {
                headerManager = AppUtils()
            }

            val headerInterceptor = HeaderInterceptor(NetContext.context, headerManager)
            val loggingInterceptor = LoggingInterceptor()
            val retryInterceptor = RetryInterceptor()
            val bodyLogInterceptor = HttpLoggingInterceptor(EarphoneDtoMapper(10))
            val envConfig: AppConfig? = NetContext.appConfig
            // Full bodies are logged only when a config exists and its environment is not RELEASE.
            // A missing config is treated like release and gets BASIC logging.
            if (envConfig != null && envConfig.appEnv != AppEnv.RELEASE) {
                bodyLogInterceptor.level = HttpLoggingInterceptor.Level.BODY
            } else {
                bodyLogInterceptor.level = HttpLoggingInterceptor.Level.BASIC
            }
            // OkHttp runs application interceptors in the order they are added. Each request
            // therefore passes the header, logging, retry and body-logging interceptors in turn,
            // and responses come back through them in reverse.
            list.add(headerInterceptor)
            list.add(loggingInterceptor)
            list.add(retryInterceptor)
            list.add(bodyLogInterceptor)
            val interceptors = ArrayList<Interceptor>()
            interceptors.addAll(list)

            val clientConfig: AppConfig? = NetContext.appConfig
            clientConfig?.okHttpClientConfig
            val builder = OkHttpClient.Builder()
            // The connect, read and write timeouts are all fixed at 30 seconds, whatever the
            // config holds.
            val timeout = 30L
            val unit = TimeUnit.SECONDS
            builder.connectTimeout(timeout, unit)
            builder.readTimeout(timeout, unit)
            builder.writeTimeout(timeout, unit)
            val iterator = interceptors.iterator()
            while (iterator.hasNext()) {
                builder.addInterceptor(iterator.next())
            }
            val okHttpClient = builder.build()
            val retrofitBuilder = Retrofit.Builder()
            retrofitBuilder.baseUrl(baseUrl)
            retrofitBuilder.client(okHttpClient)
            val retrofitConfig: AppConfig? = NetContext.appConfig
            retrofitConfig?.retrofitConfig
            // Request and response bodies are converted with a default Gson instance.
            retrofitBuilder.addConverterFactory(GsonConverterFactory().apply { gson = Gson() })
            val retrofit = retrofitBuilder.build()
            // The return type is Any, so callers must cast the result to CloudInnerService.
            val cloudInnerService = retrofit.create(CloudInnerService::class.java)
            return cloudInnerService
        }

        @JvmStatic
        fun getUserType(context: Context): String {
            if (Process.myUid() / 100000 == 0) {
                return "P"
            } else {
                val userManager =
                    context.getSystemService(Context.USER_SERVICE) as UserManager?
                val isDemoUser = if (userManager != null) {
                    userManager.isDemoUser()
                } else {
                    false
                }
                return if (isDemoUser) "D" else "S"
            }
        }

        @JvmStatic
        fun grantUriPermissions(context: Context?, uri: Uri?) {
            if (uri != null) {
                try {
                    context?.grantUriPermission("com.heytap.mydevices", uri, 1)
                    context?.grantUriPermission("com.coloros.assistantscreen", uri, 1)
                    context?.grantUriPermission("com.android.launcher", uri, 1)
                } catch (e: Exception) {
                    DebugLogger.log("UriPermissionUtils", "grant uri error! ${e.message}")
                }

            }
        }

        @JvmStatic
        fun isHighSignal(color: Int): Boolean {
            return color != 0 && ColorUtils.calculateLuminance(color) > 0.5
        }

        // Checks whether the first code points of the buffer look like text.
        @JvmStatic
        fun isTextBuffer(buffer: Buffer): Boolean {
            try {
                val prefix = Buffer()
                val byteCount = buffer.size
                // Works on a copy of at most the first 64 bytes, so the caller's buffer is not
                // consumed.
                buffer.copyTo(prefix, 0L, if (byteCount <= 64L) byteCount else 64.toLong())
                var result = true

                // At most 16 code points are checked, and an empty or shorter buffer ends early
                // with true. Any control character that is not whitespace, such as NUL, gives
                // false.
                for (i in 0..15) {
                    if (prefix.exhausted()) return result
                    val codePoint = prefix.readUtf8CodePoint()
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        return false
                    }
                }

                return result
            } catch (e: EOFException) {
                return false
            }

        }

        @JvmStatic
        fun isSupportSpp(deviceName: String?): Boolean {
            if (TextUtils.isEmpty(deviceName)) {
                LogUtil2.log("Products", "isSupportSpp deviceName is empty!")
                return true
            } else {
                val dto = WhitelistRepository.getInstance().matchConfig(null, deviceName)
                if (dto == null) {
                    LogUtil2.log(
                        "Products",
                        "isSupportSpp NOT_FOUND deviceName=${LogUtil2.mask(deviceName)}"
                    )
                    return true
                } else {
                    return dto.supportSpp
                }
            }
        }

        @JvmStatic
        fun blendColor(overlayAlpha: Float, backgroundColor: Int, overlayColor: Int): Int {
            val alpha = Math.round(Color.alpha(overlayColor) * overlayAlpha)
            return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(overlayColor, alpha), backgroundColor)
        }

        @JvmStatic
        fun binarySearchIndex(byteString: SegmentedByteString, pos: Int): Int {
            val target = pos + 1
            var low = 0
            var high = byteString.segments.size - 1

            while (low <= high) {
                // This computes (low + high) ushr 1, because infix ushr binds more loosely than +.
                // The unsigned shift keeps the midpoint non-negative even if the sum overflows.
                val mid = low + high ushr 1
                val value = byteString.directory[mid]
                if (value < target) {
                    low = mid + 1
                } else {
                    if (value <= target) {
                        return mid
                    }

                    high = mid - 1
                }
            }

            val notFound = -low - 1
            return notFound.inv()
        }

        @JvmStatic
        fun removeIfInRange(list: MutableList<Any?>, predicate: Predicate<Any?>, to: Int, from: Int) {
            var index = list.size - 1

            while (index > from) {
                if (predicate.apply(list[index])) {
                    list.removeAt(index)
                }
                --index
            }

            index = from - 1
            while (index >= to) {
                list.removeAt(index)
                --index
            }
        }

        @JvmStatic
        fun canonicalizeHost(host: String): String? {
            if (host.contains(":")) {
                val address: InetAddress?
                if (host.startsWith("[") && host.endsWith("]")) {
                    address = parseIpv6(1, host.length - 1, host)
                } else {
                    address = parseIpv6(0, host.length, host)
                }

                if (address != null) {
                    val bytes: ByteArray = address.address
                    if (bytes.size != 16) {
                        if (bytes.size == 4) {
                            return address.hostAddress
                        }

                        throw AssertionError("Invalid IPv6 address: '$host'")
                    }
                    // Find the longest run of zero groups, which is written as "::".
                    var longestRunOffset = -1
                    var longestRunLength = 0

                    var offset = 0
                    while (offset < bytes.size) {
                        var runEnd = offset
                        while (runEnd < 16 && bytes[runEnd].toInt() == 0 && bytes[runEnd + 1].toInt() == 0) {
                            runEnd += 2
                        }

                        val runLength = runEnd - offset
                        // Only runs of at least two zero groups (4 bytes) qualify, and the strict
                        // > keeps the first of equally long runs. For 2001:db8:0:0:1:0:0:1 the run
                        // at offset 4 wins, giving 2001:db8::1:0:0:1.
                        if (runLength > longestRunLength && runLength >= 4) {
                            longestRunOffset = offset
                            longestRunLength = runLength
                        }

                        // runEnd points at a non-zero group or at 16, so skipping two more bytes
                        // never misses the start of a run.
                        offset = runEnd + 2
                    }

                    val result = Buffer()
                    var index = 0
                    while (index < bytes.size) {
                        // The compressed run prints one ':', and the following group supplies the
                        // second through its own leading ':'. A run that reaches the end has no
                        // following group, so the second ':' is written here, as in "1::" or "::".
                        if (index == longestRunOffset) {
                            result.writeByte(58)
                            index += longestRunLength
                            if (index == 16) {
                                result.writeByte(58)
                            }
                        } else {
                            if (index > 0) {
                                result.writeByte(58)
                            }
                            val group = (bytes[index].toInt() and 255).shl(8) or (bytes[index + 1].toInt() and 255)
                            // Each group prints in hex without leading zeros, so bytes 0x0d 0xb8
                            // print as db8.
                            result.writeHexadecimalUnsignedLong(group.toLong())
                            index += 2
                        }
                    }

                    return result.readUtf8()
                }
            } else {
                try {
                    val asciiHost: String = IDN.toASCII(host).lowercase(Locale.US)
                    if (!asciiHost.isEmpty()) {
                        for (c in asciiHost) {
                            if (c.code <= 31 || c.code >= 127 || " #%/:?@[\\]".indexOf(c) != -1) {
                                return null
                            }
                        }
                        return asciiHost
                    }
                } catch (e: IllegalArgumentException) {
                    // Not a valid internationalized host name.
                }
                return null
            }
            return null
        }

        @JvmStatic
        fun parseKeyAndIv(value: String): Cryptor.EncryptedPayload {
            // Splits on the literal "|IV|" and passes the first and last pieces to
            // EncryptedPayload in that order. Without the marker, both arguments are the whole
            // string. With several markers, the middle pieces are dropped.
            val parts = value.split("|IV|")
            return Cryptor.EncryptedPayload(
                parts.first(),
                parts.last()
            )
        }

        @JvmStatic
        fun parseCardId(cardKey: String): Int {
            return try {
                Integer.parseInt(cardKey.split("&")[1])
            } catch (e: Throwable) {
                val error = Result.failure<Int>(e).exceptionOrNull()
                if (error != null) {
                    EarphoneDtoMapper.logError(
                        "getCardId has error ",
                        error.message,
                        Logger,
                        "SEEDLING_SUPPORT_SDK(3000008)"
                    )
                }

                0
            }
        }

        @JvmStatic
        fun absFloat(value: Float): Float {
            return if (value > 0.0f) value else -value
        }

        @JvmStatic
        fun logFormatted(task: Task, queue: TaskQueue, message: String) {
            TaskRunner.logger.fine(queue.name + " " + String.format("%-22s", message) + ": " + task.name)
        }

        @JvmStatic
        fun parseCardType(cardKey: String): Int {
            return try {
                Integer.parseInt(cardKey.split("&")[0])
            } catch (e: Throwable) {
                val error = Result.failure<Int>(e).exceptionOrNull()
                if (error != null) {
                    EarphoneDtoMapper.logError(
                        "getCardType has error ",
                        error.message,
                        Logger,
                        "SEEDLING_SUPPORT_SDK(3000008)"
                    )
                }

                0
            }
        }

        @JvmStatic
        fun buildFrameList(header: ByteArray): ArrayList<ByteArray> {
            val preSkipNanos = ((header[11].toInt() and 255).shl(8) or (header[10].toInt() and 255)) * 1000000000L / 48000L
            val list = ArrayList<ByteArray>(3)
            list.add(header)
            list.add(ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(preSkipNanos).array())
            list.add(ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(80000000L).array())
            return list
        }

        @JvmStatic
        fun parseHostId(cardKey: String): Int {
            return try {
                Integer.parseInt(cardKey.split("&")[2])
            } catch (e: Throwable) {
                val error = Result.failure<Int>(e).exceptionOrNull()
                if (error != null) {
                    EarphoneDtoMapper.logError(
                        "getHostId has error ",
                        error.message,
                        Logger,
                        "SEEDLING_SUPPORT_SDK(3000008)"
                    )
                }

                0
            }
        }

        @JvmStatic
        fun closeWithSuppressed(closeable: Closeable?, cause: Throwable?) {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close()
                } else {
                    try {
                        closeable.close()
                    } catch (closeException: Throwable) {
                        cause.addSuppressed(closeException)
                    }

                }
            }
        }

        @JvmStatic
        fun parseIpv6(start: Int, limit: Int, input: String): InetAddress? {
            val address = ByteArray(16)
            var b = 0
            var compress = -1
            var groupOffset = -1
            var i = start

            loop@ while (i < limit) {
                // Once eight groups are written, any further text makes the address too long.
                if (b == 16) {
                    return null
                }

                // A second "::" is rejected. The first reserves two zero bytes and records
                // compress after them. Bytes written from compress onward are moved to the end
                // once parsing finishes.
                if (i + 2 <= limit && input.startsWith("::", i)) {
                    if (compress != -1) {
                        return null
                    }

                    b += 2
                    compress = b
                    if (i + 2 == limit) {
                        break
                    }
                    groupOffset = i + 2
                } else {
                    // After the first group, each group must follow a ':'. A '.' instead means the
                    // group just read was really the first IPv4 octet.
                    if (b != 0) {
                        if (!input.startsWith(":", i)) {
                            if (input.startsWith(".", i)) {
                                // A dotted IPv4 suffix fills the last four bytes.
                                val addressStart = b - 2
                                // Overwrites that last group by re-reading its text from
                                // groupOffset as decimal octets. Each octet has 1 to 3 digits, no
                                // leading zero unless it is 0 itself, and a value of at most 255.
                                var addressOffset = addressStart
                                var pos = groupOffset
                                while (pos < limit) {
                                    if (addressOffset == 16) {
                                        return null
                                    }

                                    if (addressOffset != addressStart) {
                                        if (input[pos] != '.') {
                                            return null
                                        }
                                        pos++
                                    }

                                    var value = 0
                                    var end = pos
                                    while (end < limit) {
                                        val c = input[end]
                                        if (c < '0' || c > '9') {
                                            break
                                        }
                                        if (value == 0 && pos != end) {
                                            return null
                                        }
                                        value = value * 10 + (c - '0')
                                        if (value > 255) {
                                            return null
                                        }
                                        end++
                                    }

                                    if (end - pos == 0) {
                                        return null
                                    }

                                    address[addressOffset] = value.toByte()
                                    addressOffset++
                                    pos = end
                                }

                                if (addressOffset == b + 2) {
                                    b += 2
                                    break@loop
                                }
                            }
                            return null
                        }
                        i++
                    }
                    groupOffset = i
                }

                var value = 0
                i = groupOffset
                // Reads up to the next non-hex character. A group needs 1 to 4 digits, so an empty
                // group or 12345 is rejected.
                while (i < limit) {
                    val hexDigit = input[i].parseHexDigit()
                    if (hexDigit == -1) {
                        break
                    }
                    value = (value shl 4) + hexDigit
                    i++
                }

                val groupLength = i - groupOffset
                if (groupLength == 0 || groupLength > 4) {
                    return null
                }

                address[b++] = (value ushr 8 and 255).toByte()
                address[b++] = (value and 255).toByte()
            }

            // Fewer than 16 bytes is valid only with "::". The bytes after compress move to the
            // end and the gap is zeroed. For ::1, b is 4 and compress is 2, so bytes 2 and 3 move
            // to 14 and 15, and bytes 2 to 13 become 0.
            if (b != 16) {
                if (compress == -1) {
                    return null
                }

                val count = b - compress
                System.arraycopy(address, compress, address, 16 - count, count)
                Arrays.fill(address, compress, 16 - b + compress, 0.toByte())
            }

            // The address is built from raw bytes, so no name lookup takes place.
            return InetAddress.getByAddress(address)
        }

        @JvmStatic
        fun verifyRsaSignature(data: String?, signature: String?): Boolean {
            val verified = try {
                val keyFactory = KeyFactory.getInstance("RSA")
                val keyBytes = Base64.decode(
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDpgSW5VkZ6/xvh+wMXezrOokNdiupuvuMj4RVJy44byWDupl4H37z907A26RVdFzMeyLUQB4rsDIaXdxCODlljWW+/K96uF5MsDtOFUBw7VlOclIjcYTv/YDQEul8JoXoOuy1Yf3b5sbTpTuVTcl97tAuLJ8PoGe2K7N3B1eUQqQIDAQAB",
                    2
                )
                val publicKey = keyFactory.generatePublic(X509EncodedKeySpec(keyBytes))

                Signature.getInstance("SHA1WithRSA").run {
                    initVerify(publicKey)
                    update(data!!.toByteArray(StandardCharsets.UTF_8))
                    verify(Base64.decode(signature, 2))
                }
            } catch (e: Exception) {
                CloudNetLogger.error("RsaCoder", e.toString())
                false
            }

            return verified
        }

        /**
         * Set by the first rsaEncryptFromAsset call that parses the asset key; later calls reuse
         * it and skip the asset.
         */
        @JvmField
        var cachedPublicKey: RSAPublicKey? = null

        @JvmStatic
        fun rsaEncryptFromAsset(context: Context?, data: String?): String {
            return try {
                if (AppUtils.cachedPublicKey == null) {
                    val assets = context!!.getApplicationContext().getResources().getAssets()
                    val stream = assets.open("feedback_public_key.pem")

                    val key: RSAPublicKey
                    try {
                        key = parsePublicKey(readPemBody(stream))
                    } catch (e: IOException) {
                        throw IOException("公钥数据流读取错误")
                    } catch (e: NullPointerException) {
                        throw IOException("公钥输入流为空")
                    }
                    AppUtils.cachedPublicKey = key
                    stream.close()
                }

                rsaEncrypt(data!!, AppUtils.cachedPublicKey!!)
            } catch (e: Exception) {
                LogUtil.e(
                    "RsaUtil",
                    "exceptionInfo：$e"
                )
                ""
            }
        }

        // Returns the PEM body without the "-----" marker lines.
        @JvmStatic
        fun readPemBody(inputStream: InputStream?): String {
            val reader =
                BufferedReader(InputStreamReader(inputStream, "UTF-8"))
            val builder = java.lang.StringBuilder()

            while (true) {
                val line = reader.readLine() ?: return builder.toString()

                // Lines starting with '-' are the markers. Each kept line is followed by '\r', so
                // a two-line body becomes "line1\rline2\r".
                if (line[0] != '-') {
                    builder.append(line)
                    builder.append('\r')
                }
            }
        }

        @JvmStatic
        fun rsaEncrypt(data: String, key: RSAPublicKey): String {
            val cipher =
                Cipher.getInstance("RSA/None/PKCS1Padding")
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, key)
            // Lengths and offsets count UTF-8 bytes, not characters, and the string is re-encoded
            // for each block.
            val length = data.toByteArray().size
            val output = ByteArrayOutputStream()
            var offset = 0
            var blockIndex = 0

            // Encrypt in blocks of at most 117 bytes.
            while (length - offset > 0) {
                // 117 is 128 minus the 11 bytes that PKCS#1 v1.5 padding needs, which is the limit
                // for a 1024-bit key. Each block becomes its own ciphertext and the results are
                // concatenated; for example, 300 bytes split into 117, 117 and 66.
                val remaining = length - offset
                val block: ByteArray = if (remaining > 117) {
                    cipher.doFinal(data.toByteArray(), offset, 117)
                } else {
                    cipher.doFinal(data.toByteArray(), offset, remaining)
                }

                output.write(block, 0, block.size)
                blockIndex++
                offset = blockIndex * 117
            }

            val encrypted = output.toByteArray()
            output.close()
            // The concatenated ciphertext is returned as Base64 without line breaks (flag 2).
            return Base64.encodeToString(encrypted, 2)
        }

        @JvmStatic
        fun gzipFile(path: String, deleteSource: Boolean): String {
            val file = File(path)
            val gzPath = file.getPath() + ".gz"
            FileInputStream(file).use { input ->
                FileOutputStream(gzPath).use { output ->
                    GZIPOutputStream(output).use { gzip ->
                        val buffer = ByteArray(5120)

                        while (true) {
                            val read = input.read(buffer, 0, 5120)
                            if (read == -1) {
                                break
                            }
                            gzip.write(buffer, 0, read)
                        }
                    }
                }
            }
            // Closing the gzip stream (the innermost use) writes the trailer. The source is deleted
            // only after that and the output have been closed. An existing .gz file is overwritten.
            if (deleteSource) {
                file.delete()
            }
            return gzPath
        }

        @JvmStatic
        fun parsePublicKey(encodedKey: String?): RSAPublicKey {
            try {
                val keyBytes = Base64.decode(encodedKey, 0)
                val keyFactory = KeyFactory.getInstance("RSA")
                val publicKey = keyFactory.generatePublic(X509EncodedKeySpec(keyBytes))
                return publicKey as RSAPublicKey
            } catch (e: NoSuchAlgorithmException) {
                throw IOException("无此算法")
            } catch (e: InvalidKeySpecException) {
                throw IOException("公钥非法")
            } catch (e: NullPointerException) {
                throw IOException("公钥数据为空")
            }
        }

        @JvmStatic
        fun formatDuration(nanos: Long): String {
            val s: String
            if (nanos <= -999500000L) {
                s = "${(nanos - 500000000L) / 1000000000L} s "
            } else if (nanos <= -999500L) {
                s = "${(nanos - 500000L) / 1000000L} ms"
            } else if (nanos <= 0L) {
                s = "${(nanos - 500L) / 1000L} µs"
            } else if (nanos < 999500L) {
                s = "${(nanos + 500L) / 1000L} µs"
            } else if (nanos < 999500000L) {
                s = "${(nanos + 500000L) / 1000000L} ms"
            } else {
                s = "${(nanos + 500000000L) / 1000000000L} s "
            }

            return String.format("%6s", s)
        }

        @JvmStatic
        fun getAnnotation(request: Request?, annotationClass: Class<*>): Annotation? {
            if (request != null) {
                val annotations: Array<Annotation> =
                    request.tag(Invocation::class.java)!!.method().declaredAnnotations
                for (annotation in annotations) {
                    if (annotationClass == annotation.annotationClass.java) {
                        return annotation
                    }
                }
            }

            return null
        }

        @JvmStatic
        fun getBatteryLevel(device: BluetoothDevice?): Int {
            try {
                val level = OptionalLookup.lookup(device, "getBatteryLevel") as Int?
                if (level != null) {
                    return level
                }
            } catch (e: Exception) {
                BtLog.logWarning("BluetoothDeviceNative", e.toString())
            }

            return -1
        }

        @JvmStatic
        fun getThemedColor(attr: Int, view: View): Int {
            val context = view.getContext()
            val viewClass: Class<*> = view.javaClass
            return MaterialAttributes.resolveOrThrow(context, attr, viewClass.getCanonicalName())
        }

        /** [from] blended toward [to] by [ratio] (0 gives [from], 1 gives [to]). */
        @JvmStatic
        fun blendColors(ratio: Float, from: Int, to: Int): Int =
            androidx.core.graphics.ColorUtils.blendARGB(from, to, ratio)

        @JvmStatic
        fun resolveAttrData(context: Context, attr: Int, defaultValue: Int): Int {
            val typedValue: TypedValue? = MaterialAttributes.resolve(context, attr)
            return typedValue?.data ?: defaultValue
        }

        @JvmStatic
        fun firstOrDefault(collection: AbstractCollection<*>, defaultValue: String): Any? {
            val iterator = collection.iterator()
            return if (iterator.hasNext()) iterator.next() else defaultValue
        }

        @JvmStatic
        fun getJavaClass(kClass: KClass<*>): Class<*> {
            return (kClass as ClassBasedDeclarationContainer).jClass
        }

        @JvmStatic
        fun getWrapperClass(kClass: KClass<*>): Class<*> {
            val jClass = (kClass as ClassBasedDeclarationContainer).jClass
            if (jClass.isPrimitive()) {
                when (jClass.name) {
                    "boolean" -> return Boolean::class.javaObjectType
                    "int" -> return Int::class.javaObjectType
                    "long" -> return Long::class.javaObjectType
                    "float" -> return Float::class.javaObjectType
                    "double" -> return Double::class.javaObjectType
                    "char" -> return Char::class.javaObjectType
                    "byte" -> return Byte::class.javaObjectType
                    "short" -> return Short::class.javaObjectType
                    "void" -> return Void::class.java
                    else -> {}
                }
            }
            return jClass
        }

        @JvmStatic
        fun lastElement(iterable: Iterable<Any?>): Any? {
            if (iterable !is List<*>) {
                val iterator = iterable.iterator()
                var element: Any?

                do {
                    element = iterator.next()
                } while (iterator.hasNext())

                return element
            } else {
                val list = iterable as List<Any?>
                if (iterable.isEmpty()) {
                    throw NoSuchElementException()
                } else {
                    return list.get(list.size - 1)
                }
            }
        }
    }
}
