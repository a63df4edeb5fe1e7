package app.noise.init

import app.events2.MultiFunction
import app.scope.Scope

object SharedHolder {

    /**
     * Created once, when the object is first used; MultiFunction(2) runs on the scope before
     * instance can return it.
     */
    private val holder: Scope = Scope(0).also { MultiFunction(2).invoke(it) }

    val instance: Scope
        get() = holder
}
