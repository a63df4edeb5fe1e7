/*
 * Kind 0 re-checks whether a ZendeDex fragment's device is virtual and queues a mode update on the
 * main thread. Kind 1 waits for a session future and forwards its result to the bound session.
 * Kind 3 passes an earphone connection to the manager, but only when the current device's address
 * matches the payload. Both constructors fill the same four fields and differ only in argument
 * order and in how the payload is typed.
 */
package app.hearing2

import android.os.RemoteException
import android.text.TextUtils
import androidx.media3.session.J_2
import androidx.media3.session.SessionResult
import app.async.MelodyThreads
import app.debug.messages.BooleanLogSupplier2
import app.valrolix.DeviceInfoHolder
import app.valrolix.ValroLixManager
import app.mode.ModeItem
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.Log
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import java.io.Serializable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException

/**
 * One runnable serves three unrelated jobs chosen by kind (0, 1 and 3), and target and payload
 * must have the types that branch casts to.
 */
class MultiActionRunnable : Runnable {

    /**
     * Selects the branch in run, and any value other than 0, 1 or 3 makes run do nothing.
     */
    private val kind: Int
    /**
     * Kind 0 uses it as a retry count, kind 1 as the request sequence sent with the result, and
     * kind 3 as the value passed to onEarphoneConnected.
     */
    private val index: Int
    private val target: Any?
    private val payload: Any?

    constructor(target: Any?, index: Int, payload: Serializable?, kind: Int) {
        this.kind = kind
        this.target = target
        this.index = index
        this.payload = payload
    }

    /**
     * Payload is untyped here, so a future or an address string can be passed.
     */
    constructor(target: Any?, payload: Any?, index: Int, kind: Int) {
        this.kind = kind
        this.target = target
        this.payload = payload
        this.index = index
    }

    override fun run() {
        when (kind) {
            0 -> {
                val fragment = target as ZendeDexContentFragment
                val isVirtual = fragment.getViewModel().isVirtual(fragment.address)
                // Check once more before giving up
                if (!isVirtual && index < 1) {
                    fragment.refreshModeState(index + 1)
                }
                // The mode update is queued whether or not a retry happened, and it enables the
                // mode item only when the address is virtual.
                MelodyThreads.MainThread.mainExecutor.execute(
                    ModeUpdateRunnable(0, payload as ModeItem?, fragment, isVirtual)
                )
                LogUtil2.debug("ZendeDexContentFragment", BooleanLogSupplier2(16, isVirtual))
            }
            1 -> {
                val future = payload as com.google.common.util.concurrent.ListenableFuture<*>
                val controller = target as J_2
                var result: SessionResult
                try {
                    // get blocks until the future completes, and a null result fails the assertion
                    // instead of being replaced.
                    result = future.get() as SessionResult
                    Assertions.checkNotNull(result, "SessionResult must not be null")
                } catch (e: CancellationException) {
                    Log.w("MCImplBase", "Session operation cancelled", e)
                    // Cancellation maps to result code 1, while execution failure and interruption
                    // both map to -1.
                    result = SessionResult(1)
                } catch (e: ExecutionException) {
                    Log.w("MCImplBase", "Session operation failed", e)
                    result = SessionResult(-1)
                } catch (e: InterruptedException) {
                    Log.w("MCImplBase", "Session operation failed", e)
                    result = SessionResult(-1)
                }
                // With no session bound to the controller, the result is dropped without a log.
                val session = controller.A
                if (session != null) {
                    try {
                        // The index tells the session which request this result answers, and a
                        // RemoteException while sending is only logged.
                        session.onControllerResult(controller.c, index, result.toBundle())
                    } catch (e: RemoteException) {
                        Log.w("MCImplBase", "Error in sending")
                    }
                }
            }
            3 -> {
                val manager = target as ValroLixManager
                // Nothing happens until the manager has a discovery helper.
                if (manager.discoveryHelper != null) {
                    val dto = EarphoneRepository2.getInstance().getCurrentDevice()
                    val info = if (dto != null) DeviceInfoHolder(dto) else null
                    if (info == null) {
                        LogUtil2.warn("ValroLixManager", "onEarphoneConnected newValroLix is null!")
                    } else if (!TextUtils.isEmpty(info.address) && info.address.equals(payload as String?, ignoreCase = true)) {
                        manager.onEarphoneConnected(info, index)
                    } else {
                        LogUtil2.info("ValroLixManager", "onEarphoneConnected new device connected!")
                    }
                }
            }
        }
    }
}
