/*
 * Builds one Koin module and lets DispatchFunction(25) fill it in place.
 */
package app.bluetooth7

import app.melody.dispatch.DispatchFunction
import org.koin.core.module.Module

object AppModule {
    @JvmField
    val module = Module().apply { DispatchFunction(25).invoke(this) }
}
