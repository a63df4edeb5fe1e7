/*
 * Acts as one two-argument function whose branch is fixed by type at construction. Several
 * branches are Koin definitions that receive the resolving scope as v and build the objects
 * ModuleInitializer binds. Others are completion callbacks that take a result and a throwable,
 * then log them or hand them to the diagnosis fragments. Types 16, 17 and 19 are fold steps over
 * coroutine context elements. Any type without its own branch, 25 among them, ends in the
 * process-dependent location repository.
 */
package app.model

import android.content.ComponentName
import android.content.Context
import android.text.TextUtils
import app.ai.helpers.ZipConfigUtils
import app.bluetooth2.FeatureInitializer
import app.component.BaseComponent
import app.contract.RemoteRepository
import app.bluetooth.device.ConnectionFactory
import kotlinx.coroutines.CopyableThreadContextElement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ThreadContextElement
import app.device.sync.AccountBindImpl
import com.oplus.melody.map.location.FallbackLocationRepository
import com.oplus.melody.map.location.RealLocationRepository
import app.data.model.DiagnosisResult
import app.events2.MultiFunction
import app.ixmelia.GameEqualizerManager
import dranebex.DraneBexNotifier
import app.logging.LogHelper
import app.melody.guide.CleanDirtyGuideConfig
import app.process.Logger2
import app.qualifiers.RemoteQualifiers
import app.remote.RemoteSource
import app.repository.RemoteRepositoryImpl
import org.koin.core.scope.Scope as InstanceScope
import zendedex.ZendeDexManager
import app.usecase.RemoteUseCase
import com.oplus.melody.app.discovery.DialogSize
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.audiocheck.DiagnosisAudioFragment
import com.oplus.melody.diagnosis.manual.batterycheck.DiagnosisBatteryFragment
import com.oplus.melody.diagnosis.manual.covercheck.DiagnosisBoxCoverFragment
import com.oplus.melody.diagnosis.manual.lightcheck.DiagnosisBoxLightFragment
import com.oplus.melody.diagnosis.manual.wearcheck.DiagnosisWearControlFragment
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import java.io.File

/**
 * An instance always runs the same branch; the constructing branches build a new object on each
 * call, and any reuse comes from the SingleInstanceFactory that wraps them.
 */
class DefinitionLambda(val type: Int) : (Any?, Any?) -> Any? {
    override fun invoke(v: Any?, v1: Any?): Any? {
        return when (type) {
            0 -> AppModules.DeviceStateProvider()
            1 -> FeatureInitializer(0)
            2 -> AccountBindImpl()
            3 -> BaseComponent()
            4 -> GameEqualizerManager()
            5 -> ZendeDexManager()
            6 -> DraneBexNotifier()
            7 -> {
                // Returns the file only when there is no error, the file is present and its parsed
                // CleanDirtyGuideConfig has at least one guide page; every other case yields null,
                // and the error message is logged whenever a throwable came in.
                val file = v as File?
                val throwable = v1 as Throwable?
                if (throwable == null && file != null) {
                    val cleanDirtyGuidePages = ZipConfigUtils.parseConfig(file, CleanDirtyGuideConfig::class.java)
                        .getCleanDirtyGuidePages()
                    if (!cleanDirtyGuidePages.isNullOrEmpty()) {
                        LogUtil2.info("CleanDirtyViewModel", "return control res")
                        return file
                    }
                }
                if (throwable != null) {
                    LogHelper.logMessage("getControlResource failed e:", throwable.message, "CleanDirtyViewModel")
                }
                null
            }
            8 -> DiagnosisAudioFragment.onResultLoaded(v as DiagnosisResult?, v1 as Throwable?)
            9 -> DiagnosisAudioFragment.onResultUpdated(v as DiagnosisResult?, v1 as Throwable?)
            10 -> LogUtil2.log(5, DiagnosisBatteryFragment.TAG, "closeNoiseReduction ok, needMode: 1, cmdState: " + LogUtil2.toLogString(v as EarphoneAddressStatus?), v1 as Throwable?)
            11 -> DiagnosisBoxCoverFragment.onResultLoaded(v as DiagnosisResult?, v1 as Throwable?)
            // 12 and 13 end the back-press command of the box light and wear checks.
            12 -> LogUtil2.debugLazy(DiagnosisBoxLightFragment.TAG) { "handleOnBackPressed.whenComplete, info: $v, error: $v1" }
            13 -> LogUtil2.error(DiagnosisWearControlFragment.TAG, "handleOnBackPressed.whenComplete, info: $v", v1 as Throwable?)
            14 -> DialogSize()
            15 -> MultiFunction(kind = 12)
            16 -> {
                val booleanValue = v as Boolean
                // Once the accumulator is true it stays true, so a fold that starts from false
                // answers whether any element is a CopyableThreadContextElement.
                if (booleanValue || v1 is CopyableThreadContextElement<*>) {
                    true
                } else {
                    false
                }
            }
            // Adds one per call, so a fold started from 0 counts the elements.
            17 -> (v as Int) + 1
            18 -> FeatureInitializer(1)
            19 -> {
                // 统计线程上下文元素：只有一个时返回该元素，否则返回计数
                var countOrElement = v
                // Trace from v = 0: a first element e1 gives e1; at the next element v is not an
                // Int, so inCount is 1 and the result is 2; a third gives 3; other values leave v
                // unchanged.
                if (v1 is ThreadContextElement<*>) {
                    val inCount = (v as? Int) ?: 1
                    countOrElement = if (inCount == 0) v1 else inCount + 1
                }
                countOrElement
            }
            20 -> {
                // The job has no parent, so only this scope's own job cancels it. Its work runs on
                // Dispatchers.IO.
                val parentJob = SupervisorJob(null)
                CoroutineScope(parentJob + Dispatchers.IO)
            }
            21 -> {
                // v is the Koin scope doing the lookup; the CoroutineScope is the
                // RemoteQualifiers.scope singleton that ModuleInitializer(24) registers from type
                // 20, so repositories built here share that IO scope.
                val scope = v as InstanceScope
                val firstSource = scope.get<Any?>(RemoteSource::class, null, null) as RemoteSource
                val secondSource = scope.get<Any?>(RemoteSource::class, null, null) as RemoteSource
                val coroutineScope = scope.get<Any?>(CoroutineScope::class, RemoteQualifiers.scope, null) as CoroutineScope
                RemoteRepositoryImpl(firstSource, secondSource, coroutineScope)
            }
            22 -> {
                val scope = v as InstanceScope
                // RemoteRepository is bound as a singleton, so every RemoteUseCase from this
                // branch wraps the same repository.
                val repository = scope.get<Any?>(RemoteRepository::class, null, null) as RemoteRepository
                RemoteUseCase(0, repository)
            }
            23 -> {
                val name = v as ComponentName?
                val throwable = v1 as Throwable?
                LogUtil2.warn("ZenModePlayJumpActivity", "startServiceAsync complete $name", throwable)
                // The warning is logged even when throwable is null, and the callback returns
                // Unit.
                Unit
            }
            24 -> ConnectionFactory()
            else -> {
                // 主进程与其他进程使用不同实现
                val context: Context = AppContext.context
                // Uses the same main-process test as DeviceStateProvider.isDebugMode: the package
                // name must equal the process name.
                if (TextUtils.equals(context.packageName, Logger2.getProcessName(context))) RealLocationRepository() else FallbackLocationRepository()
            }
        }
    }
}
