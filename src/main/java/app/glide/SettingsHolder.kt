package app.glide

import org.koin.core.module.Module

internal object SettingsHolder {
	
	@JvmField
	val settings = Module().apply {
		// Set once, when the holder object is first initialized.
		isDiskCacheEnabled = false
	}
	
}
