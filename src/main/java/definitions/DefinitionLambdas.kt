package definitions

import app.melody.dispatch.DispatchFunction
import com.oplus.melody.model.scan.ScanManager
import logcollect.LogCollector

/**
 * Koin definitions (scope, parameters) -> instance registered by MultiFunction, by kind: 1 the
 * "ui" route function, 18 the ScanManager singleton, 19 the "app" route function, 20 the
 * LogCollector singleton.
 */
class DefinitionLambdas(val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, parameters: Any?): Any? {
        return when (kind) {
            // "/ui/..." path -> screen class
            1 -> DispatchFunction(1)
            18 -> ScanManager()
            // "/app/..." path -> screen class
            19 -> DispatchFunction(13)
            20 -> LogCollector()
            else -> throw IllegalArgumentException("DefinitionLambdas kind $kind")
        }
    }
}
