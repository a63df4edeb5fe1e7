package com.oplus.melody.model.util

import app.melody.dispatch.DependencyFactory
import com.oplus.melody.common.util.LogUtil2

/**
 * The main process's handler of uncaught exceptions: it logs the exception with its thread, then
 * hands it to the handler that was installed before, so the process still ends as it would have.
 */
class ExceptionCatchHandler : Thread.UncaughtExceptionHandler {
    private val previous: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        LogUtil2.e(TAG, "uncaughtException in " + thread.name, throwable)
        previous?.uncaughtException(thread, throwable)
    }

    companion object {
        private const val TAG = "ExceptionCatchHandler"

        /** Created on first access (DependencyFactory(20)), which installs it. */
        @JvmField
        val sInstanceLazy: Lazy<Any?> = lazy(DependencyFactory(20))
    }
}
