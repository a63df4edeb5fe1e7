/*
 * Supplies many small bodies through one two-argument function object, choosing the body by the
 * integer kind fixed at construction. Most kinds act as dependency-injection factories: they take
 * a Koin Scope and ParametersHolder, and either build a new component, return an existing object,
 * or resolve dependencies from the scope first. Several factories pick their implementation by
 * whether the current process name matches the package name, so the main process and other
 * processes receive different objects. Other kinds take a result plus a possibly null Throwable
 * and log it or forward it to a diagnosis fragment. Two more kinds act as fold steps over
 * coroutine context elements.
 */
package app.di.modules

import android.text.TextUtils
import account.AccountMessageHandler
import account.AccountRepository
import app.bluetooth2.SeizeConnectManager
import app.callback2.LogMessageSupplier
import app.callback2.StatusMessageSupplier
import app.config.ConfigSource
import app.devicecard.DeviceSyncHandler
import app.devicecard.LowLatencyMode
import gamesound.GameSoundManager
import app.devicecard5.DeviceCardManager
import app.diagnosis.DiagnosisRequest
import app.diagnosis2.DiagnosisRemoteProxy
import app.diagnosis2.DiagnosisRepository
import app.earphone.model.SpineHealthRepository
import app.misc.CallbackHolder
import app.process.Logger2
import app.providers.ScopeProviderPair
import app.qualifiers.RemoteQualifiers
import app.resource.DropDetectionManager
import net.jalriro.ServerConfigProvider
import app.scan.ScanResultHandler
import app.scope2.DeviceScopeProvider
import app.remote.RemoteClient
import kotlinx.coroutines.CoroutineScope
import com.oplus.melody.alive.component.speechfind.SpeechFindManager
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.audiocheck.DiagnosisAudioFragment
import com.oplus.melody.diagnosis.manual.batterycheck.DiagnosisBatteryFragment
import com.oplus.melody.diagnosis.manual.buttoncheck.DiagnosisBoxButtonFragment
import com.oplus.melody.diagnosis.manual.covercheck.DiagnosisBoxCoverFragment
import com.oplus.melody.diagnosis.manual.lightcheck.DiagnosisBoxLightFragment
import com.oplus.melody.diagnosis.manual.miccheck.DiagnosisMicFragment
import com.oplus.melody.diagnosis.manual.volumecheck.DiagnosisVolumeFragment
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.ui.widget.MelodyDraggableListPreference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Each instance is bound to one kind for its whole life, so the same object always runs the same
 * branch. Both arguments are untyped, and each branch casts them to the types it expects, so
 * passing the wrong types for a kind throws ClassCastException.
 */
class CoreModuleDefinitions(@JvmField val kind: Int) : (Any?, Any?) -> Any? {

    /**
     * Any kind not matched below, including negative values, falls through to the final else
     * branch, which builds a CallbackHolder.
     */
    override fun invoke(scoped: Any?, params: Any?): Any? {
        return when (kind) {
            0 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                // The process name from Logger2 is compared with the package name: the main
                // process gets DeviceSyncHandler and any other process gets LowLatencyMode.
                val context = AppContext.context
                // true when running in the app's main process
                if (TextUtils.equals(context.packageName, Logger2.getProcessName(context))) {
                    DeviceSyncHandler()
                } else {
                    LowLatencyMode()
                }
            }
            1 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                // Returns the shared instance instead of constructing a new object here.
                SeizeConnectManager.SingletonHolder.INSTANCE
            }
            2 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                ScanResultHandler()
            }
            3 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                val context = AppContext.context
                // Uses the same process test as kind 0: the main process gets
                // AccountMessageHandler and other processes get AccountRepository.
                if (TextUtils.equals(context.packageName, Logger2.getProcessName(context))) {
                    AccountMessageHandler()
                } else {
                    AccountRepository()
                }
            }
            4 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                DropDetectionManager()
            }
            5 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                GameSoundManager()
            }
            6 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                SpeechFindManager()
            }
            7 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                SpineHealthRepository()
            }
            8 -> {
                // Builds a text list of context elements: the first element becomes the whole
                // string, and each later one is appended after a comma and a space. Starting from
                // an empty string with elements A and then B gives "A" and then "A, B".
                val left = scoped as String
                val element = params as CoroutineContext.Element
                val aggregate = if (left.isEmpty()) element.toString() else left + ", " + element
                aggregate
            }
            9 -> {
                // Writes the command result and the error to one warning entry, even when the
                // error is null, and returns Unit because the caller expects no value.
                val result = scoped as EarphoneAddressStatus?
                val error = params as Throwable?
                LogUtil2.warn("GameEqualizerManager", "exitApp setGameStatus result: $result", error)
                Unit
            }
            10 -> {
                // Kinds 10 through 19 share one shape: a nullable DiagnosisRequest and a nullable
                // Throwable are passed unchanged to a static handler on a diagnosis fragment, and
                // that handler's return value becomes this call's result.
                val request = scoped as DiagnosisRequest?
                val error = params as Throwable?
                DiagnosisAudioFragment.onBackPressedEnableResult(request, error)
            }
            11 -> {
                val request = scoped as DiagnosisRequest?
                val error = params as Throwable?
                DiagnosisBatteryFragment.handleFinishDetectResult(request, error)
            }
            12 -> {
                val request = scoped as DiagnosisRequest?
                val error = params as Throwable?
                DiagnosisBatteryFragment.handleDestroyCompletion(request, error)
            }
            13 -> {
                val request = scoped as DiagnosisRequest?
                val error = params as Throwable?
                DiagnosisBoxButtonFragment.onSendDiagnosticError(request, error)
            }
            14 -> {
                val request = scoped as DiagnosisRequest?
                val error = params as Throwable?
                DiagnosisBoxButtonFragment.logSendError(request, error)
            }
            15 -> {
                val request = scoped as DiagnosisRequest?
                val error = params as Throwable?
                DiagnosisBoxCoverFragment.backPressedWhenComplete(request, error)
            }
            16 -> {
                val request = scoped as DiagnosisRequest?
                val error = params as Throwable?
                DiagnosisBoxLightFragment.handleDestroyError(request, error)
            }
            17 -> {
                val request = scoped as DiagnosisRequest?
                val error = params as Throwable?
                DiagnosisMicFragment.handleCheckDoneError(request, error)
            }
            18 -> {
                val request = scoped as DiagnosisRequest?
                val error = params as Throwable?
                DiagnosisVolumeFragment.logDestroyError(request, error)
            }
            19 -> {
                val request = scoped as DiagnosisRequest?
                val error = params as Throwable?
                DiagnosisVolumeFragment.logBackPressedError(request, error)
            }
            20 -> {
                // Returns the list unchanged and ignores the second argument, so a null list
                // yields null.
                val list = scoped as List<*>?
                val unit = params as Unit?
                list
            }
            21 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                // Returns the ServerConfigProvider object itself rather than a new instance, so
                // every resolution yields the same object.
                ServerConfigProvider
            }
            22 -> {
                val item = scoped as MelodyDraggableListPreference.Item
                val index = params as Int
                // Hands debugLazy a LogMessageSupplier built from the item and its index instead
                // of a prebuilt string.
                LogUtil2.debugLazy("CarouselDressEditFragment", LogMessageSupplier(item, index, 19))
                Unit
            }
            23 -> {
                val id = scoped as Int?
                val error = params as Throwable?
                if (error != null) {
                    LogUtil2.error("CarouselDressEditViewModel", "saveCarouselDress edit: failed", error)
                } else {
                    LogUtil2.debugLazy("CarouselDressEditViewModel", StatusMessageSupplier(id, 6))
                }
                Unit
            }
            24 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                DeviceCardManager()
            }
            25 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                val context = AppContext.context
                // The main process gets DiagnosisRepository and other processes get
                // DiagnosisRemoteProxy, the same split as kinds 0 and 3.
                if (TextUtils.equals(context.packageName, Logger2.getProcessName(context))) {
                    DiagnosisRepository()
                } else {
                    DiagnosisRemoteProxy()
                }
            }
            26 -> {
                val threadContextElement = scoped as ThreadContextElement<*>?
                val element = params as CoroutineContext.Element
                // keeps the first thread context element found
                if (threadContextElement == null) {
                    if (element is ThreadContextElement<*>) element else null
                } else {
                    threadContextElement
                }
            }
            27 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                val context = AppContext.context
                // The data source is resolved from the scope under the BtbaseScope qualifier.
                val dataSource = scoped.get<CoroutineScope>(RemoteQualifiers.scope)
                // Builds the provider from the application context and the CoroutineScope resolved
                // just above. That scope must be defined under RemoteQualifiers.scope, or Koin
                // resolution fails.
                DeviceScopeProvider(context, dataSource)
            }
            28 -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                // Resolves two RemoteClient instances under distinct qualifiers and pairs them
                // with the primary client first; swapping the qualifiers would swap the pair's
                // order.
                val classic = scoped.get<RemoteClient>(RemoteQualifiers.primaryClient)
                val ble = scoped.get<RemoteClient>(RemoteQualifiers.secondaryClient)
                ScopeProviderPair(classic, ble)
            }
            else -> {
                val scoped = scoped as Scope
                val params = params as ParametersHolder
                // Resolves the unqualified ConfigSource from the scope and wraps it in a
                // CallbackHolder.
                CallbackHolder(scoped.get<ConfigSource>())
            }
        }
    }
}
