/*
 * Holds three qualifiers from AcLog.qualifier with fixed names and one ModuleInitializer built
 * with 0, created on the object's first access.
 */
package bt.scope

import app.model.ModuleInitializer
import app.qualifier.AcLog

object BtScopes {

    val btbaseScope = AcLog.qualifier("BtbaseScope")
    val btbaseClassicScope = AcLog.qualifier("BtbaseClassicConnection")
    val btbaseBleScope = AcLog.qualifier("BtbaseBleConnection")

    val settings = ModuleInitializer(0).also { }

}
