package app.glide

import app.feature.FeatureConfig
import app.melody.dispatch.DispatchFunction
import com.oplus.melody.ui.base.DemoLifecycle
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

internal object SettingsHolder {
	
	/**
	 * The per-screen helper that every BaseActivity asks Koin for (with itself as the parameter), and
	 * the "/app" route table (DispatchFunction(13)), which RouteBuilder asks for by module name
	 * (ComponentFactory(9)); SharedHolder's module holds the "/ui" one. The feature configuration is
	 * one instance, which DeviceUtils injects.
	 */
	@JvmField
	val settings: Module = module(createdAtStart = false) {
		factory<DemoLifecycle> { object : DemoLifecycle() {} }
		single<Function1<*, *>>(named("app")) { DispatchFunction(13) }
		single<FeatureConfig> { FeatureConfig() }
	}
	
}
