package definitions

import app.melody.dispatch.DispatchFunction
import logcollect.LogCollector

/**
 * Koin definitions (scope, parameters) -> instance, by kind: 1 the "ui" route function and 20 the
 * LogCollector singleton (both registered by MultiFunction), 19 the "app" route function
 * (registered by SettingsHolder).
 */
class DefinitionLambdas(val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, parameters: Any?): Any? {
        return when (kind) {
            // "/ui/..." path -> screen class
            1 -> DispatchFunction(1)
            // "/app/..." path -> screen class
            19 -> DispatchFunction(13)
            20 -> LogCollector()
            else -> throw IllegalArgumentException("DefinitionLambdas kind $kind")
        }
    }
}
