package app.holder

import app.melody.dispatch.DispatchFunction
import app.scope.Scope

/**
 * Published only after the declaration function has filled the scope.
 */
object ServiceHolder {
    // Built once: the declaration function fills a fresh scope
    @JvmStatic
    val instance: Scope = run {
        val declaration = DispatchFunction(5)
        val scope = Scope(0)
        declaration.invoke(scope)
        scope
    }
}
