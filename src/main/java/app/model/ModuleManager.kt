package app.model

import com.oplus.melody.common.util.LogUtil2
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The health RPC's module manager of the process. It is started once, when the RPC client is
 * first set up; later starts do nothing.
 */
class ModuleManager private constructor() {
    private val started = AtomicBoolean(false)

    val isStarted: Boolean
        get() = started.get()

    fun start() {
        if (started.compareAndSet(false, true)) {
            LogUtil2.info(TAG, "start")
        }
    }

    companion object {
        private const val TAG = "ModuleManager"

        private val instance = ModuleManager()

        @JvmStatic
        fun getInstance(): ModuleManager = instance
    }
}
