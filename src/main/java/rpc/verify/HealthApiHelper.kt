/*
 * Holds process-wide RPC state: a nullable service handle, a single-thread executor created with
 * b_2(1) as its thread factory, and a list of pending Runnables.
 */
package rpc.verify

import com.heytap.health.rpc.b_2
import com.heytap.health.rpc.j
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

public object HealthApiHelper {
    @JvmField
    public var service: j? = null

    @JvmField
    public val executor: ExecutorService = Executors.newSingleThreadExecutor(b_2(1))

    @JvmField
    public val pending = ArrayList<Runnable>()
}
