/*
 * Maps an integer kind to one of many small bodies behind a single two-argument function object.
 * Kinds that receive a Koin Scope and ParametersHolder act as factories: several pick a
 * server-side implementation in the main process and a client-side one elsewhere, and some resolve
 * config objects from the scope first. Other kinds are callbacks that take a nullable result and a
 * Throwable, or fold steps that merge coroutine context elements or record thread context state.
 * The final branch compares two noise options. The file-level suppression lets the code reach
 * internal coroutine types such as CombinedContext and ThreadState.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di.modules

import android.text.TextUtils
import collectlogs.CollectLogsRepository
import app.config.ConfigObject
import app.config.ConfigSource
import app.device3.MiniDeviceFragment
import app.devicecard5.DeviceCardProvider
import app.devicecard5.EarDeviceCardRepository
import app.diagnosis.DiagnosisRequest
import app.valrolix.ValroLixClient
import com.oplus.melody.MelodyApplication
import app.valrolix.ValroLixManager
import app.melody.dispatch.DispatchFunction
import app.events.EventHandler
import app.rpc.HealthModuleManager
import app.misc.ConfigHolder
import app.misc.TypedDelegate
import app.process.Logger2
import app.scope2.AppScopeProvider
import com.oplus.melody.alive.component.clicktakephoto.CameraManager
import com.oplus.melody.collectlogs.model.CollectLogsRepositoryClientImpl
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.audiocheck.DiagnosisAudioFragment
import com.oplus.melody.diagnosis.manual.batterycheck.DiagnosisBatteryFragment
import com.oplus.melody.diagnosis.manual.buttoncheck.DiagnosisBoxButtonFragment
import com.oplus.melody.diagnosis.manual.covercheck.DiagnosisBoxCoverFragment
import com.oplus.melody.diagnosis.manual.lightcheck.DiagnosisBoxLightFragment
import com.oplus.melody.diagnosis.manual.volumecheck.DiagnosisVolumeFragment
import com.oplus.melody.diagnosis.manual.wearcheck.DiagnosisWearControlFragment
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.seedling.MelodySeedlingInit
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepositoryClientImpl
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepositoryServerImpl
import com.oplus.melody.ui.component.detail.swiftpair.SwiftPairItem
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CopyableThreadContextElement
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.internal.ThreadState
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class FeatureModuleDefinitions(@JvmField val kind: Int) : (Any?, Any?) -> Any? {

    /**
     * Any kind not listed, including negative values, reaches the else branch and is treated as a
     * comparison of two NoiseOption values.
     */
    override fun invoke(scoped: Any?, params: Any?): Any? {
        return when (kind) {
            0 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                val context = AppContext.context
                // true when running in the app's main process
                if (TextUtils.equals(context.packageName, Logger2.getProcessName(context))) {
                    TriangleMyDeviceRepositoryServerImpl()
                } else {
                    TriangleMyDeviceRepositoryClientImpl()
                }
            }
            1 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                DispatchFunction(1)
            }
            2 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                MelodySeedlingInit()
            }
            3 -> {
                val result = scoped as EarphoneAddressStatus?
                val error = params as Throwable?
                if (error != null) {
                    LogUtil2.warn("SleepDetectionFragment", "setSleepDetectionEnable result:${result?.setCommandStatus}", error)
                } else {
                    LogUtil2.debug("SleepDetectionFragment", "setSleepDetectionEnable result:${result?.setCommandStatus}")
                }
                Unit
            }
            4 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                CameraManager()
            }
            5 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                HealthModuleManager()
            }
            6 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                EventHandler()
            }
            7 -> {
                val left = scoped as CoroutineContext
                val element = params as CoroutineContext.Element
                // adds the element, keeping the continuation interceptor last
                val withoutKey = left.minusKey(element.key)
                // If left held only the element's key, the element alone is the result, which
                // avoids a combined node with an empty side.
                if (withoutKey === EmptyCoroutineContext) {
                    element
                } else {
                    val interceptor = withoutKey[ContinuationInterceptor.Key]
                    // With no interceptor present, the element is appended on the right.
                    if (interceptor == null) {
                        CombinedContext(withoutKey, element)
                    } else {
                        val left2 = withoutKey.minusKey(ContinuationInterceptor.Key)
                        // If the interceptor was the only remaining entry, the element goes
                        // directly before it.
                        if (left2 === EmptyCoroutineContext) {
                            CombinedContext(element, interceptor)
                        } else {
                            CombinedContext(CombinedContext(left2, element), interceptor)
                        }
                    }
                }
            }
            8 -> {
                val result = scoped as EarphoneAddressStatus?
                val error = params as Throwable?
                LogUtil2.warn("GameEqualizerManager", "enterApp setGameStatus result: $result", error)
                Unit
            }
            9 -> {
                val unit = scoped as EarphoneAddressStatus?
                val error = params as Throwable?
                SwiftPairItem.onSetCommandResult(unit, error)
            }
            10 -> {
                val request = scoped as DiagnosisRequest?
                val error = params as Throwable?
                DiagnosisAudioFragment.onClickEnableResult(request, error)
            }
            11 -> {
                val request = scoped as DiagnosisRequest?
                val error = params as Throwable?
                DiagnosisBatteryFragment.handleStopDetectCompletion(request, error)
            }
            12 -> {
                val request = scoped as DiagnosisRequest?
                val error = params as Throwable?
                DiagnosisBoxButtonFragment.logBackPressError(request, error)
            }
            13 -> {
                val request = scoped as DiagnosisRequest?
                val error = params as Throwable?
                DiagnosisBoxCoverFragment.onDestroyWhenComplete(request, error)
            }
            14 -> {
                val request = scoped as DiagnosisRequest?
                val error = params as Throwable?
                DiagnosisBoxLightFragment.handleCheckDoneError(request, error)
            }
            15 -> {
                val request = scoped as DiagnosisRequest?
                val error = params as Throwable?
                DiagnosisVolumeFragment.logSendCommandError(request, error)
            }
            16 -> {
                val request = scoped as DiagnosisRequest?
                val error = params as Throwable?
                DiagnosisWearControlFragment.handleDestroyError(request, error)
            }
            17 -> {
                val request = scoped as DiagnosisRequest?
                val error = params as Throwable?
                DiagnosisWearControlFragment.handleUpdateUiError(request, error)
            }
            18 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                val context = AppContext.context
                if (TextUtils.equals(context.packageName, Logger2.getProcessName(context))) {
                    // Only this main-process branch casts the context to MelodyApplication, so
                    // AppContext.context must be that class there or the cast throws
                    // ClassCastException. Other processes get ValroLixClient without the cast.
                    ValroLixManager(context as MelodyApplication)
                } else {
                    ValroLixClient()
                }
            }
            19 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                DispatchFunction(13)
            }
            20 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                val context = AppContext.context
                // The main process gets CollectLogsRepository and other processes get the client
                // implementation.
                if (TextUtils.equals(context.packageName, Logger2.getProcessName(context))) {
                    CollectLogsRepository()
                } else {
                    CollectLogsRepositoryClientImpl()
                }
            }
            21 -> {
                val left = scoped as CoroutineContext
                val element = params as CoroutineContext.Element
                // A copyable element is replaced by its copyForChild result, so the child context
                // holds its own instance. Other elements are added as they are, and plus replaces
                // any element already stored under the same key.
                if (element is CopyableThreadContextElement<*>) {
                    left.plus(element.copyForChild())
                } else {
                    left.plus(element)
                }
            }
            22 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                val context = AppContext.context
                // The main process gets EarDeviceCardRepository and other processes get
                // DeviceCardProvider.
                if (TextUtils.equals(context.packageName, Logger2.getProcessName(context))) {
                    EarDeviceCardRepository()
                } else {
                    DeviceCardProvider()
                }
            }
            23 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                DispatchFunction(24)
            }
            24 -> {
                // Fold step that installs each ThreadContextElement on the current thread and
                // records what it displaced. Elements of other types pass through untouched, and
                // the same state object is returned for the next step.
                val state = scoped as ThreadState
                val element = params as CoroutineContext.Element
                if (element is ThreadContextElement<*>) {
                    val threadElement = element as ThreadContextElement<Any?>
                    // updateThreadContext applies the element for state.context and returns the
                    // previous thread value, which is stored paired with its element.
                    val oldState = threadElement.updateThreadContext(state.context)
                    // The post-increment writes to the old counter value, so the first thread
                    // element fills index 0 and leaves i at 1. Both arrays need at least as many
                    // slots as there are thread context elements, or the write throws
                    // ArrayIndexOutOfBoundsException.
                    val i = state.i++
                    state.values[i] = oldState
                    state.elements[i] = threadElement
                }
                state
            }
            25 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                // Built directly from the application context without resolving anything from the
                // scope.
                AppScopeProvider(AppContext.context)
            }
            26 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                // Resolves the unqualified ConfigObject from the scope; without such a definition,
                // Koin resolution fails.
                ConfigHolder(scoped.get<ConfigObject>())
            }
            27 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                TypedDelegate(0, scoped.get<ConfigSource>())
            }
            else -> {
                val left = scoped as MiniDeviceFragment.NoiseOption
                val right = params as MiniDeviceFragment.NoiseOption
                // options without an effect sort last
                (left.noiseEffect?.index ?: Int.MAX_VALUE) - (right.noiseEffect?.index ?: Int.MAX_VALUE)
            }
        }
    }
}
