// Stand-in for the seedling card SDK's Logger (vendor SDK, not served): logs via android.util.Log.
package com.oplus.pantanal.seedling.util

import android.util.Log

object Logger {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
