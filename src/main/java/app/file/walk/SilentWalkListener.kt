package app.file.walk

import app.listener.WalkListener

class SilentWalkListener(severity: Severity) : WalkListener(severity)
{
	/**
	 * Drops every error report, whatever its severity.
	 */
	override fun onError(severity: Severity,
	                     msg: String)
	{
	}
}
