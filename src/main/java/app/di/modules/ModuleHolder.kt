/*
 * Builds one Koin Module when the object is first used, lets ModuleInitializer fill it, then
 * publishes it through module.
 */
package app.di.modules

import app.model.ModuleInitializer
import org.koin.core.module.Module

object ModuleHolder {
    @JvmField
    val module: Module

    init {
        val initializer = ModuleInitializer(1)
        val created = Module(false)
        initializer.invoke(created)
        module = created
    }
}
