/*
 * Gathers unrelated helpers behind one class: an instance serves as a Gson object constructor, an
 * account UI callback, an InstanceProvider and an OkHttp DNS resolver, while the companion holds
 * static utilities. The largest group is the track* methods. Each builds a report object and
 * passes it to trackEvent, which runs it on the common ForkJoinPool. All of them except
 * trackErrorMsg first check the earbuds address; if it is empty or DeviceUtils.isEarAddressValid
 * rejects it, they log and drop the event. splitSignedKey cuts the key and tail out of the Base64
 * blob only after verifySignature accepts it. The only mutable state these methods share is the
 * lazily created background executor.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import app.analytics.AISummaryStateTask
import app.analytics.DialogYourDeviceReport
import app.analytics.ExpStageReport
import app.analytics.LeConnectSppReport
import app.analytics.ResultCostReport
import app.analytics.StayTimeReport
import app.analytics.WearStateReport
import app.analytics.ThemeCarouselReport
import app.analytics.TipFindReport
import media.MediaType
import app.analytics.model.DialogType
import app.analytics.model.UserAction
import app.async.ErrorFactory
import app.async.ReportResultTask
import app.codec.ByteCodec
import app.contract.InstanceProvider
import com.google.android.material.shape.CornerTreatment
import androidx.sqlite.SQLiteStatement
import app.device.DeviceUtils
import app.device2.BtLog
import app.devicecard5.DispatchTask
import app.func.OneArgFunction
import app.guide.DatabaseActionFunction
import retrofit2.Invocation
import app.room.MappedStatement
import app.runtime.ThreadNameFactory
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import app.shield.KeyVerifier
import app.shield.ShieldLog
import app.shield.SignatureHelper
import app.suppress.ThrowableSupportHolder
import event.AnalyticsEventBuilder
import cloud.peldalix.CloudNetLogger
import com.customer.feedback.sdk.util.LogUtil
import com.google.android.material.internal.ViewUtils
import com.google.gson.internal.ObjectConstructor
import com.heytap.usercenter.accountsdk.AccountAgentClient
import com.heytap.usercenter.accountsdk.AccountUiCallback
import com.oplus.melody.app.discovery.DeviceInfoMapper
import com.oplus.melody.common.util.HexUtils
import com.oplus.melody.model.db.PersonalThemeRecord
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryTask
import com.oplus.melody.model.repository.earphone.EarphoneSummaryTask
import com.platform.account.net.NetContext
import dress.DressTask
import app.melody.mapper.EarphoneDtoMapper
import okhttp3.Dns
import okhttp3.Request
import java.io.BufferedReader
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.PrintWriter
import java.io.StringWriter
import java.net.InetAddress
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.SignatureException
import java.util.ArrayList
import java.util.Arrays
import java.util.Base64
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ForkJoinPool
import kotlin.collections.asList as arrayAsList

/**
 * The one object fills four interfaces at once. `kind` is read only by construct; the other
 * overrides ignore it.
 */
class SharedUtils(@JvmField val kind: Int) : ObjectConstructor<Any?>, AccountUiCallback, InstanceProvider,
    Dns {

    /**
     * Delegates to the AccountAgentClient singleton, so the answer reflects that client's state
     * and not this instance's.
     */
    override fun isForeground(): Boolean {
        return AccountAgentClient.get().isForeground
    }

    /**
     * Returns true unconditionally, whatever `kind` is.
     */
    override fun isShowAcPage(): Boolean {
        return true
    }

    /**
     * Uses the system resolver for OkHttp. A NullPointerException from InetAddress is rethrown as
     * an UnknownHostException with the original as its cause, so callers that only handle
     * IOException still see the failure.
     */
    override fun lookup(hostname: String): List<InetAddress> {
        try {
            return InetAddress.getAllByName(hostname).toList()
        } catch (e: NullPointerException) {
            val unknownHostException = UnknownHostException("Broken system behaviour for dns lookup of $hostname")
            unknownHostException.initCause(e)
            throw unknownHostException
        }
    }

    /**
     * Gson calls this to create an empty container for deserialization. Kind 13 yields a
     * LinkedHashSet and every other kind a LinkedHashMap; both keep insertion order.
     */
    override fun construct(): Any = when (kind) {
        13 -> LinkedHashSet<Any>()
        else -> LinkedHashMap<Any, Any>()
    }

    companion object {
        @JvmField
        var baseDpi: Float = 160.0f
        @JvmField
        var dpScale: Float = 0.008333334f
        /**
         * Null until the first getBackgroundExecutor call, which creates it and then reuses it.
         */
        @JvmField
        var executor: ExecutorService? = null
        @JvmField
        var minScale: Float = 0.1f
        @JvmField
        var tag: String = ""

        /**
         * Returns "0" when there is no active network, or when any exception is thrown (for
         * example if NetContext.context is not set yet). Otherwise it returns the upper-cased type
         * name. For a MOBILE network with non-empty extraInfo, the upper-cased extraInfo is
         * returned instead, so a mobile connection can report something other than "MOBILE".
         */
        @JvmStatic
		fun getActiveNetworkType(): String {
            var networkType = "0"
            try {
                val activeNetworkInfo = (NetContext.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
                if (activeNetworkInfo != null) {
                    networkType = activeNetworkInfo.typeName.uppercase(Locale.getDefault())
                    if ("MOBILE".equals(networkType, ignoreCase = true)) {
                        val extraInfo = activeNetworkInfo.extraInfo
                        if (!TextUtils.isEmpty(extraInfo)) {
                            return extraInfo.uppercase(Locale.getDefault())
                        }
                    }
                }
                return networkType
            } catch (e: Exception) {
                CloudNetLogger.error("NetInfoHelper", e.toString())
                return networkType
            }
        }

        @JvmStatic
		fun isMediaContentUri(uri: Uri?): Boolean = uri != null && "content" == uri.scheme && "media" == uri.authority

        /**
         * Rebuilds the signed bytes from the package's SHA1 signing digest and the pieces of the
         * decoded key, then checks the embedded signature with SHA256withECDSA. Malformed input is
         * not caught here: a null key fails in the Base64 decoder, and a blob too short for its
         * stated key length fails in arraycopy or in sizing the arrays. splitSignedKey catches
         * those exceptions.
         */
        @JvmStatic
		fun verifySignature(context: Context, packageName: String?, signedKey: String?): Boolean {
            // Layout of the decoded key: header byte, signature, 4 tail bytes, key, 4 bytes of key length.
            val decode = Base64.getDecoder().decode(signedKey)
            val header = byteArrayOf(decode[0])
            val version = byteArrayOf(8.toByte())
            val lengthBytes = ByteArray(4)
            // Offsets are counted from the end. For example, with a 100-byte blob and keyLength
            // 20, the length sits at 96..99, the key at 76..95 and the tail at 72..75. The
            // signature is 1..71, which is 100 - 20 - 9 = 71 bytes.
            System.arraycopy(decode, decode.size - 4, lengthBytes, 0, 4)
            val keyLength: Int = ByteCodec.bytesToInt(lengthBytes)
            val key = ByteArray(keyLength)
            System.arraycopy(decode, (decode.size - keyLength) - 4, key, 0, keyLength)
            val tail = ByteArray(4)
            System.arraycopy(decode, (decode.size - keyLength) - 8, tail, 0, 4)
            val signatureBytes = ByteArray((decode.size - keyLength) - 9)
            System.arraycopy(decode, 1, signatureBytes, 0, (decode.size - keyLength) - 9)
            // A colon-separated digest such as "AB:CD" is reduced to "ABCD" before it is joined
            // with the package name.
            var sha1: String = SignatureHelper.getSignature(context, "SHA1", packageName)
            if (sha1.contains(":")) {
                sha1 = sha1.replace(":", "")
            }
            val bytes: ByteArray = EarphoneDtoMapper.concat(packageName, sha1).toByteArray(StandardCharsets.UTF_8)
            // Rebuild the signed data: header, version, digest, tail, key and key length (little endian).
            val signedData = ByteArray(bytes.size + keyLength + 10)
            System.arraycopy(header, 0, signedData, 0, 1)
            // Index 1 always gets the fixed version byte, not a byte taken from the decoded blob.
            System.arraycopy(version, 0, signedData, 1, 1)
            System.arraycopy(bytes, 0, signedData, 2, bytes.size)
            System.arraycopy(tail, 0, signedData, bytes.size + 2, 4)
            System.arraycopy(key, 0, signedData, bytes.size + 6, keyLength)
            val keyLengthBytes = ByteArray(4)
            // Writes the length lowest byte first. For example, keyLength 300 (0x12C) becomes 2C
            // 01 00 00.
            keyLengthBytes[3] = (keyLength shr 24 and 255).toByte()
            keyLengthBytes[2] = (keyLength shr 16 and 255).toByte()
            keyLengthBytes[1] = (keyLength shr 8 and 255).toByte()
            keyLengthBytes[0] = (keyLength and 255).toByte()
            System.arraycopy(keyLengthBytes, 0, signedData, bytes.size + keyLength + 6, 4)
            try {
                val signature = Signature.getInstance("SHA256withECDSA")
                val keys = KeyVerifier.publicKeys()
                var verified = false
                // Only keys whose status is "OK" are tried. The first key that verifies returns
                // true at once. If no key is "OK", or none verifies, the result is false.
                for (i in keys.indices) {
                    if ("OK" == keys[i].status) {
                        verified = KeyVerifier.verify(keys[i].key, signature, signedData, signatureBytes)
                        if (verified) {
                            return true
                        }
                    }
                }
                return verified
            } catch (e: GeneralSecurityException) {
                // Only these three subtypes are logged and turned into false; any other
                // GeneralSecurityException escapes to the caller.
                if (e !is NoSuchAlgorithmException && e !is SignatureException && e !is InvalidKeyException) {
                    throw e
                }
                e.printStackTrace()
                ShieldLog.error("Verify signing get an exception is " + e.message)
                return false
            }
        }

        @JvmStatic
		fun readLines(reader: BufferedReader): ArrayList<String> {
            val lines = ArrayList<String>()
            reader.use {
                for (line in it.lineSequence()) {
                    lines.add(line)
                }
            }
            return lines
        }

        /**
         * Writes one line of the shared storage's log; level 0 is a debug line, any other level is
         * an android.util.Log priority.
         */
        @JvmStatic
		fun printLog(level: Int, message: String) {
            // Level 0 is mapped to Log.DEBUG; any other value is used as the priority unchanged,
            // so 6 logs at ERROR.
            Log.println(if (level == 0) Log.DEBUG else level, "MelodyStore", message)
        }

        @JvmStatic
		fun logError(message: String?, e: Exception) {
            // A null message shows as "null". When the exception has no message, the localized
            // message is used in its place.
            Log.e("IDHelper", message + ":" + (e.message ?: e.localizedMessage))
        }

        @JvmStatic
		fun View.setViewLifecycleOwner(owner: androidx.lifecycle.LifecycleOwner?) {
            setTag(2131297908, owner)
        }

        /**
         * Backgrounds that are not MaterialShapeDrawable are left untouched.
         */
        @JvmStatic
		fun setBackgroundElevation(viewGroup: ViewGroup, elevation: Float) {
            val background = viewGroup.background
            if (background is MaterialShapeDrawable) {
                background.setElevation(elevation)
            }
        }

        /**
         * Nothing happens unless the drawable's elevation overlay is enabled.
         */
        @JvmStatic
		fun updateParentElevation(view: View, drawable: MaterialShapeDrawable) {
            if (drawable.isElevationOverlayEnabled) {
                drawable.setParentAbsoluteElevation(ViewUtils.getParentAbsoluteElevation(view))
            }
        }

        @JvmStatic
		fun updateBackgroundElevation(viewGroup: ViewGroup) {
            val background = viewGroup.background
            if (background is MaterialShapeDrawable) {
                updateParentElevation(viewGroup, background)
            }
        }

        @JvmStatic
		fun Throwable.stackTraceToString(): String {
            val stringWriter = StringWriter()
            val printWriter = PrintWriter(stringWriter)
            this.printStackTrace(printWriter)
            printWriter.flush()
            return stringWriter.toString()
        }

        @JvmStatic
		fun intToBase64Upper(value: Int): String {
            val bytes = ByteArray(3)
            bytes[0] = (value ushr 16 and 255).toByte()
            bytes[1] = (value ushr 8 and 255).toByte()
            bytes[2] = (value and 255).toByte()
            return HexUtils.encode(bytes).uppercase(Locale.getDefault())
        }

        @JvmStatic
		fun trackEvent(eventId: String, oneArgFunction: OneArgFunction) {
            ForkJoinPool.commonPool().execute(DispatchTask(14, oneArgFunction,
                    AnalyticsEventBuilder(eventId, "10610001")))
        }

        @JvmStatic
		fun trackAppStayTime(earbudsId: String?, productId: String?, productName: String?, startTime: Long, duration: Long) {
            if (TextUtils.isEmpty(earbudsId) || !DeviceUtils.isEarAddressValid(earbudsId, productId)) {
                DeviceInfoMapper.logConcat("trackAppStayTime, someone is null, earbudsId: ", earbudsId, "AppTrackHelper")
            } else {
                trackEvent("melody_app_stay_time", StayTimeReport(earbudsId, productId, productName, startTime, duration))
            }
        }

        @JvmStatic
		fun trackCustomPersonalThemeList(type: Int, earbudsId: String?, productId: String?, themeIdList: List<*>) {
            if (TextUtils.isEmpty(earbudsId) || !DeviceUtils.isEarAddressValid(earbudsId, productId)) {
                DeviceInfoMapper.logConcat("trackCustomPersonalTheme, someone is null, earbudsId: ", earbudsId, "AppTrackHelper")
            } else {
                trackEvent("melody_personal_theme", ThemeCarouselReport(type, earbudsId, productId, themeIdList.filterIsInstance<String>()))
            }
        }

        @JvmStatic
		fun trackCollectLogs(cost: Long, earbudsId: String?, productId: String?, productName: String?, result: String?) {
            if (TextUtils.isEmpty(earbudsId) || !DeviceUtils.isEarAddressValid(earbudsId, productId)) {
                DeviceInfoMapper.logConcat("trackCollectLogs, someone is null, earbudsId: ", earbudsId, "AppTrackHelper")
            } else {
                DeviceUtils.isFeatureEnabled()
                trackEvent("melody_collect_logs", ResultCostReport(cost, result, earbudsId, productId, productName))
            }
        }

        @JvmStatic
		fun trackControlGuide(earbudsId: String?, guideType: Int, stage: Int, productId: String?) {
            if (TextUtils.isEmpty(earbudsId) || !DeviceUtils.isEarAddressValid(earbudsId, productId)) {
                DeviceInfoMapper.logConcat("trackControlGuide, someone is null, earbudsId: ", earbudsId, "AppTrackHelper")
            } else {
                trackEvent("melody_control_guide", ExpStageReport(earbudsId, guideType, stage, productId))
            }
        }

        @JvmStatic
		fun trackCustomPersonalTheme(type: Int, earbudsId: String?, productId: String?, theme: MediaType?) {
            if (TextUtils.isEmpty(earbudsId) || !DeviceUtils.isEarAddressValid(earbudsId, productId)) {
                DeviceInfoMapper.logConcat("trackCustomPersonalTheme, someone is null, earbudsId: ", earbudsId, "AppTrackHelper")
            } else {
                trackEvent("melody_personal_theme", PersonalThemeRecord(type, earbudsId, productId, theme))
            }
        }

        @JvmStatic
		fun trackDiscoveryDialogAction(earbudsId: String?, productId: String?, productName: String?, dialogType: DialogType, action: UserAction, checked: Boolean) {
            if (TextUtils.isEmpty(earbudsId) || !DeviceUtils.isEarAddressValid(earbudsId, productId)) {
                DeviceInfoMapper.logConcat("trackDiscoveryDialogAction, someone is null, earbudsId: ", earbudsId, "AppTrackHelper")
            } else {
                trackEvent("melody_discovery_dialog_action", DialogYourDeviceReport(earbudsId, productId, productName, dialogType, action, checked))
            }
        }

        @JvmStatic
		fun trackErrorMsg(errorCode: Int, errorMsg: String?) {
            DeviceUtils.isFeatureEnabled()
            trackEvent("melody_error_msg", DatabaseActionFunction(errorCode, errorMsg, 3))
        }

        @JvmStatic
		fun trackFirmwareOta(earbudsId: String?, productId: String?, otaType: Int, otaResult: Int, productName: String?, otaVersion: String) {
            if (TextUtils.isEmpty(earbudsId) || !DeviceUtils.isEarAddressValid(earbudsId, productId)) {
                DeviceInfoMapper.logConcat("trackFirmwareOta, someone is null, earbudsId: ", earbudsId, "AppTrackHelper")
            } else {
                trackEvent("melody_firmware_ota", EarphoneRepositoryTask(otaVersion, earbudsId, otaType, otaResult, productId, productName))
            }
        }

        @JvmStatic
		fun trackFunClick(funcType: Int, earbudsId: String?, productId: String?, productName: String?, statusValue: String?) {
            if (TextUtils.isEmpty(earbudsId) || !DeviceUtils.isEarAddressValid(earbudsId, productId)) {
                DeviceInfoMapper.logConcat("trackFunClick, someone is null, earbudsId: ", earbudsId, "AppTrackHelper")
            } else {
                trackEvent("melody_fun_click", DressTask(funcType, statusValue, earbudsId, productId, productName))
            }
        }

        @JvmStatic
		fun trackFunEarControl(earbudsId: String?, productId: String?, type: Int, state: Int, productName: String?, value: String?) {
            if (TextUtils.isEmpty(earbudsId) || !DeviceUtils.isEarAddressValid(earbudsId, productId)) {
                DeviceInfoMapper.logConcat("trackFunEarControl, someone is null, earbudsId: ", earbudsId, "AppTrackHelper")
            } else {
                trackEvent("melody_fun_ear_control", EarphoneSummaryTask(value, earbudsId, type, state, productId, productName))
            }
        }

        @JvmStatic
		fun trackFunEqualizer(earbudsId: String?, productId: String?, type: Int, state: Int, productName: String?, eqFreq: String) {
            if (TextUtils.isEmpty(earbudsId) || !DeviceUtils.isEarAddressValid(earbudsId, productId)) {
                DeviceInfoMapper.logConcat("trackFunEqualizer, someone is null, earbudsId: ", earbudsId, "AppTrackHelper")
            } else {
                trackEvent("melody_fun_equalizer", AISummaryStateTask(eqFreq, earbudsId, productId, type, state, productName, 1))
            }
        }

        /**
         * This shares TipFindReport with trackDraneBex. The second argument, 1 here and 0 there,
         * tells the two apart.
         */
        @JvmStatic
		fun trackFunFindEarbuds(type: Int, earbudsId: String?, productId: String?, productName: String?) {
            if (TextUtils.isEmpty(earbudsId) || !DeviceUtils.isEarAddressValid(earbudsId, productId)) {
                DeviceInfoMapper.logConcat("trackFunFindEarbuds, someone is null, earbudsId: ", earbudsId, "AppTrackHelper")
            } else {
                trackEvent("melody_fun_find_earbuds", TipFindReport(type, 1, earbudsId, productId, productName))
            }
        }

        @JvmStatic
		fun trackFunFitDetect(earbudsId: String?, productId: String?, productName: String?, detectResult: String) {
            if (TextUtils.isEmpty(earbudsId) || !DeviceUtils.isEarAddressValid(earbudsId, productId)) {
                DeviceInfoMapper.logConcat("trackFunFitDetect, someone is null, earbudsId: ", earbudsId, "AppTrackHelper")
            } else {
                trackEvent("melody_fun_fit_detect", ReportResultTask(1, productName, detectResult, earbudsId, productId))
            }
        }

        @JvmStatic
		fun trackFunHearingEnhance(earbudsId: String?, productId: String?, type: Int, state: Int, productName: String?, value: String?) {
            if (TextUtils.isEmpty(earbudsId) || !DeviceUtils.isEarAddressValid(earbudsId, productId)) {
                DeviceInfoMapper.logConcat("trackFunHearingEnhance, someone is null, earbudsId: ", earbudsId, "AppTrackHelper")
            } else {
                trackEvent("melody_fun_hearing_enhance", AISummaryStateTask(value, earbudsId, productId, type, state, productName, 0))
            }
        }

        @JvmStatic
		fun Throwable.addSuppressedIfDifferent(exception: Throwable) {
            if (this !== exception) {
                ThrowableSupportHolder.instance.addSuppressed(this, exception)
            }
        }

        @JvmStatic
		fun trackFunWear(leftState: Int, rightState: Int, earbudsId: String?, productId: String?, productName: String?) {
            if (TextUtils.isEmpty(earbudsId) || !DeviceUtils.isEarAddressValid(earbudsId, productId)) {
                DeviceInfoMapper.logConcat("trackFunWear, someone is null, earbudsId: ", earbudsId, "AppTrackHelper")
            } else {
                trackEvent("melody_fun_wear", WearStateReport(leftState, rightState, earbudsId, productId, productName))
            }
        }

        @JvmStatic
        fun <T> Array<out T>.asList(): List<T> {
            return this.arrayAsList()
        }

        @JvmStatic
		fun trackDraneBex(tipType: Int, earbudsId: String?, productId: String?, productName: String?) {
            if (TextUtils.isEmpty(earbudsId) || !DeviceUtils.isEarAddressValid(earbudsId, productId)) {
                DeviceInfoMapper.logConcat("trackDraneBex, someone is null, earbudsId: ", earbudsId, "AppTrackHelper")
            } else {
                trackEvent("melody_headset_tip", TipFindReport(tipType, 0, earbudsId, productId, productName))
            }
        }

        @JvmStatic
		fun splitSignedKey(context: Context, coBrandChannelNo: String?, signedKey: String?): Array<ByteArray> {
            val failure = arrayOf(byteArrayOf(0))
            try {
                if (!verifySignature(context, coBrandChannelNo, signedKey)) {
                    if (ShieldLog.debugEnabled) Log.i("AppPlatform.Shield", "Signature verify failed.")
                    return failure
                }
                val decoded = Base64.getDecoder().decode(signedKey)
                val lengthBytes = ByteArray(4)
                System.arraycopy(decoded, decoded.size - 4, lengthBytes, 0, 4)
                val keyLength = ByteCodec.bytesToInt(lengthBytes)
                val key = ByteArray(keyLength)
                System.arraycopy(decoded, (decoded.size - keyLength) - 4, key, 0, keyLength)
                val decodedAgain = Base64.getDecoder().decode(signedKey)
                val lengthBytesAgain = ByteArray(4)
                System.arraycopy(decodedAgain, decodedAgain.size - 4, lengthBytesAgain, 0, 4)
                val keyLengthAgain = ByteCodec.bytesToInt(lengthBytesAgain)
                val tail = ByteArray(4)
                System.arraycopy(decodedAgain, (decodedAgain.size - keyLengthAgain) - 8, tail, 0, 4)
                return arrayOf(byteArrayOf(1), key, tail)
            } catch (e: Exception) {
                ShieldLog.error("Check key get exception " + e.message)
                return failure
            }
        }

        @JvmStatic
		fun trackLeConnectSpp(leState: Int, sppState: Int, result: Int, earbudsId: String?, productId: String?, productName: String?) {
            if (TextUtils.isEmpty(earbudsId) || !DeviceUtils.isEarAddressValid(earbudsId, productId)) {
                DeviceInfoMapper.logConcat("trackLeConnectSpp, someone is null, earbudsId: ", earbudsId, "AppTrackHelper")
            } else {
                trackEvent("melody_le_connect_spp", LeConnectSppReport(leState, sppState, result, earbudsId, productId, productName))
            }
        }

        @JvmStatic
		fun closeQuietly(handle: Closeable?) {
            if (handle == null) return
            try {
                handle.close()
            } catch (ignored: IOException) {
            }
        }

        @JvmStatic
		fun trackPersonalTheme(type: Int, earbudsId: String?, productId: String?, themeId: String?) {
            if (TextUtils.isEmpty(earbudsId) || !DeviceUtils.isEarAddressValid(earbudsId, productId)) {
                DeviceInfoMapper.logConcat("trackPersonalTheme, someone is null, earbudsId: ", earbudsId, "AppTrackHelper")
            } else {
                // This PersonalThemeRecord takes a theme id string, while trackCustomPersonalTheme
                // passes a MediaType in a different argument order.
                trackEvent("melody_personal_theme", PersonalThemeRecord(themeId, type, earbudsId, productId))
            }
        }

        @JvmStatic
		fun SQLiteStatement.findColumnIndex(name: String): Int {
            val findColumnIndexExact = findColumnIndexExact(name)
            if (findColumnIndexExact >= 0) {
                return findColumnIndexExact
            }
            val findColumnIndexExact2 = findColumnIndexExact("`$name`")
            return if (findColumnIndexExact2 >= 0) {
                findColumnIndexExact2
            } else -1
        }

        @JvmStatic
		fun SQLiteStatement.findColumnIndexExact(name: String): Int {
            if (this is MappedStatement) {
                throw NullPointerException()
            }
            val columnCount = getColumnCount()
            var i = 0
            while (i < columnCount) {
                if (name == getColumnName(i)) {
                    return i
                }
                i++
            }
            return -1
        }

        @OptIn(ExperimentalUnsignedTypes::class)
        @JvmStatic
		fun deepEquals(objArr: Array<out Any?>, objArr2: Array<out Any?>): Boolean {
            if (objArr === objArr2) return true
            if (objArr.size != objArr2.size) return false
            val length = objArr.size
            var i = 0
            while (i < length) {
                val obj = objArr[i]
                val obj2 = objArr2[i]
                if (obj !== obj2) {
                    if (obj == null || obj2 == null) return false
                    if (obj is Array<*> && obj2 is Array<*>) {
                        if (!deepEquals(obj, obj2)) return false
                    } else if (obj is ByteArray && obj2 is ByteArray) {
                        if (!Arrays.equals(obj, obj2)) return false
                    } else if (obj is ShortArray && obj2 is ShortArray) {
                        if (!Arrays.equals(obj, obj2)) return false
                    } else if (obj is IntArray && obj2 is IntArray) {
                        if (!Arrays.equals(obj, obj2)) return false
                    } else if (obj is LongArray && obj2 is LongArray) {
                        if (!Arrays.equals(obj, obj2)) return false
                    } else if (obj is FloatArray && obj2 is FloatArray) {
                        if (!Arrays.equals(obj, obj2)) return false
                    } else if (obj is DoubleArray && obj2 is DoubleArray) {
                        if (!Arrays.equals(obj, obj2)) return false
                    } else if (obj is CharArray && obj2 is CharArray) {
                        if (!Arrays.equals(obj, obj2)) return false
                    } else if (obj is BooleanArray && obj2 is BooleanArray) {
                        if (!Arrays.equals(obj, obj2)) return false
                    } else if (obj is UByteArray && obj2 is UByteArray) {
                        // Unsigned arrays are compared through their signed views, which hold the
                        // same bits, so element values match exactly.
                        if (!Arrays.equals(obj.asByteArray(), obj2.asByteArray())) return false
                    } else if (obj is UShortArray && obj2 is UShortArray) {
                        if (!Arrays.equals(obj.asShortArray(), obj2.asShortArray())) return false
                    } else if (obj is UIntArray && obj2 is UIntArray) {
                        if (!Arrays.equals(obj.asIntArray(), obj2.asIntArray())) return false
                    } else if (obj is ULongArray && obj2 is ULongArray) {
                        if (!Arrays.equals(obj.asLongArray(), obj2.asLongArray())) return false
                    } else if (obj != obj2) {
                        return false
                    }
                }
                i += 1
            }
            return true
        }

        @JvmStatic
		fun parseHexInt(text: String?): Int {
            if (TextUtils.isEmpty(text)) {
                return 0
            }
            return try {
                Integer.parseInt(text, 16)
            } catch (e: NumberFormatException) {
                BtLog.logError("ConvertUtil", "convertStringToInt $text", e)
                0
            }
        }

        @JvmStatic
        fun ByteArray.copyBytesRange(destinationOffset: Int, startIndex: Int, endIndex: Int, destination: ByteArray) {
            // Copies endIndex - startIndex elements from this[startIndex] to
            // destination[destinationOffset]. For example, start 2, end 5 and offset 0 copy three
            // bytes.
            System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)
        }

        @JvmStatic
        fun Array<out Any?>.copyObjectsRange(destinationOffset: Int, startIndex: Int, endIndex: Int, destination: Array<Any?>) {
            System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)
        }

        @JvmStatic
        fun IntArray.copyIntsRange(destinationOffset: Int, startIndex: Int, destination: IntArray, endIndex: Int) {
            System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)
        }

        @JvmStatic
        fun copyObjectsRangeDefault(startIndex: Int, endIndex: Int, mask: Int, source: Array<out Any?>, destination: Array<Any?>) {
            source.copyObjectsRange(0, if ((mask and 4) == 0) startIndex else 0, endIndex, destination)
        }

        @JvmStatic
        fun copyBytesRangeDefault(source: ByteArray, destination: ByteArray, destinationOffset: Int, startIndex: Int, endIndex: Int, mask: Int) {
            // Each mask bit replaces one argument with its default: bit 2 sets the offset to 0,
            // bit 4 sets the start to 0, and bit 8 sets the end to source.size. For example, mask
            // 12 copies the whole source to destinationOffset.
            source.copyBytesRange(if ((mask and 2) == 0) destinationOffset else 0, if ((mask and 4) == 0) startIndex else 0, if ((mask and 8) == 0) endIndex else source.size, destination)
        }

        @JvmStatic
		fun <T> Array<out T>.copyOfRangeObjects(fromIndex: Int, toIndex: Int): Array<out T> {
            // Arrays.copyOfRange would pad with nulls when toIndex exceeds the size. The check
            // turns that case into an IndexOutOfBoundsException that names both numbers.
            checkToIndex(toIndex, size)
            return Arrays.copyOfRange(this, fromIndex, toIndex)
        }

        @JvmStatic
        fun checkToIndex(toIndex: Int, size: Int) {
            if (toIndex > size) {
                throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
            }
        }

        @JvmStatic
        fun createCornerShape(cornerFamily: Int): CornerTreatment {
            // Family 1 gives cut corners. Every other value, including 0, gives rounded corners.
            if (cornerFamily != 0) {
                if (cornerFamily != 1) {
                    return RoundedCornerTreatment()
                }
                return CutCornerTreatment()
            }
            return RoundedCornerTreatment()
        }

        @JvmStatic
        fun Array<out Any?>.fill(fromIndex: Int, toIndex: Int) {
            Arrays.fill(this, fromIndex, toIndex, null)
        }

        @JvmStatic
        @Synchronized
		fun getBackgroundExecutor(): Executor {
            if (executor == null) {
                val name = SessionConstants.tag
                executor = Executors.newSingleThreadExecutor(ThreadNameFactory(1, "ExoPlayer:BackgroundExecutor"))
            }
            return executor!!
        }

        @JvmStatic
		fun <T : Annotation> Request?.getAnnotation(cls: Class<T>): T? {
            if (this != null) {
                for (annotation in this.tag(Invocation::class.java)!!.method().declaredAnnotations) {
                    if (annotation.annotationClass.java == cls) {
                        return cls.cast(annotation)
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun getColumnIndexOrThrow(stmt: SQLiteStatement, name: String): Int {
            val findColumnIndex = stmt.findColumnIndex(name)
            if (findColumnIndex >= 0) return findColumnIndex
            val columnCount = stmt.getColumnCount()
            val columnNames = ArrayList<String>(columnCount)
            run {
                var i = 0
                while (i < columnCount) {
                    columnNames.add(stmt.getColumnName(i))
                    i += 1
                }
            }
            throw IllegalArgumentException("Column '" + name + "' does not exist. Available columns: [" + columnNames.joinToString() + "]")
        }

        @JvmStatic
		fun xorTransform(text: String?): String {
            val empty: Boolean = TextUtils.isEmpty(text)
            if (empty) return ""
            val bytes = text!!.toByteArray(Charset.defaultCharset())
            for (i in bytes.indices) {
                bytes[i] = (bytes[i].toInt() xor 8).toByte()
            }
            return String(bytes, Charset.defaultCharset())
        }

        @JvmStatic
		fun readIntFromBytes(bytes: ByteArray, offset: Int, length: Int, littleEndian: Boolean): Int {
            if (length <= 0 || length > 4) {
                throw ErrorFactory.create(400, "Length must be between 0 and 4")
            }
            var value: Int = 0
            val highShift: Int = (length - 1) * 8
            if (offset >= 0) {
                val end: Int = offset + length
                if (end <= bytes.size) {
                    if (littleEndian) {
                        var k: Int = length
                        while (k > 0) {
                            // The little-endian branch walks from the last byte down: that byte
                            // gets the highest shift and the first byte gets shift 0.
                            value = value or (bytes[(offset + k) - 1].toInt() and 255 shl highShift - ((length - k) * 8))
                            k -= 1
                        }
                    } else {
                        var k: Int = 0
                        while (k < length) {
                            value = value or (bytes[offset + k].toInt() and 255 shl highShift - (k * 8))
                            k += 1
                        }
                    }
                }
            }
            return value
        }

        @JvmStatic
        fun readStreamToString(inputStream: InputStream): String {
            var line: String?
            val builder = StringBuilder()
            val bufferedReader: BufferedReader
            try {
                bufferedReader = BufferedReader(InputStreamReader(inputStream))
                while (true) {
                    line = bufferedReader.readLine()
                    if (line == null) {
                        break
                    }
                    builder.append(line)
                }
            } catch (e: Exception) {
                LogUtil.e("BaseHelper", "exceptionInfo：$e")
            } finally {
                try {
                    inputStream.close()
                } catch (e2: Exception) {
                    LogUtil.e("BaseHelper", "exceptionInfo：$e2")
                }
            }
            return builder.toString()
        }
    }
}
