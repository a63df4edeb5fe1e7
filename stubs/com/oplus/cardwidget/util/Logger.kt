// Stand-in for the card widget SDK's Logger (vendor SDK, not served): logs via android.util.Log.
package com.oplus.cardwidget.util

import android.util.Log

object Logger {
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun debug(tag: String, code: String, msg: String) {
        Log.d(tag, "$code $msg")
    }
}
