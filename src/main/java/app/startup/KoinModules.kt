/*
 * Builds the root Koin module once, on first access of KoinModules, by handing a fresh Module to
 * DispatchFunction(3) to fill in.
 */
package app.startup

import android.annotation.SuppressLint
import app.melody.dispatch.DispatchFunction
import org.koin.core.module.Module

object KoinModules {
    @JvmStatic
    @SuppressLint("WrongConstant")
    val rootScope: Module = run {
        val setup = DispatchFunction(3)
        val module = Module()
        setup.invoke(module)
        module
    }
}
