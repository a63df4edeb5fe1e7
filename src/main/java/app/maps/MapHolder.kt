package app.maps

import app.model.ModuleInitializer
import org.koin.core.module.Module

/**
 * Koin module of the alive tracker service and the "map_domestic" route function, from
 * ModuleInitializer(27). Built once, on first access.
 */
object MapHolder {
    @JvmStatic
    val instance: Module = Module().apply { ModuleInitializer(27).invoke(this) }
}
