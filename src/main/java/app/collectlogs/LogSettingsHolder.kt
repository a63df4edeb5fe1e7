package app.collectlogs

import org.koin.core.module.Module

internal object LogSettingsHolder {
	
	/**
	 * Same Module() with nothing overridden after construction.
	 */
	@JvmField
	val settings = Module().apply {
	}
}
