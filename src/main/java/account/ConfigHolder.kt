/*
 * Holds a Koin module whose declarations DispatchFunction(4) applies.
 */
package account

import app.melody.dispatch.DispatchFunction
import org.koin.core.module.Module
import org.koin.dsl.module

internal object ConfigHolder {
    @JvmField
    val instance: Module = module(moduleDeclaration = { DispatchFunction(4)(this) })
}
