package bind

import app.oneshot.WakeupServiceAgent
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.ovoicemanager.wakeup.service.OVMSClientAgent

/**
 * A Runnable that binds a voice service on that service's handler, chosen by kind. Kind 13 binds
 * the wake-up service; its client is made on first use and kept for later binds.
 */
class BindServiceTask(val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            13 -> {
                val startMillis = System.currentTimeMillis()
                try {
                    val client = WakeupServiceAgent.service ?: OVMSClientAgent().also {
                        WakeupServiceAgent.service = it
                    }
                    val result = client.a(AppContext.context)
                    LogUtil2.debug(
                        "WakeupServiceAgent",
                        "bindService doBind result: $result, cost: ${System.currentTimeMillis() - startMillis}ms"
                    )
                } catch (e: Exception) {
                    LogUtil2.error("WakeupServiceAgent", "bindService", e)
                }
            }
        }
    }
}
