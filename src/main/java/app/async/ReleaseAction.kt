package app.async

import android.os.Bundle
import android.os.Message
import java.util.function.Consumer

/**
 * Hands a result back to a messenger client, by kind: 0 sends the bundle as a reply to [message].
 */
class ReleaseAction(val kind: Int, val message: Message) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            0 -> MessengerServerHelper.sendReply(message, value as Bundle?)
        }
    }
}
