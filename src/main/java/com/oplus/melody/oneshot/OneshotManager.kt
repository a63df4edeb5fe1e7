/*
 * Initializes the OneshotRepository singleton that OneshotInstanceFactory picks for this process.
 */
package com.oplus.melody.oneshot

import android.content.Context

public class OneshotManager {
    public fun init(context: Context) {
        OneshotRepository.Companion.getInstance().init()
    }
}
