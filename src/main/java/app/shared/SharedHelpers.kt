/*
 * Holds one process-wide, mutable AcLog reference that stays null until some caller assigns it.
 */
package app.shared

import app.qualifier.AcLog

object SharedHelpers {
    @JvmField
    var fileUtils: AcLog? = null
}
