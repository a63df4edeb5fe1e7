/*
 * Takes the downloaded dress file and transfers its tone to the device, or skips the transfer, and
 * then continues into dress loading. Tone progress arrives through the view model's tone state
 * LiveData. An UpgradeStateObserver turns it into progress values and completes a
 * CancellableToneFuture. That future is kept on the view model so a later run can cancel it.
 */
package app.dress

import java.util.concurrent.CompletionStage
import app.action.MultiCaseFunction
import app.async.LiveDataHelper
import app.func.OneArgFunction
import app.guide.sound.LogMessageSupplier
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import com.oplus.melody.ui.component.detail.dress.PersonalDressDetailViewModel
import dress.DressLoadAction
import java.io.File

class DressFileHandler(
    private val viewModel: PersonalDressDetailViewModel,
    private val startProgress: Int,
    private val isLocal: Boolean,
    private val data: PersonalDressDTO.PersonalDressData
) : OneArgFunction {

    override fun invoke(t: Any?): Any? {
        val file = t as File?
        LogUtil2.logLazy(
            "PersonalDressDetailViewModel",
            LogMessageSupplier(
                file,
                5
            )
        )
        // Cancelling the previous future also calls the repository's cancelToneTransfer, so an
        // older transfer stops before a new one starts.
        viewModel.toneTransferFuture?.cancel(true)
        val cancellableToneFuture = CancellableToneFuture(viewModel)
        // Without a file, or when isLocal is set, no tone is transferred
        if (isLocal || file == null) {
            // With nothing to send, progress jumps straight to 100 and the chain continues at
            // once.
            LiveDataHelper.updateValue(viewModel.progressLiveData, 100)
            cancellableToneFuture.complete("ok")
        } else {
            // The old observer is removed first so only one observer completes a future; otherwise
            // a stale observer could also react to the new transfer's states.
            viewModel.toneStateObserver?.removeObserverOnMainThread()
            viewModel.toneStateObserver = LiveDataHelper.observe(
                viewModel.mToneStateLiveData,
                UpgradeStateObserver(
                    viewModel,
                    startProgress,
                    cancellableToneFuture
                )
            )
            // The transfer starts only after the observer is attached, so its state updates reach
            // this run's future.
            PersonalDressRepository.getInstance()
                .transferTone(file.absolutePath, viewModel.address)
        }
        viewModel.toneTransferFuture = cancellableToneFuture
        // The file and dress data go to the next step even when no transfer ran, so loading
        // continues in both cases.
        return cancellableToneFuture.thenCompose {
            @Suppress("UNCHECKED_CAST")
            MultiCaseFunction(
                20,
               DressLoadAction(viewModel, file, data, 1)
            ).apply(it) as CompletionStage<Any?>
        }
    }
}
