/*
 * Holds one Koin Module, created on first use of the object, passed once to
 * MultiFunction(2).invoke, and then exposed through instance.
 */
package app.noise.init

import app.events2.MultiFunction
import org.koin.core.module.Module

object SharedHolder {

    private val holder: Module = Module().also { MultiFunction(2).invoke(it) }

    val instance: Module
        get() = holder
}
