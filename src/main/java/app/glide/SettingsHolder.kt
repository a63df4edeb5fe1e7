package app.glide

import app.feature.FeatureConfig
import com.oplus.melody.ui.base.DemoLifecycle
import definitions.DefinitionLambdas
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

internal object SettingsHolder {
	
	/**
	 * The per-screen helper that every BaseActivity asks Koin for (with itself as the parameter), and
	 * the "/app" route table (DefinitionLambdas(19)), which RouteBuilder asks for by module name
	 * (ComponentFactory(9)); SharedHolder's module holds the "/ui" one. The feature configuration is
	 * one instance, which DeviceUtils injects.
	 */
	@JvmField
	val settings: Module = module(createdAtStart = false) {
		factory<DemoLifecycle> { object : DemoLifecycle() {} }
		single<Function1<*, *>>(named("app")) { params -> DefinitionLambdas(19).invoke(this, params) as Function1<*, *> }
		single<FeatureConfig> { FeatureConfig() }
	}
	
}
