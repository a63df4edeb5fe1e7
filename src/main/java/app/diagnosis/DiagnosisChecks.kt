package app.diagnosis

import app.melody.dispatch.DispatchFunction
import org.koin.core.module.Module

/**
 * Koin module of the diagnosis: DiagnosisRepository and the "diagnosis" route function, from
 * DispatchFunction(23). Built once, on first access.
 */
object DiagnosisChecks {
    @JvmStatic
    val instance: Module = Module().apply { DispatchFunction(23).invoke(this) }
}
