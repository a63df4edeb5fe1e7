/*
 * Starts dependency injection. Type 0 installs KoinLogger and loads a module that exposes the
 * application. It then loads the fixed list of feature modules with overriding disabled, and times
 * that load when INFO logging is enabled. Type 1 is the helper type 0 calls to build the context
 * module: it binds the Application as a singleton under the root qualifier and also as Context.
 */
package app.startup

import android.app.Application
import android.content.Context
import account.ConfigHolder
import app.collectlogs.LogSettingsHolder
import app.oneshot.SharedConfig
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import app.bluetooth7.AppModule
import app.diagnosis.DiagnosisChecks
import app.extension.ExtensionModule
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.logger.Level as KoinLevel
import app.func.OneArgFunction
import app.glide.SettingsHolder
import app.holder.ServiceHolder
import org.koin.core.logger.Logger as AbstractLogger
import app.maps.MapHolder
import app.melody.dispatch.CallbackDispatcher2
import app.model.AppModules
import app.di.modules.ModuleHolder
import app.noise.init.SharedHolder
import org.koin.core.KoinApplication
import org.koin.core.module.Module
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.qualifier.named
import com.oplus.melody.MelodyApplication
import com.oplus.melody.common.helper.EarphoneDtoMapper
import kotlin.time.DurationUnit
import kotlin.time.TimeSource

/**
 * Type selects the job. 0 loads the Koin modules into a KoinApplication, 1 registers the Application
 * in the given Module, and any other value builds an EarphoneDtoMapper from a String.
 */
@OptIn(KoinInternalApi::class)
class KoinSetupFunction(
    private val application: MelodyApplication,
    private val type: Int
) : OneArgFunction {

    override fun invoke(arg: Any?): Any? {
        if (type == 0) {
            val holder = arg as KoinApplication
            val level = KoinLevel.INFO
            val logger = KoinLogger(level)
            val store = holder.koin
            store.setupLogger(logger)

            // The logger was just created at INFO, so this check always passes and the line is
            // always logged.
            if (logger.level.compareTo(level) <= 0) {
                (store.logger as AbstractLogger).log(level, "[init] declare Android Context")
            }

            val contextSetup = KoinSetupFunction(application, 1)
            val contextModule = Module()
            contextSetup.invoke(contextModule)

            // The context module is loaded alone, with override allowed, so Application and
            // Context are registered before the feature list is loaded.
            store.loadModules(listOf(contextModule), true)

            val serviceModule = ServiceHolder.instance
            val settingsModule = SettingsHolder.settings
            val diagnosisModule = DiagnosisChecks.instance
            val appModule = AppModule.module
            val appModules = AppModules.modules
            val configModule = SharedConfig.config
            val holderModule = ModuleHolder.module
            val sharedModule = SharedHolder.instance

            // Modules load in this list order. With override disabled, a definition declared twice
            // across them makes loading fail.
            val list = arrayListOf<Module>(
                KoinModules.rootScope,
                serviceModule, settingsModule, diagnosisModule, appModule, appModules, configModule, holderModule,
                sharedModule
            )
            list.add(ConfigHolder.instance)
            list.add(LogSettingsHolder.settings)
            list.add(MapHolder.instance)
            list.add(ExtensionModule.module)

            val allowOverride = false
            // The same false flag is set on the application and also passed to this loadModules
            // call.
            holder.allowOverride(allowOverride)

            if ((store.logger as AbstractLogger).level.compareTo(level) <= 0) {
                val mark = TimeSource.Monotonic.markNow()
                store.loadModules(list, allowOverride)
                val elapsed = mark.elapsedNow()
                val size = store.instanceRegistry.size()
                // Microseconds divided by 1000 keeps fractions of a millisecond. For example,
                // 2,345 µs is reported as 2.345 ms.
                val time = elapsed.toDouble(DurationUnit.MICROSECONDS) / 1000.0
                (store.logger as AbstractLogger).display(level, "Started $size definitions in $time ms")
            } else {
                store.loadModules(list, allowOverride)
            }

            return Unit
        }

        if (type == 1) {
            val module = arg as Module

            val dispatcher = CallbackDispatcher2(6, application)

            val qualifier = named("_root_")
            // The dispatcher is the definition function that produces the instance. Kind.Singleton
            // together with SingleInstanceFactory creates that instance once, on first request.
            val definition = BeanDefinition<Any?>(
                qualifier,
                Application::class,
                null,
                dispatcher,
                Kind.Singleton
            )

            val factory = SingleInstanceFactory(definition)
            // The factory is indexed under the primary type Application before Context is added as
            // a secondary type.
            module.indexPrimaryType(factory)

            val contextClass = Context::class
            // Existing secondary types are kept, and Context is appended after them.
            definition.secondaryTypes = listOf(*definition.secondaryTypes.toTypedArray(), contextClass)

            // Indexed under "<Context class name>::<qualifier>", pointing at the same factory as
            // the Application entry.
            module.indexSecondaryTypes(factory)

            return Unit
        }

        // A non-String argument fails here with ClassCastException.
        val text = arg as String
        return EarphoneDtoMapper(
            application,
            text
        )
    }
}
