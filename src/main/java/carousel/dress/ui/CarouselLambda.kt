/*
 * Routes one-argument callbacks from dress editing, preference, diagnosis, tutorial and settings
 * screens through a single invoke, with the branch chosen by the kind given at construction. Each
 * branch casts value and target to its own types. Some branches update the target's UI or view
 * model and return Unit. Others return a computed value such as a live data, a future, a Boolean
 * or a config. One diagnosis branch returns a future that is completed only through a chained
 * continuation, and the adapter uses kind 2 to pass a cover File on to a UI callback.
 */
package carousel.dress.ui

import android.text.TextUtils
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DiffUtil
import app.async.MessengerLiveData
import app.async.TimeoutFuture
import app.data.model.Command
import app.data.model.DiagnosisIds
import app.detection.EarDetection
import app.devicecard.LogMessageSupplier
import app.diagnosis.DiagnosisRequest
import app.earphone.ui.DropDetectionFragment
import app.misc.TypedDelegate
import app.tasks.ListLogMessage
import app.tutorial.ContinuationLambda
import com.oplus.melody.btsdk.api.data.GameSoundInfo
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.lightcheck.DiagnosisResultConsumer
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.personaldress.CustomDressDTO
import com.oplus.melody.model.repository.sharedpreferences.SharedPreferencesRepositoryClientImpl
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditFragment
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditViewModel
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressListActivity
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressSelectFragment
import com.oplus.melody.ui.component.detail.feedback.FeedbackItem
import com.oplus.melody.ui.component.detail.freedialog.FreeDialogItem
import com.oplus.melody.ui.component.detail.gamemode.GameSetItem
import com.oplus.melody.ui.component.detail.hearingoptimize.HearingOptimizeItem
import com.oplus.melody.ui.component.tutorialguide.TutorialGuideFunctionsActivity
import com.oplus.melody.ui.widget.MelodyDraggableListPreference
import com.oplus.pantanal.seedling.bean.SeedlingCard
import diagnosis.DiagnosisManager
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * Single dispatcher for several callbacks. kind picks the branch, and value and target are cast to
 * whatever that branch expects, so a mismatched pair fails with ClassCastException when invoked.
 * Kind 11 and any kind outside 0 to 14 fall through to the game-sound branch.
 */
class CarouselLambda(val kind: Int, val target: Any?) : (Any?) -> Any? {

    /**
     * UI-updating branches return Unit; the rest return their handler's or computation's result,
     * so a caller must know which kind it holds to use the return value.
     */
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val themeInfos = value as List<ThemeInfo>?
                val message = LogMessageSupplier(7, themeInfos)
                LogUtil2.debugLazy("CarouselDressEditFragment", message)
                val fragment = target as CarouselDressEditFragment
                // A null list throws here. Each theme becomes a draggable item keyed by its id,
                // labelled with its name and carrying the theme itself as payload.
                val draggableItems = themeInfos!!.map { theme ->
                    MelodyDraggableListPreference.Item(theme.id, theme.name, theme)
                }
                val adapter = fragment.dressListPreference
                // With no preference attached yet, the mapped list is dropped; both paths return
                // Unit.
                if (adapter != null) {
                    adapter.setItems(draggableItems)
                    return Unit
                }
                return Unit
            }
            1 -> {
                val dto = value as CustomDressDTO
                val viewModel = target as CarouselDressEditViewModel
                // The name is whatever the live data holds at call time, which is null if it was
                // never set.
                val currentName = viewModel.currentDressLiveData.value
                viewModel.saveCustomDress(currentName, dto, viewModel.editSource)
                return Unit
            }
            2 -> {
                // The File cast runs before the wrapped function is called, so a non-File value
                // throws without reaching it.
                val result = value as File
                (target as (Any?) -> Any?).invoke(result)
                return Unit
            }
            3 -> {
                val hasSmartScene = value as Boolean
                val activity = target as CarouselDressListActivity
                val smartSceneView = activity.smartSceneView
                if (smartSceneView != null) {
                    // Visibility 0 is View.VISIBLE and 8 is View.GONE, so the view shows only when
                    // hasSmartScene is false.
                    smartSceneView.visibility = if (!hasSmartScene) 0 else 8
                }
                return Unit
            }
            4 -> {
                val newList = value as List<CarouselDressSelectGroup>?
                val fragment = target as CarouselDressSelectFragment
                val adapter = fragment.listAdapter
                if (adapter != null) {
                    // A null list is treated as empty, so the diff removes every current row.
                    val safeList = newList ?: emptyList()
                    // The diff is calculated while the adapter still holds its old items. The new
                    // list is stored next, and only then are the updates dispatched, so the
                    // notifications describe the change to the list the adapter now holds.
                    val diffResult = DiffUtil.calculateDiff(DressListDiffCallback(adapter, safeList))
                    adapter.items = safeList
                    diffResult.dispatchUpdatesTo(TypedDelegate(6, adapter))
                }
                return Unit
            }
            5 -> {
                val key = value as String
                // Builds a content URI for the preference key and passes it under the bundle key
                // "uri". A new MessengerLiveData is created on each call.
                val uri = MelodyAlivePreferencesHelper.getPreferenceUri(AppContext.context, key)
                val bundle = bundleOf("uri" to uri)
                val repository = target as SharedPreferencesRepositoryClientImpl
                return MessengerLiveData<Map<String, String>>(5001, bundle, repository.mStringMapType)
            }
            6 -> {
                val enabled = value as Boolean?
                val fragment = target as DropDetectionFragment
                val switchPref = fragment.switchPreference
                if (switchPref != null) {
                    // The !! can only throw when the switch exists. The permission dialog below is
                    // shown whether or not the switch was found.
                    switchPref.setChecked(enabled!!)
                }
                fragment.showNotificationPermissionDialog()
                return Unit
            }
            7 -> {
                val version = value as Int
                // Returns whatever the static handler yields for this item and value.
                return FeedbackItem.onFeedbackValueChanged(target as FeedbackItem, version)
            }
            8 -> {
                val request = value as DiagnosisRequest
                val cube = target as DiagnosisManager
                val pendingIds = cube.pendingIds
                // An empty pending list returns a future already completed with null, so no
                // diagnosis is started and callers do not wait.
                return if (pendingIds.isEmpty()) {
                    LogUtil2.warn("DiagnosisManager", "detectBox start, diagnosisIds is empty, return")
                    CompletableFuture.completedFuture<Any?>(null)
                } else {
                    LogUtil2.debugLazy("DiagnosisManager", ListLogMessage(pendingIds, 10))
                    @Suppress("UNCHECKED_CAST")
                    cube.runDiagnosis(0, "B", pendingIds as List<String>)
                }
            }
            9 -> {
                val dialogType = value as Int
                return FreeDialogItem.onFreeDialogValueChanged(target as FreeDialogItem, dialogType)
            }
            10 -> {
                val request = value as DiagnosisRequest
                val detection = target as EarDetection
                val diagnosisManager = detection.diagnosisManager
                // Created first so every early return hands back this same future, not completed
                // at that point.
                val resultFuture = TimeoutFuture<Any?>(3L, TimeUnit.SECONDS)
                if (diagnosisManager.earphone == null) {
                    LogUtil2.warn("DiagnosisManager", "requestDeviceInfo, earphoneDTO is null")
                    return resultFuture
                }
                LogUtil2.debugLazy("DiagnosisManager", app.adapter.LogMessageSupplier(8, diagnosisManager))
                // An empty command map stops the request, as the log text says no diagnosis is
                // supported.
                if (diagnosisManager.commandMap.isEmpty()) {
                    LogUtil2.warn(
                        "DiagnosisManager",
                        "requestDeviceInfo, diagnosisSupportedItems is empty, unsupported diagnosis."
                    )
                    return resultFuture
                }
                // The command sent is the EAR_SN diagnosis command serialized to JSON.
                val command = JsonUtils.toJsonString(Command(DiagnosisIds.DiagnosisCommand.EAR_SN.id))
                LogUtil2.debugLazy("DiagnosisManager", com.oplus.melody.common.util.LogMessageSupplier(command, 29))
                // An empty JSON string or a disconnected manager yields a future already completed
                // with null and skips the send. Otherwise delay(100L) is called before the command
                // goes to the earphone's MAC address.
                val snFuture = if (TextUtils.isEmpty(command) || diagnosisManager.isDisconnected()) {
                    CompletableFuture.completedFuture<Any?>(null)
                } else {
                    diagnosisManager.delay(100L)
                    val mac = diagnosisManager.earphone?.macAddress
                    diagnosisManager.viewModel.sendDiagnosisCommand(mac, command)
                }
                // When the send future finishes, the consumer hands its outcome to a continuation
                // that also holds resultFuture; this is the only path in this branch that can
                // complete it.
                snFuture.whenComplete(
                    DiagnosisResultConsumer(
                        24,
                        ContinuationLambda(7, diagnosisManager, resultFuture)
                    )
                )
                return resultFuture
            }
            12 -> {
                val gameMode = value as Int
                return GameSetItem.onGameModeChanged(target as GameSetItem, gameMode)
            }
            // Two cards match when their cardIndex values are equal; nothing else is compared.
            13 -> return (value as SeedlingCard).cardIndex == (target as SeedlingCard).cardIndex
            14 -> {
                val file = value as File?
                return if (file != null && file.isDirectory) {
                    val activity = target as TutorialGuideFunctionsActivity
                    val viewModel = activity.mViewModel
                    viewModel.configFile = file
                    viewModel.config
                } else {
                    null
                }
            }
            else -> {
                // Reached by kind 11 and by any kind not listed above; value must be a
                // GameSoundInfo.
                val gameSoundInfo = value as GameSoundInfo
                return HearingOptimizeItem.onGameSoundInfoChanged(target as HearingOptimizeItem, gameSoundInfo)
            }
        }
    }
}
