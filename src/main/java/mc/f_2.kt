/*
 * Builds mainHandler once, at class load, from an asynchronous handler on the main looper; any
 * failure leaves it null.
 */
@file:JvmName("f_2")

package mc

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

@Volatile
private var choreographer: Choreographer? = null

private val mainHandler: e_2? =
    try {
        d_2(a(Looper.getMainLooper()), false)
    } catch (e: Throwable) {
        null
    }

// Builds an asynchronous handler through the reflective Handler.createAsync factory.
fun a(looper: Looper): Handler {
    val clazz = Handler::class.java
    // Where createAsync is missing, this throws, and the initializer above catches it.
    val method = clazz.getDeclaredMethod("createAsync", Looper::class.java)
    return method.invoke(null, looper) as Handler
}
