/*
 * Serves as a Handler callback in two modes. Mode 1 reads an event number and its arguments from
 * the message Bundle and calls the matching ZenModeCallback method. Any other mode treats target
 * as a MessengerLiveData: it takes "value" from the Bundle and runs it through the live data's
 * converter. When logging is on, it compares the result against hash codes sent with the message.
 * It then stores the value and posts a DispatchTask to the main thread. The checks only log; they
 * never stop the value from being stored and dispatched.
 */
package androidx.media3.session

import android.os.Handler
import android.os.Message
import app.async.MelodyThreads
import app.async.MessengerLiveData
import com.oplus.melody.common.data.BaseBean
import com.google.gson.reflect.TypeToken
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.zenmode.ZenModeCallback
import java.util.Objects
import tasks.DispatchTask

class MessengerMessageCallback(
    @JvmField val mode: Int,
    @JvmField val target: Any?,
) : Handler.Callback {

    /**
     * Mode 2 returns true while no observer is active; mode 1 returns false after
     * dispatching a known event, which lets the Handler handle the message too.
     */
    override fun handleMessage(message: Message): Boolean {
        when (mode) {
            1 -> {
                // A missing "event" key yields -1, which lands in the else branch and returns true
                // without calling the callback.
                val action = message.data.getInt("event", -1)
                val callback = target as ZenModeCallback
                when (action) {
                    0 -> callback.onSelected(message.data.getString("arg1"))
                    1 -> {
                        val category = message.data.getString("arg1")
                        val result = message.data.getInt("arg2")
                        // The int in arg2 is passed first and the string in arg1 second, the
                        // reverse of their key order.
                        callback.onModeChanged(result, category)
                    }

                    2 -> callback.onStateChanged(message.data.getInt("arg1"))
                    3 -> callback.onNameChanged(message.data.getString("arg1"))
                    4 -> {
                        val category = message.data.getString("arg1")
                        val detail = message.data.getString("arg3")
                        // arg1 supplies the string category, arg2 the int and arg3 the detail
                        // string.
                        callback.onDetailChanged(message.data.getInt("arg2"), category, detail)
                    }

                    5 -> callback.onStatusChanged(
                        message.data.getString("arg1"),
                        message.data.getString("arg2")
                    )

                    else -> return true
                }
                return false
            }

            else -> {
                val data = message.data
                @Suppress("UNCHECKED_CAST")
                val liveData = target as MessengerLiveData<Any?>
                // Set before the first get, so that the Bundle unparcels "value" with a loader
                // that can resolve the app's bean classes.
                data.classLoader = MessengerLiveData::class.java.classLoader
                val rawValue = data.get("value")
                val converted = liveData.converter?.apply(rawValue)
                val what = liveData.what
                // A non-null raw value that converts to null is logged as a converter failure.
                // That null is still stored and dispatched below.
                if (rawValue != null && converted == null) {
                    LogUtil2.w("MelodyMessengerClientLiveData", "onChanged $what invalid converter", null)
                } else if (LogUtil2.isLoggable()) {
                    // If the sender attached a JSON map of field name to hash, the check is done
                    // per field. Otherwise it falls back to a single whole-value hash.
                    val classBreakdown = data.getString("fieldHashCodes")
                    if (classBreakdown != null) {
                        val bean = converted as BaseBean
                        val expected = JsonUtils.parseObject(
                            classBreakdown,
                            object : TypeToken<Map<String, Int>>() {}.type
                        ) as Map<String, Int>?
                        if (expected != null) {
                            // Names of fields whose hash differs from the sender's
                            val diff = bean.fieldHashCodes?.entries?.filter {
                                // A field missing from the sender's map compares against null and
                                // so is reported as differing.
                                it.value != expected[it.key]
                            }?.mapNotNull { it.key }
                            if (!diff.isNullOrEmpty()) {
                                LogUtil2.w("MelodyMessengerClientLiveData", "onChanged $what invalid $diff", null)
                            } else {
                                bean.javaClass.toString()
                            }
                        }
                    } else {
                        // A value of 0 means the sender gave no hash, and the comparison is
                        // skipped.
                        val expectedHash = data.getInt("valueHashCode", 0)
                        if (expectedHash != 0 && expectedHash != BaseBean.hashCodeOf(converted)) {
                            LogUtil2.w(
                                "MelodyMessengerClientLiveData",
                                "onChanged $what invalid ${converted?.javaClass}",
                                null
                            )
                        } else {
                            Objects.toString(converted?.javaClass)
                        }
                    }
                }
                // Stored before the main-thread post, so currentValue is already current when
                // DispatchTask runs.
                liveData.currentValue = converted
                MelodyThreads.runOnMain(DispatchTask(22, liveData, converted))
                return !liveData.hasActiveObservers()
            }
        }
    }
}
