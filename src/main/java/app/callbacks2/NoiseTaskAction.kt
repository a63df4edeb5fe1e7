/*
 * Implements one OneArgFunction that picks its behaviour from kind and casts its three captured
 * values to different types in each branch, so callers must pass the captured values in the order
 * that branch expects. Kind 0 handles an earphone command status for a noise card, kind 1 chains
 * one carousel update per model id, kind 2 performs one such update, and any other kind continues
 * a diagnosis after a device switch. Kinds other than 0 return CompletableFutures for callers to
 * chain on, while kind 0 returns Unit.
 */
package app.callbacks2

import android.text.TextUtils
import app.action.MultiCaseInvoker
import app.async.MelodyThreads
import app.callback2.StatusMessageSupplier
import app.collectlogs.DispatchingFunction
import app.devicecard.BackgroundTask
import app.diagnosis.DiagnosisRequest
import app.dress.DressDispatchCallback
import app.dress.ErrorHandlerFunction
import app.func.OneArgFunction
import carousel.EquipmentCarouselRepository
import carousel.dress.ui.ResultMapper
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditViewModel
import diagnosis.DiagnosisManager
import diagnosis.DiagnosisUtils
import java.util.concurrent.CompletableFuture
import kotlin.jvm.internal.Ref

class NoiseTaskAction(
    private val captured1: Any?,
    private val captured2: Any?,
    private val captured3: Any?,
    private val kind: Int,
) : OneArgFunction {

    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> {
            val status = arg as EarphoneAddressStatus?
            val presenter = captured1 as NoiseReductionChildModeManager
            // Only statuses for this card's own device are handled, and the address match is
            // case-sensitive because ignoreCase is false.
            if (presenter.context != null && status != null && !TextUtils.isEmpty(status.address) &&
                status.address.equals(presenter.viewModel.macAddress, false)
            ) {
                val result = Ref.IntRef()
                result.element = status.setCommandStatus
                // A non-zero setCommandStatus is passed to the main thread together with the card;
                // zero sends the mode type of captured2 asynchronously with the source "detail".
                if (result.element != 0) {
                    val card = captured3 as AbstractNoiseCard
                    val task = BackgroundTask(presenter, result, card, 1)
                    MelodyThreads.runOnMain(task)
                } else {
                    NoiseReductionUtils.sendNoiseReductionAsync(
                        (captured2 as WhitelistConfigDTO.NoiseReductionMode).getModeType(),
                        presenter.viewModel.macAddress, "detail"
                    )
                }
            }
            Unit
        }

        1 -> {
            val result = arg as Int?
            LogUtil2.debugLazy("CarouselDressEditViewModel", StatusMessageSupplier(result, 7))
            // A null or negative result ends the chain early with a completed future that carries
            // the same value.
            if (result == null || result.toInt() < 0) {
                CompletableFuture.completedFuture(result)
            } else {
                val modelIds = captured1 as List<*>
                val viewModel = captured2 as CarouselDressEditViewModel
                // The current sub-tab type is appended only when it is not empty, and duplicates
                // are then removed; for example, ["a","b"] with sub-tab "a" gives ["a","b"].
                val combined = modelIds +
                    if (viewModel.currentSubTabType.length > 0) listOf(viewModel.currentSubTabType) else emptyList()
                val ids = combined.distinct()
                if (ids.isEmpty()) {
                    CompletableFuture.completedFuture(result)
                } else {
                    // Starting from a completed TRUE future, each kind-2 step is composed after
                    // the previous one, so the updates run one after another in id order.
                    var future: CompletableFuture<Any?> = CompletableFuture.completedFuture(java.lang.Boolean.TRUE)
                    for (modelId in ids as List<String>) {
                        // Here captured3 becomes the repository, the id becomes the model id and
                        // result becomes the dress id, matching the casts in branch 2.
                        val action = NoiseTaskAction(captured3, modelId, result, 2)
                        future = future.thenCompose(ErrorHandlerFunction(10, action) as java.util.function.Function<Any?, CompletableFuture<Any?>>)
                    }
                    val applyResult = DressDispatchCallback(7, result)
                    val applyAll = DispatchingFunction(5, applyResult)
                    future.thenApply(applyAll)
                }
            }
        }

        2 -> {
            val ok = arg as Boolean?
            val repository = captured1 as EquipmentCarouselRepository
            val modelId = captured2 as String
            val dressId = captured3 as Int
            val setResult = repository.setEquipmentCarousel(dressId, modelId)
            val mapper = MultiCaseInvoker(modelId, 2)
            setResult.thenApply(ResultMapper(0, mapper))
        }

        else -> {
            val request = arg as DiagnosisRequest?
            if (DiagnosisUtils.isResponseOk(request)) {
                val manager = captured1 as DiagnosisManager
                manager.delay(1500L)
                val macAddress = captured2 as String
                @Suppress("UNCHECKED_CAST")
                val tasks = captured3 as List<String>
                manager.runDiagnosis(0, macAddress, tasks)
            } else {
                // A failed response is passed on unchanged as a completed future.
                LogUtil2.warn("DiagnosisManager", "detectEarphone.switchEarphone failed, info: $request")
                CompletableFuture.completedFuture(request)
            }
        }
    }
}
