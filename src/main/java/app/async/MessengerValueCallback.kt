package app.async

import android.os.Handler
import android.os.Message

/**
 * Hands each reply to a [MessengerLiveData] request on to the live data: the "value" entry, run
 * through the live data's converter, becomes its value. Answering false keeps the request open for
 * the next reply; a failure reply (it carries the failure detail) ends it.
 */
class MessengerValueCallback<T>(val liveData: MessengerLiveData<T>) : Handler.Callback {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun handleMessage(msg: Message): Boolean {
        if (msg.data.getString("3d4f1d70") != null) {
            return true
        }
        val value = msg.data.get("value")
        val converter = liveData.converter
        val converted = if (converter != null) converter.apply(value) else value
        liveData.postReply(converted as T?)
        return false
    }
}
