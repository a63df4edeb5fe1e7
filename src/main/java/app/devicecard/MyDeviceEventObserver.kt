package app.devicecard

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import app.oneshot.OneshotTaskRunnable

/**
 * Kind 1 runs its runnable on every change, on the given handler.
 */
class MyDeviceEventObserver : ContentObserver {
    private val kind: Int
    private val target: Any

    constructor (runnable: OneshotTaskRunnable, handler: Handler?) : super(handler) {
        this.kind = 1
        this.target = runnable
    }

    public override fun onChange(selfChange: Boolean, uri: Uri?) {
        (this.target as OneshotTaskRunnable).run()
    }
}
