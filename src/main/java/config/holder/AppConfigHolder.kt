/*
 * Builds one Koin Module at first access by running ModuleInitializer(26) on it, and exposes it as
 * config.
 */
package config.holder

import app.model.ModuleInitializer
import org.koin.core.module.Module

object AppConfigHolder {
    val config: Module

    init {
        val initializer = ModuleInitializer(26)
        val scope = Module()
        initializer.invoke(scope)
        config = scope
    }
}
