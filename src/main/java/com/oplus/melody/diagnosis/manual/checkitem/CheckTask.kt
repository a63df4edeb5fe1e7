/*
 * Lazily created singleton that owns one background HandlerThread for check work. Callers get the
 * instance, call start and then take its looper; quit stops the thread and drops the instance, so
 * the next getInstance builds a fresh one.
 */
package com.oplus.melody.diagnosis.manual.checkitem

import android.os.HandlerThread
import android.os.Looper

class CheckTask private constructor() {
    companion object {
        private var sCheckTask: CheckTask? = null
        private fun clearCheckTask() {
            sCheckTask = null
        }

        @JvmStatic
        fun getInstance(): CheckTask {
            if (sCheckTask == null) {
                sCheckTask = CheckTask()
            }
            return sCheckTask!!
        }
    }

    private var mHandlerThread: HandlerThread? = null

    init {
        initIfNeeded()
    }

    private fun initIfNeeded() {
        if (mHandlerThread == null) {
            mHandlerThread = HandlerThread("CheckTask")
        }
    }

    /**
     * Returns null until start has run, since a HandlerThread gives no looper while its thread is
     * not alive.
     */
    fun getCheckTaskLooper(): Looper? {
        initIfNeeded()
        return mHandlerThread?.looper
    }

    fun quit() {
        mHandlerThread?.apply {
            quitSafely()
        }
        mHandlerThread = null
        clearCheckTask()
    }

    fun start() {
        initIfNeeded()
        if (mHandlerThread?.isAlive == false) {
            mHandlerThread?.start()
        }
    }
}
