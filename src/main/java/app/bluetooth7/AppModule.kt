package app.bluetooth7

import app.melody.dispatch.DispatchFunction
import app.scope.Scope

object AppModule {
    /**
     * Built once when the object initializes, with DispatchFunction(25) applied to the new Scope.
     */
    @JvmField
    val module = Scope(0).apply { DispatchFunction(25).invoke(this) }
}
