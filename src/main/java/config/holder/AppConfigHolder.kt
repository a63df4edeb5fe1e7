package config.holder

import app.model.ModuleInitializer
import app.scope.Scope

object AppConfigHolder {
    val config: Scope

    /**
     * Runs once, on first access to AppConfigHolder. config is set only after the initializer has
     * run on the scope.
     */
    init {
        val initializer = ModuleInitializer(26)
        val scope = Scope(0)
        initializer.invoke(scope)
        config = scope
    }
}
