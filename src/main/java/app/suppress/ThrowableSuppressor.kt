/*
 * Attaches one Throwable to another as a suppressed exception through reflection.
 * Throwable.addSuppressed is looked up once in a holder object and used for every later call. When
 * no such method is found, nothing happens.
 */
package app.suppress

import java.lang.reflect.Method

open class ThrowableSuppressor {

    object SuppressMethodHolder {
        @JvmField
        val addSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            var found: Method? = null
            for (method in methods) {
                if (method.name == "addSuppressed" && method.parameterTypes.size == 1 && method.parameterTypes[0] == Throwable::class.java) {
                    found = method
                    break
                }
            }
            addSuppressedMethod = found
            for (method2 in methods) {
                if (method2.name == "getSuppressed") {
                    break
                }
            }
        }
    }

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // The holder runs its lookup on first access, and the reflective invoke passes cause as
        // the receiver and exception as the argument.
        if (SuppressMethodHolder.addSuppressedMethod != null) {
            SuppressMethodHolder.addSuppressedMethod!!.invoke(cause, exception)
        }
    }
}
