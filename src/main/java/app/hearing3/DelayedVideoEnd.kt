/*
 * Runs on the fragment's main-thread handler when a video segment should have reached its end
 * position, and then either re-arms itself, loops back to the seek position or pauses the
 * animation view.
 */
package app.hearing3

import com.oplus.melody.app.discovery.TimingLogSupplier
import com.oplus.melody.common.util.DeferredValueSupplier
import com.oplus.melody.common.util.LogUtil2

class DelayedVideoEnd(
    val fragment: GoldHearingDetectFragment,
    val endPosition: Long,
    val loop: Boolean,
    val seekPosition: Long
) : Runnable {

    override fun run() {
        val goldHearingDetectFragment = fragment
        val currentPosition = goldHearingDetectFragment.mAnimView.getCurrentPosition()
        LogUtil2.d("GoldHearingDetectFragmentV2", TimingLogSupplier(currentPosition, 3, endPosition))
        // The check counts as early unless it is within 16 of the end. With end 16066, position
        // 16040 reschedules because 16056 ≤ 16066, while position 16055 goes on to loop or pause.
        if (currentPosition + 16 <= endPosition) {
            goldHearingDetectFragment.scheduleVideoEnd(seekPosition, endPosition, loop)
            return
        }
        // Looping also needs prepared, which onStop clears, so a check that runs after a stop
        // pauses instead of seeking.
        if (loop && goldHearingDetectFragment.prepared) {
            LogUtil2.d("GoldHearingDetectFragmentV2", DeferredValueSupplier(seekPosition, 6))
            goldHearingDetectFragment.mAnimView.seekToAsync(seekPosition.toInt())
            goldHearingDetectFragment.scheduleVideoEnd(seekPosition, endPosition, loop)
        } else {
            LogUtil2.i("GoldHearingDetectFragmentV2", "onVideoEndDelayed pause")
            goldHearingDetectFragment.mAnimView.pause()
        }
    }
}
