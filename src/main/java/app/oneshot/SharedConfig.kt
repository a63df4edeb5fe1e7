/*
 * Holds a Koin module that includes the module returned by PrimaryReceiver.init.
 */
package app.oneshot

import org.koin.core.module.Module

object SharedConfig {
    val config = Module().apply { includes(PrimaryReceiver.init()) }
}
