package app.collectlogs

import app.scope.Scope

internal object LogSettingsHolder {
	
	/**
	 * Same Scope(0) with nothing overridden after construction.
	 */
	@JvmField
	val settings = Scope(0).apply {
	}
}
