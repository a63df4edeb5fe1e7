/*
 * Attaches a suppressed exception to its cause. It uses the base suppressor only when reflection
 * reads an API level below 19, and Throwable.addSuppressed otherwise, including when the level is
 * unreadable or not positive.
 */
package app.suppress2

import app.suppress.ThrowableSuppressor

open class SuppressedExceptionHandler : ThrowableSuppressor() {

    final override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (SdkIntHolder.sdkInt?.let { it < 19 } == true) {
            super.addSuppressed(cause, exception)
        } else {
            cause.addSuppressed(exception)
        }
    }


    object SdkIntHolder {

        val sdkInt: Int? = runCatching {
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }

    }

}
