package app.seedling.intent

import com.oplus.pantanal.seedling.intent.IIntentResultCallBack
import com.oplus.pantanal.seedling.util.Logger
import java.util.concurrent.ConcurrentHashMap

/**
 * The callbacks waiting for the result of an intent the seedling support sent, keyed by the
 * intent's action and send timestamp. A result is delivered once, and its entry is removed.
 */
class CallbackRegistry {
    companion object {
        private const val TAG = "SEEDLING_SUPPORT_SDK(3000008)"

        @JvmField
        val sCallBacks = ConcurrentHashMap<String, IIntentResultCallBack>()

        /** The key a result is matched by: action and timestamp, e.g. "a.b.C_1700000000000". */
        @JvmStatic
        fun buildKey(action: String?, timestamp: Long): String = action + "_" + timestamp

        /**
         * Removes the entry under [key] and hands the result to [callBack]. A result that finds no
         * callback (never registered, or already delivered) is logged and dropped.
         */
        @JvmStatic
        fun dispatchResult(
            registry: CallbackRegistry?,
            resultCode: Int,
            key: String,
            callBack: IIntentResultCallBack?,
            action: String?,
            flag: Int,
            timestamp: Long
        ) {
            sCallBacks.remove(key)
            if (callBack == null) {
                Logger.e(TAG, "dispatchResult, no callback for action=$action,timestamp=$timestamp")
                return
            }
            callBack.onResult(action, flag, resultCode)
        }
    }
}
