package app.holder

import app.melody.dispatch.DispatchFunction
import org.koin.core.module.Module

/**
 * Published only after the declaration function has filled the scope.
 */
object ServiceHolder {
    // Built once: the declaration function fills a fresh scope
    @JvmStatic
    val instance: Module = run {
        val declaration = DispatchFunction(5)
        val scope = Module()
        declaration.invoke(scope)
        scope
    }
}
