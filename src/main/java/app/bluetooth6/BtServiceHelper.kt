/*
 * Static helpers, mostly for talking to BluetoothService. Each send method gets an explicit intent
 * from createServiceIntent, which stamps a numeric request code as param_id. It then adds that
 * request's extras and passes the intent to sendServiceMessage, which logs the code and address
 * and starts the service. The intent action is computed once and kept in the shared serviceAction
 * field. Other helpers convert between bytes, ints and hex strings, parse a card action from JSON,
 * build the foreground notification and then start it, run Room work, and set view properties.
 */
package app.bluetooth6

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import ui.card.CardAction
import com.oplus.cardwidget.util.getWidgetId
import com.oplus.melody.btsdk.manager.service.BluetoothService
import com.oplus.melody.common.util.HexUtils
import com.oplus.melody.common.util.ServiceUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.db.MelodyDatabase_Impl
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import android.graphics.drawable.Drawable
import androidx.cardview.widget.CardView

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.math.ceil

public class BtServiceHelper public constructor() {
    public companion object {
        /**
         * The ongoing notification of a background service under the given id, on the headset
         * channel (made if missing) with the app's icon and name.
         */
        @JvmStatic public fun buildNotification(id: Int, service: android.app.Service): Pair<Int, android.app.Notification> {
            // The channel is created only when no channel with this id exists, so the name set
            // here is applied once, at creation.
            val manager = androidx.core.app.NotificationManagerCompat.from(service)
            if (manager.getNotificationChannel("headset_channel") == null) {
                manager.createNotificationChannel(
                    androidx.core.app.NotificationChannelCompat.Builder("headset_channel", androidx.core.app.NotificationManagerCompat.IMPORTANCE_LOW)
                        .setName(service.applicationInfo.loadLabel(service.packageManager))
                        .build()
                )
            }
            // Uses the same channel id checked above; setOngoing keeps the user from swiping it
            // away, and the id passes through unchanged so startForeground posts under it.
            val notification = androidx.core.app.NotificationCompat.Builder(service, "headset_channel")
                .setSmallIcon(service.applicationInfo.icon)
                .setContentTitle(service.applicationInfo.loadLabel(service.packageManager))
                .setOngoing(true)
                .build()
            return Pair(id, notification)
        }

        /** Puts the service in the foreground with the notification built by buildNotification. */
        @JvmStatic public fun startForeground(service: android.app.Service, notification: Pair<Int, android.app.Notification>) {
            try {
                // On failure the exception is only logged and swallowed, so the caller is not told
                // and the service runs on without foreground status.
                service.startForeground(notification.first, notification.second)
            } catch (e: RuntimeException) {
                // Android 12+ refuses a foreground start from the background.
                LogUtil2.e("BtServiceHelper", "startForeground failed", e)
            }
        }
        /**
         * Shared cache for the service intent action, filled by the first createServiceIntent call
         * from its context's package name; a value assigned here beforehand is used as it stands.
         */
        @JvmField
        public var serviceAction: String? = null

        /**
         * cardId, hostId, action and cardType are required, and JSONObject.getInt throws
         * JSONException when one is missing or not convertible to an int.
         */
        @JvmStatic @Throws(JSONException::class) public fun parseCardAction(json: JSONObject): CardAction {
            val platformCardId: Int = json.getInt("cardId")
            val platformCardHostId: Int = json.getInt("hostId")
            val actionId: Int = json.getInt("action")
            val cardType: Int = json.getInt("cardType")
            // A missing param object is treated like an empty one, and both leave params null
            // rather than an empty map, because the map is made only on the first key.
            val paramJSON: JSONObject = if (json.has("param")) json.getJSONObject("param") else JSONObject()
            val keys: Iterator<String> = paramJSON.keys()
            var params: HashMap<String, String>? = null
            while (keys.hasNext()) {
                val key: String = keys.next()
                if (params == null) {
                    params = HashMap()
                }
                params.put(key, paramJSON.getString(key))
            }
            // getWidgetId combines the three card numbers into the id CardAction receives; the
            // action id and params pass through unchanged.
            return CardAction(getWidgetId(cardType, platformCardId, platformCardHostId), actionId, params)
        }

        /**
         * Returns null for null bytes; otherwise the first len bytes are hex-encoded with no
         * separator, upper-cased with Locale.US so the device locale cannot change the letters,
         * and trimmed of characters at or below a space.
         */
        @JvmStatic public fun bytesToHexString(len: Int, bytes: ByteArray?): String? {
            if (bytes == null) {
                return null
            }
            return HexUtils.toHexString(bytes, 0, len, false, "").uppercase(Locale.US).trim { it <= ' ' }
        }

        @JvmStatic public fun bytesToHex(bytes: ByteArray?): String? {
            if (bytes == null) {
                return null
            }
            return bytesToHexString(bytes.size, bytes)
        }

        /**
         * Reads two bytes as an unsigned little-endian 16-bit value: the masks drop the sign
         * extension of Byte.toInt, so 0x34, 0x12 give 0x1234 = 4660 and 0xFF, 0xFF give 65535.
         * index + 1 must lie inside the array, else ArrayIndexOutOfBoundsException.
         */
        @JvmStatic public fun bytesToShort(index: Int, bytes: ByteArray): Int {
            return bytes[index].toInt() and 0xFF or (bytes[index + 1].toInt() shl 8 and 0xFF00)
        }

        /**
         * setClass targets BluetoothService directly, and param_id carries the request code each
         * send method passes, such as 1011 for find mode.
         */
        @JvmStatic public fun createServiceIntent(paramId: Int, context: Context): Intent {
            if (serviceAction == null) {
                serviceAction = context.packageName + ".btsdk.action.BLUETOOTH_SERVICE"
            }
            val serviceAction1: String? = serviceAction
            val intent: Intent = Intent(serviceAction1)
            intent.setClass(context, BluetoothService::class.java)
            intent.putExtra("param_id", paramId)
            return intent
        }

        /**
         * The tag gets a dash prefix, and a null tag yields "-null" since String.plus accepts any
         * value; logInfo and logWarning do the same.
         */
        @JvmStatic public fun logError(tag: String?, message: String) {
            Log.e("-".plus(tag), message)
        }

        @JvmStatic public fun getCardBackground(widget: CardView): Drawable {
            // The card's rounded background, as the card itself holds it.
            return widget.background
        }

        /**
         * Decodes two characters per byte, case-insensitively; a trailing odd character is
         * ignored, so "1aF" gives the single byte 0x1A. Decoding stops at the first pair with a
         * non-hex character and the remaining bytes stay zero, so "0G12" gives {0, 0}.
         */
        @JvmStatic public fun hexStringToBytes(hexValue: String?): ByteArray? {
            if (hexValue == null) {
                return null
            }
            val length: Int = hexValue.length / 2
            val result: ByteArray = ByteArray(length)
            var i: Int = 0
            while (i < length) {
                val high: Int = "0123456789ABCDEF".indexOf(Character.toUpperCase(hexValue.get(i * 2)))
                val low: Int = "0123456789ABCDEF".indexOf(Character.toUpperCase(hexValue.get(i * 2 + 1)))
                if (high >= 0 && low >= 0) {
                    // The high digit fills the upper nibble and the low digit the lower one, so
                    // 'A','5' give 0xA5, stored as the signed byte -91.
                    result[i] = (high shl 4 and 240 or (low and 15)).toByte()
                } else {
                    break
                }
                i++
            }
            return result
        }

        @JvmStatic public fun logInfo(tag: String?, message: String) {
            Log.i("-".plus(tag), message)
        }

        /**
         * Writes the int little-endian, lowest byte first: 0x01020304 becomes {0x04, 0x03, 0x02,
         * 0x01}, and -1 gives four 0xFF bytes.
         */
        @JvmStatic public fun intToBytes(num: Int): ByteArray {
            val byteNum: ByteArray = ByteArray(4)
            byteNum[3] = ((num shr 24) and 255).toByte()
            byteNum[2] = ((num shr 16) and 255).toByte()
            byteNum[1] = ((num shr 8) and 255).toByte()
            byteNum[0] = (num and 255).toByte()
            return byteNum
        }

        /**
         * Returns lower-case hex with an even number of digits.
         */
        @JvmStatic public fun intToHex(value: Int): String {
            var hex: String
            // A negative int prints as eight two's-complement digits and only the last two are
            // kept, so -1 gives "ff" and -256 gives "00".
            if (value < 0) {
                hex = Integer.toHexString(value)
                hex = hex.substring(hex.length - 2, hex.length)
            } else if (16 > value) {
                hex = "0" + Integer.toHexString(value)
            } else {
                hex = Integer.toHexString(value)
                // Larger values are padded to an even length, so 256 ("100") gives "0100" while
                // 255 stays "ff".
                if (hex.length % 2 != 0) {
                    hex = "0".plus(hex)
                }
            }
            return hex
        }

        @JvmStatic public fun logWarning(tag: String?, message: String) {
            Log.w("-".plus(tag), message)
        }

        /**
         * read and wrapInExclusiveTransaction go to Room's blocking path as its read-only and
         * transaction flags, and the result of function is returned as is.
         */
        @JvmStatic public fun runOnDatabase(db: RoomDatabase, wrapInExclusiveTransaction: Boolean, read: Boolean, function: kotlin.jvm.functions.Function1<Any?, Any?>): Any? {
            // Throws on the main thread unless the database allows main-thread queries.
            db.assertNotMainThread()
            // A blocking call from a coroutine inherited from a suspending transaction is rejected.
            db.assertNotSuspendingTransaction()
            return performBlocking(db, read, wrapInExclusiveTransaction) { connection -> function.invoke(connection) }
        }

        /**
         * One flag drives both Room flags: a write is a writable transaction, and a non-write is
         * read-only with no transaction.
         */
        @JvmStatic public suspend fun runInMelodyDatabase(db: MelodyDatabase_Impl, write: Boolean, callable: kotlin.jvm.functions.Function1<Any?, Any?>): Any? {
            // Room runs the call in the transaction context of the caller when there is one, else
            // in the database's query context; a write runs in a transaction.
            return performSuspending(db, !write, write) { connection -> callable.invoke(connection) }
        }

        @JvmStatic public fun sendDetectResult(context: Context, deviceMac: String?, hearingType: Int, detectStatus: Int, detectValue: Int) {
            // Request code 1027; the address is put even when null.
            val intent: Intent = createServiceIntent(1027, context)
            intent.putExtra("param_address", deviceMac)
            intent.putExtra("param_hearing_type", hearingType)
            intent.putExtra("param_detect_status", detectStatus)
            intent.putExtra("param_detect_value", detectValue)
            sendServiceMessage(context, intent)
        }

        @JvmStatic public fun sendServiceMessage(context: Context, intent: Intent) {
            // The log message is built only when logging is enabled, and a missing param_id logs
            // as 0.
            if (LogUtil2.isLoggable()) {
                LogUtil2.log(
                    "BtOperateWithService", "sendServiceMessage paramId=".plus(intent.getIntExtra("param_id", 0)).plus(" to address=").plus(
                        LogUtil2.formatAddress(intent.getStringExtra("param_address"))
                    )
                )
            }
            // The send helpers hand the intent over here and neither wait for nor return any
            // result.
            ServiceUtils.startService(context, intent)
        }

        @JvmStatic public fun setViewTag(view: View, dataProvider: Any?) {
            // Stores the provider under a fixed key, leaving the view's plain tag from
            // setTag(Object) untouched; readers must use the same key.
            view.setTag(2131297910, dataProvider)
        }

        @JvmStatic public fun sendFindMode(context: Context, macAddress: String?, inFindMode: Boolean) {
            val intent: Intent = createServiceIntent(1011, context)
            intent.putExtra("param_address", macAddress)
            intent.putExtra("param_in_find_mode", inFindMode)
            sendServiceMessage(context, intent)
        }

        @JvmStatic public fun sendHostTriangleInfo(context: Context, macAddress: String?, hostTriangleInfo: Bundle?) {
            val intent: Intent = createServiceIntent(1069, context)
            intent.putExtra("param_address", macAddress)
            intent.putExtra("param_host_triangle_info", hostTriangleInfo)
            sendServiceMessage(context, intent)
        }

        @JvmStatic public fun sendFeatureStatus(context: Context, macAddress: String?, featureId: Int, featureStatus: Boolean, needGetState: Boolean) {
            val intent: Intent = createServiceIntent(1012, context)
            intent.putExtra("param_address", macAddress)
            intent.putExtra("param_feature_id", featureId)
            intent.putExtra("param_feature_status", featureStatus)
            intent.putExtra("param_need_get_state", needGetState)
            sendServiceMessage(context, intent)
        }

        @JvmStatic public fun sendSetValue(context: Context, macAddress: String?, value: Int) {
            val intent: Intent = createServiceIntent(1094, context)
            intent.putExtra("param_address", macAddress)
            intent.putExtra("param_value", value)
            sendServiceMessage(context, intent)
        }

        @JvmStatic public fun sendUpgradeRequest(context: Context, upgradeType: Int, upgradeDeviceType: Int, macAddress: String?, filePath: String?) {
            // Request code 1008; the file path and both type values travel in one intent, so the
            // whole upgrade request arrives at once.
            val intent: Intent = createServiceIntent(1008, context)
            intent.putExtra("param_upgrade_type", upgradeType)
            intent.putExtra("param_address", macAddress)
            intent.putExtra("param_file_path", filePath)
            intent.putExtra("param_upgrade_device_type", upgradeDeviceType)
            sendServiceMessage(context, intent)
        }

        @JvmStatic public fun sendDebugConfig(context: Context, deviceMac: String?, config: Int, level: Int, module: Int) {
            val intent: Intent = createServiceIntent(1057, context)
            intent.putExtra("param_address", deviceMac)
            intent.putExtra("param_device_type", config)
            intent.putExtra("param_debug_level", level)
            intent.putExtra("param_debug_module", module)
            sendServiceMessage(context, intent)
        }
    }

    /**
     * Unlike the companion helpers, this one needs a BtServiceHelper instance.
     */
    public fun setCardRadius(mainView: CardView, radius: Float) {
        // The card stores the value in its rounded background and, when it uses compat padding,
        // pads its content by the shadow that the value needs (rounded up so the shadow is not
        // clipped); without compat padding the padding is cleared to zero. An unchanged value
        // redraws nothing.
        mainView.radius = radius
    }
}
