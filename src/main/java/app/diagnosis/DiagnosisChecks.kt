package app.diagnosis

import app.melody.dispatch.DispatchFunction
import org.koin.core.module.Module

/** The Koin module of the diagnosis: its repository and the "diagnosis" function. */
object DiagnosisChecks {
    /**
     * Built once when the object initializes, with DispatchFunction(23) applied to the new module.
     */
    val instance = Module().apply { DispatchFunction(23).invoke(this) }
}
