package app.hearing3

import android.view.View
import app.async.MelodyThreads
import app.collectlogs.DispatchingFunction
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementViewModel

/**
 * The prepare page of the gold hearing flow, shown inside GoldHearingDetectFragment: the hearing
 * test's prepare page, whose start button is held by [clickEnabled] until the start request has
 * answered. Success goes on to the detecting page (HearingEnhanceResultConsumer kind 2); a failure
 * frees the button again (DispatchingFunction kind 21).
 */
class HearingEnhancementPrepareFragment : HearingEnhancementPrepareDetectFragment() {
    @JvmField
    var clickEnabled = true

    override fun onClick(view: View) {
        if (view.id != R.id.btn_start_detection) {
            return
        }
        if (!clickEnabled) {
            LogUtil2.debug(TAG, "onClick.startHearingEnhancementDetection, not clickable")
            return
        }
        clickEnabled = false
        // A request still pending is cancelled, so only the latest one answers.
        detectFuture?.cancel(true)
        val future = HearingEnhancementViewModel.queryEarRestoreData(1, viewModel.productId)
        detectFuture = future
        future.thenAcceptAsync(HearingEnhanceResultConsumer(2, this), MelodyThreads.MainThread.mainExecutor)
            .exceptionally(DispatchingFunction(21, this) as java.util.function.Function<Throwable, Void?>)
    }

    companion object {
        private const val TAG = "HearingEnhancementPrepareDetectFragmentV2"
    }
}
