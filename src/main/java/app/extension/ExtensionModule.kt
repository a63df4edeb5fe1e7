package app.extension

import app.model.ModuleInitializer
import config.holder.AppConfigHolder
import org.koin.core.module.Module

/**
 * Koin module of the remaining definitions: the remote clients, repositories and use cases
 * (ModuleInitializer(24)) and the payload mapper of AppConfigHolder. Built once, on first access.
 */
object ExtensionModule {
    @JvmStatic
    val module: Module = Module().apply {
        ModuleInitializer(24).invoke(this)
        includes(AppConfigHolder.config)
    }
}
