package coroutine

import java.lang.reflect.Method
import java.util.concurrent.ScheduledThreadPoolExecutor

object RemoveOnCancelHelper {
    // null where the executor does not offer this method
    @JvmField
    val removeOnCancelMethod: Method? = try {
        // Looked up reflectively, so an executor without this method gives null instead of failing
        // initialization.
        ScheduledThreadPoolExecutor::class.java.getMethod("setRemoveOnCancelPolicy", java.lang.Boolean.TYPE)
    } catch (e: Throwable) {
        null
    }
}
