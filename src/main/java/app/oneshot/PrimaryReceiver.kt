package app.oneshot

import app.melody.dispatch.DispatchFunction
import org.koin.core.module.Module

/** Builds the Koin module of the device card feature and its earphone controller. */
object PrimaryReceiver {
    /** A new module with DispatchFunction(22) applied to it. */
    fun init(): Module = Module().apply { DispatchFunction(22).invoke(this) }
}
