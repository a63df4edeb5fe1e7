/*
 * Turns tone transfer states from the repository into progress updates and the final outcome of
 * the transfer future. The progress range starts at startProgress and ends at 100. The finish
 * state ends the transfer in the repository, then completes the future with "ok" or with an error
 * whose code is picked from the finish status.
 */
package app.dress

import androidx.lifecycle.Observer
import app.async.ErrorFactory
import app.async.LiveDataHelper
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import com.oplus.melody.model.repository.personaldress.ToneStateInfoDTO
import com.oplus.melody.ui.component.detail.dress.PersonalDressDetailViewModel
import java.util.concurrent.CompletableFuture

class UpgradeStateObserver(
    private val viewModel: PersonalDressDetailViewModel,
    private val startProgress: Int,
    private val future: CompletableFuture<String>
) : Observer<ToneStateInfoDTO> {


    override fun onChanged(toneStateInfoDTO: ToneStateInfoDTO) {
        val file = toneStateInfoDTO
        when (file.mUpgradeState) {
            // This state pins the bar at the start of the transfer range.
            1048585 -> {
                LiveDataHelper.updateValue(
                    viewModel.progressLiveData,
                    startProgress
                )
            }

            // Scales the transfer percentage onto startProgress..100
            1048586 -> {
                // With startProgress 10 and 50 percent, the bar shows 10 + 90 * 50 / 100 = 55; 100
                // percent reaches exactly 100.
                LiveDataHelper.updateValue(
                    viewModel.progressLiveData,
                    startProgress + ((100 - startProgress) * file.mUpgradePercent / 100)
                )
            }

            1048587 -> {
                // The repository's transfer ends before the future completes, so code run on
                // completion sees it already finished.
                PersonalDressRepository.getInstance().endToneTransfer()
                when (val status = file.mUpgradeFinishStatus) {
                    // Only status 0 counts as success; each other status fails the future with an
                    // error code derived from it.
                    0 -> {
                        future.complete("ok")
                    }

                    16 -> {
                        future.completeExceptionally(
                            ErrorFactory.createException(
                                1003,
                                "transferTone: error status $status"
                            )
                        )
                    }

                    // Statuses 8 and 9 share one error code.
                    8, 9 -> {
                        future.completeExceptionally(
                            ErrorFactory.createException(
                                1001,
                                "transferTone: error status $status"
                            )
                        )
                    }

                    10 -> {
                        future.completeExceptionally(
                            ErrorFactory.createException(
                                1002,
                                "transferTone: error status $status"
                            )
                        )
                    }

                    else -> future.completeExceptionally(
                        ErrorFactory.createException(
                            0,
                            "transferTone: error status $status"
                        )
                    )
                }
            }

            else -> future.completeExceptionally(
                ErrorFactory.createException(
                    0,
                    "transferTone: error state " + toneStateInfoDTO.mUpgradeState
                )
            )
        }
    }
}
