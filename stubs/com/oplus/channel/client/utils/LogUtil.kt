// Stand-in for the channel client SDK's LogUtil (vendor SDK, not served): logs via android.util.Log.
package com.oplus.channel.client.utils

import android.util.Log

object LogUtil {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
