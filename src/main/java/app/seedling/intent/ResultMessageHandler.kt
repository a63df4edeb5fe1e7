/*
 * Receives result messages on the given looper, reads the action, timestamp, flag and result code
 * from each message's bundle, looks up the callback stored under the action and timestamp key in
 * CallbackRegistry's shared map, and hands everything to CallbackRegistry.dispatchResult.
 */
package app.seedling.intent

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.oplus.pantanal.seedling.intent.IIntentResultCallBack
import com.oplus.pantanal.seedling.util.Logger

private const val LOG_TAG = "SEEDLING_SUPPORT_SDK(3000008)"

/**
 * 结果回调的Handler
 */
class ResultMessageHandler(val mRegistry: CallbackRegistry, looper: Looper) :
        Handler(looper) {
    override fun handleMessage(msg: Message) {
        // Only messages with what equal to 0 are handled; any other message is logged and dropped.
        if (msg.what != 0) {
            Logger.e(LOG_TAG,
                    "createResultCallBackMessenger,current msg not supported," + "msg.what=" + msg.what)
            return
        }

        val bundle = msg.data
        val action = bundle.getString("action", null)
        val timestamp = bundle.getLong("timestamp", 0L)
        val flag = bundle.getInt("flag", 0)

        // A missing timestamp defaults to 0 and still forms part of the key.
        val key: String = CallbackRegistry.buildKey(bundle.getString("action"), timestamp)

        // Yields null when no callback is stored under the key; the null is passed through to
        // dispatchResult.
        val callBack: IIntentResultCallBack? =
                CallbackRegistry.sCallBacks.getOrDefault(key, null)

        // Bundle.getInt returns 0 when resultCode is absent.
        val resultCode = bundle.getInt("resultCode")

        Logger.i(LOG_TAG,
                "createResultCallBackMessenger,call back to user.action=$action,flag=$flag")
        CallbackRegistry.dispatchResult(mRegistry, resultCode, key, callBack, action, flag, timestamp)
    }
}
