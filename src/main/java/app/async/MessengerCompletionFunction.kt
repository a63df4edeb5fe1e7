package app.async

import android.os.Message
import com.oplus.melody.common.util.LogUtil2
import java.util.function.Function

/**
 * The future of request [id] failed, or its reply could not be sent: the client of [message] gets
 * an error reply instead of waiting for one.
 */
class MessengerCompletionFunction(private val id: Int, private val message: Message) : Function<Throwable, Void?> {
    override fun apply(error: Throwable): Void? {
        LogUtil2.error("MelodyMessengerServerHelper", "handleFuture $id failed", error)
        MessengerServerHelper.sendError(message, error.toString(), 500)
        return null
    }
}
