/*
 * Implements many unrelated single-argument callbacks in one class, and the kind passed at
 * construction picks the behaviour. Each branch casts its argument to the type that kind expects,
 * so a wrong argument fails at the cast, and a kind with no branch throws
 * IllegalArgumentException. The branches cover Koin module registration, reading values from a
 * Bundle, mapping routes to classes, reading SQLite rows, creating LiveData, logging and config
 * parsing. Branches that only have side effects return Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package app.events2

import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import collectlogsswitch.CollectLogsSwitchPage
import com.oplus.melody.alive.component.clicktakephoto.ClickTakePhotoLogs
import com.oplus.melody.collectlogs.CollectLogsActivity
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.JsonUtil
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.personaldress.ToneStateInfoDTO
import app.settings.resource.DeviceState
import app.ai.helpers.ZipConfigUtils
import definitions.DefinitionLambdas

import logcollect.LogCollector
import logs.LogSuppliers
import process.ProcessUtils
import app.bind.BindResult

import app.model.DefinitionLambda
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.core.registry.ScopeRegistry
import java.io.File

// Shared implementation of several single-argument callbacks, selected by [kind].
class MultiFunction(val kind: Int) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        // These are the fallbacks for kinds 1 and 14 when the Bundle is null or lacks the "value"
        // key.
        var defaultValue = 1
        var defaultFlag = false
        var json: String? = null
        when (kind) {
            // This only checks that the argument is a non-null BindResult; otherwise the cast
            // throws, and nothing else happens.
            0 -> {
                arg as BindResult
                return Unit
            }
            // A null Bundle or one without "value" yields 1; otherwise the stored Int is returned,
            // so value=5 gives 5.
            1 -> {
                val bundle = arg as Bundle?
                return if (bundle != null && bundle.containsKey("value")) bundle.getInt("value") else defaultValue
            }
            // Registers a root-scope singleton factory for Function1, qualified as "ui" and built
            // by DefinitionLambdas(1), under its primary type in the given module.
            2 -> {
                val module = arg as Module
                val qualifier = named("ui")
                val definition = DefinitionLambdas(1)
                val scopeQualifier = ScopeRegistry.rootScopeQualifier
                val beanKind = Kind.Singleton
                val beanDefinition = BeanDefinition(scopeQualifier, Function1::class, qualifier, definition, beanKind)
                module.indexPrimaryType(SingleInstanceFactory(beanDefinition))
                return Unit
            }
            7 -> {
                val statement = arg as androidx.sqlite.SQLiteStatement
                // This reads rows until step() returns false, so an empty result builds an empty
                // collection. Column 0 is truncated to Int: 4294967297 becomes 1.
                return buildList {
                    while (statement.step()) {
                        add(statement.getLong(0).toInt())
                    }
                }
            }
            // Each call returns a new, empty MutableLiveData, so callers never share an instance.
            8 -> return MutableLiveData<Any?>()
            9 -> {
                val dto = arg as ToneStateInfoDTO?
                LogUtil2.info("PersonalDressDetailFragment", "getToneState $dto")
                return Unit
            }
            // Registers two root-scope singletons in one module: a LogCollector built by
            // DefinitionLambdas(20), and a Function1 qualified as "collectlogs" built by
            // DefinitionLambda(15).
            11 -> {
                val module = arg as Module
                val collectorDefinition = DefinitionLambdas(20)
                val scopeQualifier = ScopeRegistry.rootScopeQualifier
                val singleton = Kind.Singleton
                val collectorBean = BeanDefinition(scopeQualifier, LogCollector::class, null, collectorDefinition, singleton)
                module.indexPrimaryType(SingleInstanceFactory(collectorBean))
                val qualifier = named("collectlogs")
                val routeDefinition = DefinitionLambda(15)
                val routeBean = BeanDefinition(scopeQualifier, Function1::class, qualifier, routeDefinition, singleton)
                module.indexPrimaryType(SingleInstanceFactory(routeBean))
                return Unit
            }
            // Maps a route to the class to open: "/collect_logs/main" gives CollectLogsActivity,
            // "/collect_logs/switch" gives CollectLogsSwitchPage, and any other path gives null.
            12 -> {
                val path = arg as String
                return if (path != "/collect_logs/main") {
                    if (path != "/collect_logs/switch") {
                        null
                    } else {
                        CollectLogsSwitchPage::class.java
                    }
                } else {
                    CollectLogsActivity::class.java
                }
            }
            13 -> return MutableLiveData<Any?>()
            // Returns the Boolean under "value", or false when the key is absent; a null Bundle
            // also gives false through defaultFlag.
            14 -> {
                val bundle = arg as Bundle?
                return bundle?.getBoolean("value", false) ?: defaultFlag
            }
            // The JSON string under "value" is handed to JsonUtil.fromJson for
            // EarphoneAddressStatus, and the result is cast to a nullable type.
            15 -> {
                val bundle = arg as Bundle?
                json = bundle?.getString("value")
                return JsonUtil.fromJson(EarphoneAddressStatus::class.java, json) as EarphoneAddressStatus?
            }
            // The Bundle is only type-checked; the branch calls ProcessUtils.killSelf with a tag
            // string.
            16 -> {
                arg as Bundle?
                ProcessUtils.killSelf("MelodyMessengerClientHelper.killSelf")
                return Unit
            }
            // Parses the given file into a DeviceState through ZipConfigUtils, and the result may
            // be null.
            17 -> return ZipConfigUtils.parseConfig(arg as File?, DeviceState::class.java) as DeviceState?
            18 -> {
                // Kinds 18 and 19 log the same status under the same tag and differ only in the
                // supplier object passed to logLazy.
                val status = arg as EarphoneAddressStatus?
                LogUtil2.logLazy("OneshotRepository", LogSuppliers(4, status))
                return Unit
            }
            19 -> {
                val status = arg as EarphoneAddressStatus?
                LogUtil2.logLazy("OneshotRepository", ClickTakePhotoLogs(2, status))
                return Unit
            }
            // Returns the mode's getModeType() value converted to a string.
            20 -> return (arg as WhitelistConfigDTO.NoiseReductionMode).getModeType().toString()
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}
