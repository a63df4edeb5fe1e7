package tasks

import androidx.media3.session.SessionResult
import com.google.common.util.concurrent.ListenableFuture
import com.oplus.melody.common.util.LogUtil2
import java.util.concurrent.ExecutionException

/**
 * A step that runs once a future is done; [kind] 20 logs the answer of a custom command that the
 * sound player sent to its media session (a failed or cancelled command is logged as such).
 */
class DispatchRunnable(val kind: Int, val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            20 -> {
                @Suppress("UNCHECKED_CAST")
                val future = target as ListenableFuture<SessionResult>
                try {
                    val result = future.get()
                    if (result.resultCode != SessionResult.RESULT_SUCCESS) {
                        LogUtil2.warn(TAG, "sendCustomCommand failed, resultCode=" + result.resultCode)
                    } else {
                        LogUtil2.debug(TAG, "sendCustomCommand succeed")
                    }
                } catch (e: ExecutionException) {
                    LogUtil2.error(TAG, "sendCustomCommand", e)
                } catch (e: java.util.concurrent.CancellationException) {
                    LogUtil2.warn(TAG, "sendCustomCommand cancelled")
                }
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

    companion object {
        private const val TAG = "PlayerController"
    }
}
