package app.collectlogs

import app.di.modules.FeatureModuleDefinitions
import app.events2.MultiFunction
import app.logcollect.LogCollectService
import org.koin.core.module.Module

internal object LogSettingsHolder {
	
	/**
	 * The log collection module: the LogCollector singleton, the "collectlogs" route table
	 * (MultiFunction(11)) and the log collection repository of this process (FeatureModuleDefinitions(20)),
	 * which LogCollectService.getInstance() asks for.
	 */
	@JvmField
	val settings = Module().apply {
		MultiFunction(11).invoke(this)
		single<LogCollectService> { params -> FeatureModuleDefinitions(20).invoke(this, params) as LogCollectService }
	}
}
