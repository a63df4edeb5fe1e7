package app.devicecard

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.SystemClock
import app.async.MelodyThreads
import app.oneshot.OneshotTaskRunnable
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepositoryServerImpl

/**
 * Kind 0 debounces repository updates. Kind 1 runs its runnable on every change. Kind 0 has no
 * handler, so its onChange runs on a binder thread.
 */
class MyDeviceEventObserver : ContentObserver {
    private val kind: Int
    private val target: Any

    constructor (runnable: OneshotTaskRunnable, handler: Handler?) : super(handler) {
        this.kind = 1
        this.target = runnable
    }

    constructor (impl: TriangleMyDeviceRepositoryServerImpl) : super(null) {
        this.kind = 0
        this.target = impl
    }

    public override fun onChange(selfChange: Boolean, uri: Uri?) {
        if (this.kind == 0) {
            super.onChange(selfChange, uri)
            val queryParameter: String? = uri?.getQueryParameter("myDeviceEvent")
            val data: String? = uri?.getQueryParameter("data")
            LogUtil2.logLazy("TriangleMyDeviceRepository", DeviceEventLogSupplier(queryParameter, data, 0))
            val impl = this.target as TriangleMyDeviceRepositoryServerImpl
            val oneshotTaskRunnable = impl.databaseChangeRunnable
            // The runnable is shared, so only the latest event's type and data survive. Fields
            // from any still-pending event are overwritten.
            oneshotTaskRunnable.eventType = queryParameter
            oneshotTaskRunnable.data = data
            val serialQueue = MelodyThreads.MainThread.serialQueue
            // Drop any pending post, so at most one run is ever queued.
            serialQueue.getHandler().removeCallbacks(impl.databaseChangeRunnable)
            // Changes within 3 s of the last update are delayed
            if (Math.abs(SystemClock.elapsedRealtime() - impl.lastUpdateTime) > 3000L) {
                serialQueue.getHandler().post(impl.databaseChangeRunnable)
            } else {
                serialQueue.getHandler().postDelayed(
                        impl.databaseChangeRunnable,
                        3000L
                )
            }
        } else {
            (this.target as OneshotTaskRunnable).run()
        }
    }
}
