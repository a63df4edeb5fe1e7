package app.oneshot

import app.scope.Scope

object SharedConfig {
    /**
     * Built once, on first access, and includes the result of PrimaryReceiver.init().
     */
    val config = Scope(0).apply { includes(PrimaryReceiver.init()) }
}
