/*
 * Provides one single-argument function whose branch is fixed by type. Types 0, 1, 24, 26 and 27
 * take a Koin Module and index definitions into the root scope; each definition wraps
 * DefinitionLambda, CoreModuleDefinitions, FeatureModuleDefinitions or ServiceDefinition.
 * SingleInstanceFactory entries build once on the first lookup and reuse that instance, while
 * FactoryInstanceFactory entries build on every lookup. The other types convert values: they read
 * a value extra from a Bundle as JSON, a parcelable or a boolean, parse config from a directory,
 * format a time, log through suppliers, or map a route path to an activity class.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package app.model

import alive.AliveTracker
import android.content.Context
import android.os.Bundle
import app.ai.helpers.DateFormats
import app.ai.helpers.ZipConfigUtils
import app.devicecard2.EarphoneService
import app.devicecard2.SdkServiceBase
import app.callbacks.DispatchFunction
import app.contract.DataRepository
import app.contract.RemoteRepository
import app.async.ErrorFactory
import kotlinx.coroutines.CoroutineScope
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import app.di.modules.CoreModuleDefinitions
import app.di.modules.FeatureModuleDefinitions
import app.data.model.DiagnosisResult
import dress.BundleLogSupplier
import app.earphone.PayloadMapper
import app.events2.LatestValueLiveData
import app.feature.FeatureModule
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.qualifier.named
import app.qualifiers.RemoteQualifiers
import app.remote.RemoteClient
import com.oplus.melody.model.repository.zenmode.ResourceConfig
import app.bluetooth7.ServiceDefinition
import org.koin.core.module.Module
import app.state.StateInfo
import com.oplus.melody.btsdk.api.data.StatusInfo
import app.supplier.EarphoneLogSupplier
import com.oplus.melody.map.location.LocationRepository
import app.usecase.ConfigUseCase
import app.usecase.ContentUseCase
import app.usecase.RemoteUseCase
import app.usecase.ResourceUseCase
import meltetec.AsyncRequester
import meltetec.StringCallback
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.PreferenceStore
import com.oplus.melody.map.MapActivity
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.SwitchSupplier
import com.oplus.melody.model.repository.personaldress.DressBySeriesDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.model.repository.personaldress.carousel.CarouselDressDTO
import com.oplus.melody.model.scan.ScanCallback
import com.oplus.melody.app.discovery.DiscoveryTimer
import java.io.File

/**
 * ModuleInitializer - 按 type 分派的单参数函数：注册依赖定义、解析 Bundle 值、打印日志等。
 */
class ModuleInitializer(val type: Int) : (Any?) -> Any? {
    /**
     * What p1 must be depends on type: a Module for the registrations, otherwise a Bundle, File,
     * Long, DTO or String; a p1 of any other type makes the cast throw.
     */
    override fun invoke(p1: Any?): Any? {
        return when (type) {
            // PreferenceStore 单例
            0 -> {
                // Registers the only binding that AppModules loads: PreferenceStore, created as
                // DeviceStateProvider on the first request and reused afterwards.
                val module = p1 as Module
                module.indexPrimaryType(
                    SingleInstanceFactory(
                        beanDefinition = BeanDefinition(
                            scopeQualifier = named("_root_"),
                            primaryType = PreferenceStore::class,
                            qualifier = null,
                            definition = DefinitionLambda(0),
                            kind = Kind.Singleton
                        )
                    )
                )
                // Registration branches return Unit, and their only effect is on the module passed
                // in.
                Unit
            }

            // FeatureModule 工厂（triangle）及其余单例
            1 -> {
                // The FeatureModule binding is named "triangle", so a lookup must pass the name,
                // and each lookup builds a new FeatureInitializer.
                val module = p1 as Module
                module.indexPrimaryType(
                    FactoryInstanceFactory(
                        beanDefinition = BeanDefinition(
                            scopeQualifier = named("_root_"),
                            primaryType = FeatureModule::class,
                            qualifier = named("triangle"),
                            definition = DefinitionLambda(1),
                            kind = Kind.Factory
                        )
                    )
                )
                // Singleton definitions run on the first lookup, not at registration, so the order
                // of these index calls does not change which instance a lookup receives.
                module.indexPrimaryType(
                    SingleInstanceFactory(
                        beanDefinition = BeanDefinition(
                            scopeQualifier = named("_root_"),
                            primaryType = SdkServiceBase::class,
                            qualifier = null,
                            definition = CoreModuleDefinitions(0),
                            kind = Kind.Singleton
                        )
                    )
                )
                module.indexPrimaryType(
                    SingleInstanceFactory(
                        beanDefinition = BeanDefinition(
                            scopeQualifier = named("_root_"),
                            primaryType = EarphoneService::class,
                            qualifier = null,
                            definition = FeatureModuleDefinitions(0),
                            kind = Kind.Singleton
                        )
                    )
                )
                // AsyncRequester resolves to the AccountBindImpl that DefinitionLambda(2) builds.
                module.indexPrimaryType(
                    SingleInstanceFactory(
                        beanDefinition = BeanDefinition(
                            scopeQualifier = named("_root_"),
                            primaryType = AsyncRequester::class,
                            qualifier = null,
                            definition = DefinitionLambda(2),
                            kind = Kind.Singleton
                        )
                    )
                )
                module.indexPrimaryType(
                    SingleInstanceFactory(
                        beanDefinition = BeanDefinition(
                            scopeQualifier = named("_root_"),
                            primaryType = StringCallback::class,
                            qualifier = null,
                            definition = CoreModuleDefinitions(1),
                            kind = Kind.Singleton
                        )
                    )
                )
                // The discovery repository: ValroLixManager in the main process, its client
                // elsewhere.
                module.indexPrimaryType(
                    SingleInstanceFactory(
                        beanDefinition = BeanDefinition(
                            scopeQualifier = named("_root_"),
                            primaryType = ScanCallback::class,
                            qualifier = null,
                            definition = FeatureModuleDefinitions(18),
                            kind = Kind.Singleton
                        )
                    )
                )
                // Each discovery popup gets a dialog of its own (DefinitionLambda(14)).
                module.indexPrimaryType(
                    FactoryInstanceFactory(
                        beanDefinition = BeanDefinition(
                            scopeQualifier = named("_root_"),
                            primaryType = DiscoveryTimer::class,
                            qualifier = null,
                            definition = DefinitionLambda(14),
                            kind = Kind.Factory
                        )
                    )
                )
                Unit
            }

            // Types 2 and 16 ignore p1 and do nothing.
            2, 16 -> Unit

            // Returns a new LatestValueLiveData on each call, ignoring p1.
            3 -> LatestValueLiveData<Any?>()

            4 -> {
                // Skips logging for a null status, unlike type 6, which hands null on to its
                // supplier.
                val status = p1 as EarphoneAddressStatus?
                if (status != null) {
                    LogUtil2.logLazy("GuideEntranceFragment", EarphoneLogSupplier(1, status))
                }
                Unit
            }
            5 -> {
                // The Bundle carries the object as JSON text under the key value; a null Bundle or
                // a missing key passes a null string to JsonUtils.fromJson.
                val bundle = p1 as Bundle?
                val value = bundle?.getString("value")
                JsonUtils.fromJson(StateInfo::class.java, value)
            }
            // Logs through the supplier even when the status is null, and returns Unit.
            6 -> {
                val status = p1 as EarphoneAddressStatus?
                LogUtil2.logLazy("GameSoundManager", EarphoneLogSupplier(2, status))
                Unit
            }
            // p1 must be a non-null Long, formatted with the shared DateFormats.timeFormat.
            7 -> DateFormats.timeFormat.format(p1 as Long)
            // Only an existing directory is parsed; a null File or a non-directory throws the
            // ErrorFactory error, whose message holds the file, for example Unknown file null.
            8 -> {
                val file = p1 as File?
                if (file == null || !file.isDirectory) {
                    throw ErrorFactory.create(0, "Unknown file $file")
                }
                ZipConfigUtils.parseConfig(file, ResourceConfig::class.java)
            }
            10 -> {
                // Passes a BundleLogSupplier rather than a finished string, so the log text comes
                // from the supplier.
                val bundle = p1 as Bundle?
                LogUtil2.logLazy("PersonalDressRepository", BundleLogSupplier(0, bundle))
                Unit
            }
            // Types 11 and 12 read a parcelable of their DTO class from the value extra.
            11 -> IntentExtras.getParcelable(p1 as Bundle?, "value", PersonalDressDTO::class.java)
            12 -> IntentExtras.getParcelable(p1 as Bundle?, "value", DressBySeriesDTO::class.java)
            // Unlike type 8, these types run no directory check, so a null or plain file goes
            // straight to ZipConfigUtils.parseConfig.
            13, 15, 17 -> ZipConfigUtils.parseConfig(p1 as File?, ResourceConfig::class.java)
            14 -> {
                // p1 must be a non-null PersonalDressDTO; the string resource read from the
                // application context is logged with it, and the result is the DTO's
                // personalDressData.
                val dto = p1 as PersonalDressDTO
                val context: Context = AppContext.context
                val localeLanguage = context.getString(2131821365)
                LogUtil2.logLazy("PersonalDressViewModel", SwitchSupplier(6, dto, localeLanguage))
                dto.personalDressData
            }
            // p1 must be a non-null CarouselDressDTO, and only its name is returned.
            18 -> (p1 as CarouselDressDTO).name
            19 -> {
                // Follows the same JSON pattern as type 5, for StatusInfo.
                val bundle = p1 as Bundle?
                val value = bundle?.getString("value")
                JsonUtils.fromJson(StatusInfo::class.java, value)
            }
            // A null Bundle gives false; otherwise Bundle.getBoolean returns the stored value, or
            // false when the key is missing.
            22 -> {
                val bundle = p1 as Bundle?
                bundle != null && bundle.getBoolean("value")
            }

            // Wires the remote stack: a shared IO CoroutineScope, two RemoteClient factories, the
            // RemoteRepository and DataRepository singletons, and the use-case factories.
            // DefinitionLambda(21) later resolves the scope by RemoteQualifiers.scope, so the
            // qualifier registered here must match it.
            24 -> {
                val module = p1 as Module
                module.indexPrimaryType(
                    SingleInstanceFactory(
                        beanDefinition = BeanDefinition(
                            scopeQualifier = named("_root_"),
                            primaryType = CoroutineScope::class,
                            qualifier = RemoteQualifiers.scope,
                            definition = DefinitionLambda(20),
                            kind = Kind.Singleton
                        )
                    )
                )
                // Both RemoteClient bindings share a primary type, so the qualifier is what tells
                // them apart; a lookup must name primaryClient or secondaryClient.
                module.indexPrimaryType(
                    FactoryInstanceFactory(
                        beanDefinition = BeanDefinition(
                            scopeQualifier = named("_root_"),
                            primaryType = RemoteClient::class,
                            qualifier = RemoteQualifiers.primaryClient,
                            definition = CoreModuleDefinitions(27),
                            kind = Kind.Factory
                        )
                    )
                )
                module.indexPrimaryType(
                    FactoryInstanceFactory(
                        beanDefinition = BeanDefinition(
                            scopeQualifier = named("_root_"),
                            primaryType = RemoteClient::class,
                            qualifier = RemoteQualifiers.secondaryClient,
                            definition = FeatureModuleDefinitions(25),
                            kind = Kind.Factory
                        )
                    )
                )
                // Built by DefinitionLambda(21) from two RemoteSource lookups and the qualified
                // scope, then kept as one instance.
                module.indexPrimaryType(
                    SingleInstanceFactory(
                        beanDefinition = BeanDefinition(
                            scopeQualifier = named("_root_"),
                            primaryType = RemoteRepository::class,
                            qualifier = null,
                            definition = DefinitionLambda(21),
                            kind = Kind.Singleton
                        )
                    )
                )
                // DataRepository comes from CoreModuleDefinitions(28) and, like RemoteRepository,
                // is built once and reused.
                module.indexPrimaryType(
                    SingleInstanceFactory(
                        beanDefinition = BeanDefinition(
                            scopeQualifier = named("_root_"),
                            primaryType = DataRepository::class,
                            qualifier = null,
                            definition = CoreModuleDefinitions(28),
                            kind = Kind.Singleton
                        )
                    )
                )
                // The use cases from here on are factories, so each lookup runs its definition and
                // returns a new object.
                module.indexPrimaryType(
                    FactoryInstanceFactory(
                        beanDefinition = BeanDefinition(
                            scopeQualifier = named("_root_"),
                            primaryType = ConfigUseCase::class,
                            qualifier = null,
                            definition = FeatureModuleDefinitions(26),
                            kind = Kind.Factory
                        )
                    )
                )
                // Each RemoteUseCase is new, but the RemoteRepository that DefinitionLambda(22)
                // passes to it is the singleton above.
                module.indexPrimaryType(
                    FactoryInstanceFactory(
                        beanDefinition = BeanDefinition(
                            scopeQualifier = named("_root_"),
                            primaryType = RemoteUseCase::class,
                            qualifier = null,
                            definition = DefinitionLambda(22),
                            kind = Kind.Factory
                        )
                    )
                )
                module.indexPrimaryType(
                    FactoryInstanceFactory(
                        beanDefinition = BeanDefinition(
                            scopeQualifier = named("_root_"),
                            primaryType = ResourceUseCase::class,
                            qualifier = null,
                            definition = CoreModuleDefinitions(29),
                            kind = Kind.Factory
                        )
                    )
                )
                module.indexPrimaryType(
                    FactoryInstanceFactory(
                        beanDefinition = BeanDefinition(
                            scopeQualifier = named("_root_"),
                            primaryType = ContentUseCase::class,
                            qualifier = null,
                            definition = FeatureModuleDefinitions(27),
                            kind = Kind.Factory
                        )
                    )
                )
                Unit
            }
            25 -> {
                // Follows the same JSON pattern as types 5 and 19, for DiagnosisResult.
                val bundle = p1 as Bundle?
                val value = bundle?.getString("value")
                JsonUtils.fromJson(DiagnosisResult::class.java, value)
            }
            26 -> {
                val module = p1 as Module
                // PayloadMapper resolves to one ConnectionFactory, which DefinitionLambda(24)
                // builds on the first lookup.
                module.indexPrimaryType(
                    SingleInstanceFactory(
                        beanDefinition = BeanDefinition(
                            scopeQualifier = named("_root_"),
                            primaryType = PayloadMapper::class,
                            qualifier = null,
                            definition = DefinitionLambda(24),
                            kind = Kind.Singleton
                        )
                    )
                )
                Unit
            }
            27 -> {
                val scope = p1 as Module
                // One definition takes LocationRepository as its primary type and lists
                // AliveTracker as a secondary type; p1 must be a Module here, as in the other
                // registration branches.
                val trackerDef = BeanDefinition(
                    scopeQualifier = named("_root_"),
                    primaryType = LocationRepository::class,
                    qualifier = null,
                    definition = DefinitionLambda(25),
                    kind = Kind.Singleton,
                    secondaryTypes = listOf(AliveTracker::class)
                )
                // DefinitionLambda(25) falls into its else branch. It builds RealLocationRepository in
                // the main process and FallbackLocationRepository in any other process.
                val trackerFactory = SingleInstanceFactory(beanDefinition = trackerDef)
                // Both index calls receive the same SingleInstanceFactory, so a lookup by
                // LocationRepository and a lookup by AliveTracker return the same object.
                scope.indexPrimaryType(trackerFactory)
                // The alive service starts the tracker that it finds as an AliveTracker.
                scope.indexSecondaryTypes(trackerFactory)

                // 国内地图的路由函数
                val routeDef = BeanDefinition(
                    scopeQualifier = named("_root_"),
                    primaryType = Function1::class,
                    qualifier = named("map_domestic"),
                    definition = ServiceDefinition(1)::invoke,
                    kind = Kind.Singleton
                )
                // ServiceDefinition(1) is constructed here, at registration, and its invoke
                // becomes the definition; lookups must use the Function1 type with the name
                // map_domestic.
                scope.indexPrimaryType(SingleInstanceFactory(beanDefinition = routeDef))
                Unit
            }
            else -> {
                // Any type without its own branch, such as 9, 20, 21 or 23, lands here and needs a
                // String p1. Only the exact path /ui/find_device/map returns the MapActivity
                // class; /ui/find_device or any other string returns null.
                val path = p1 as String
                if (path == "/ui/find_device/map") MapActivity::class.java else null
            }
        }
    }
}
