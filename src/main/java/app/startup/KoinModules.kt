package app.startup

import android.annotation.SuppressLint
import app.melody.dispatch.DispatchFunction
import app.scope.Scope

object KoinModules {
    @JvmStatic
    @SuppressLint("WrongConstant")
    val rootScope: Scope = run {
        val setup = DispatchFunction(3)
        val module = Scope(0)
        setup.invoke(module)
        module
    }
}
