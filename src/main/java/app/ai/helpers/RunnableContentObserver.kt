/*
 * Runs the given OneshotTimeoutTask on every content change, delivered on the supplied Handler,
 * ignoring selfChange and the URI.
 */
package app.ai.helpers

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import app.oneshot.OneshotTimeoutTask

/**
 * 内容变化时执行回调的 ContentObserver。
 */
class RunnableContentObserver(
    val callback: OneshotTimeoutTask,
    handler: Handler,
) : ContentObserver(handler) {

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        callback.run()
    }
}
