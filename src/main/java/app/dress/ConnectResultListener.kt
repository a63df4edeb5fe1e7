/*
 * Reacts to a connect attempt for the fragment's device. A failure resets the fragment. A success
 * chains resource download, detail loading and theme apply, and hands that chain to the fragment.
 * onStart resets the apply progress UI before the result arrives.
 */
package app.dress

import java.util.concurrent.CompletionStage
import android.text.TextUtils
import app.bluetooth7.LeAudioConnectHelper
import com.oplus.melody.R
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import app.async.LiveDataHelper
import app.tasks.ActionDispatcher

class ConnectResultListener(
    private val fragment: PersonalDressDetailFragment,
    private val data: PersonalDressDTO.PersonalDressData
) : LeAudioConnectHelper.ConnectCallback {


    override fun onResult(i: Int, address: String?) {
        LogUtil2.log(
            "PersonalDressDetailFragment",
            "m_spp_le.directConnectSpp.onConnectResult, addr: $address, status: $i"
        )
        // A status of 0 for a different address still counts as a failure, so only a result for
        // the view model's own address can start the apply chain.
        if (!TextUtils.equals(address, fragment.mViewModel.address) || i != 0) {
            fragment.onConnectFailed()
            when (i) {
                // Only these statuses show the toast; any other failing status fails silently.
                8, 9, 18 -> AppContext.showToast(
                    AppContext.context,
                    AppContext.context.getString(R.string.melody_ui_connect_failed)
                )

            }
        } else {
            val viewModel = fragment.mViewModel
            val isLocal = fragment.isLocalDress()
            val data = this.data
            LiveDataHelper.updateValue(viewModel.progressLiveData, 0)
            // The download fills only 0..10 of the progress bar; a download report of 50 shows as
            // 5.
            val progress = ScaledProgressListener(viewModel, 10)
            val future = PersonalDressRepository.getInstance()

                .downloadResource(data, viewModel.productId, viewModel.productColor, progress)
                .thenCompose {
                    @Suppress("UNCHECKED_CAST")
                    DetailLoadFunction(viewModel, data, isLocal).invoke(it) as CompletionStage<Any?>
                }
            val applyFuture = future.thenAccept(
                ActionDispatcher(
                    17,
                    ThemeApplyAction(
                        viewModel, data, 1
                    )
                )
            )
            // Any apply chain already running is cancelled before the new one is stored, so one
            // chain per view model drives the progress.
            viewModel.applyFuture?.cancel(true)
            viewModel.applyFuture = applyFuture
            fragment.handleApplyFuture(applyFuture)
        }
    }

    override fun onStart() {
        // The progress bar replaces both buttons and starts at 0% before the connect result comes
        // in.
        fragment.mApplyProgress.visibility = android.view.View.VISIBLE
        fragment.mApplyBtn.visibility = android.view.View.GONE
        fragment.mInUseBtn.visibility = android.view.View.GONE
        fragment.mApplyProgress.setProgress(0)
        fragment.mApplyProgress.setText("0%")
    }
}
