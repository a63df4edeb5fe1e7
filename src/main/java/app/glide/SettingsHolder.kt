package app.glide

import org.koin.core.module.Module

internal object SettingsHolder {
	
	@JvmField
	val settings = Module(_createdAtStart = false)
	
}
