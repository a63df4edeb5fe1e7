package app.collectlogs

import app.events2.MultiFunction
import org.koin.core.module.Module

internal object LogSettingsHolder {
	
	/**
	 * The log collection module: the LogCollector singleton and the "collectlogs" route table
	 * (MultiFunction(11)).
	 */
	@JvmField
	val settings = Module().apply {
		MultiFunction(11).invoke(this)
	}
}
