package app.glide

import app.scope.Scope

internal object SettingsHolder {
	
	@JvmField
	val settings = Scope(0).apply {
		// Set once, when the holder object is first initialized.
		isDiskCacheEnabled = false
	}
	
}
