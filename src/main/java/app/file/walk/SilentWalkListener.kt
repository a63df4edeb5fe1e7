/*
 * Logger subclass whose display ignores every message, so nothing is output at any severity.
 */
package app.file.walk

import org.koin.core.logger.Level as Severity
import org.koin.core.logger.Logger as WalkListener

class SilentWalkListener(severity: Severity) : WalkListener(severity)
{
	override fun display(severity: Severity,
	                     msg: String)
	{
	}
}
