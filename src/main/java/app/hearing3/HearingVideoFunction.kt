/*
 * Supplies three steps for the fragment's CompletableFuture chains, chosen by mode. Mode 0
 * restarts the looping video segment, mode 1 runs a 200 ms animation from 0 to 1 on the animation
 * view, and any other mode turns a downloaded directory into a loaded background video. Each
 * returns a future, or null, for the chain to continue from.
 */
package app.hearing3

import android.animation.ValueAnimator
import android.net.Uri
import app.ai.helpers.ZipConfigUtils
import app.control.FadeAnimatorListener
import app.async.ErrorFactory
import app.async.MelodyThreads
import app.callbacks2.CollapseAnimatorListener
import app.dispatch4.AnimatorCancelFuture
import app.func.OneArgFunction
import app.interpolator.Interpolators
import app.qualifier.AcLog
import com.oplus.melody.common.util.DispatchRunnable
import java.io.File
import java.util.concurrent.CompletableFuture

class HearingVideoFunction(val fragment: GoldHearingDetectFragment, val mode: Int) : OneArgFunction {

    override fun invoke(o: Any?): Any? {
        val goldHearingDetectFragment = fragment
        when (mode) {
            0 -> {
                if (!goldHearingDetectFragment.mAnimView.isPlaying()) {
                    goldHearingDetectFragment.mAnimView.play()
                }
                val seekFuture: CompletableFuture<Int> = goldHearingDetectFragment.mAnimView.seekToAsync(14066)
                // prepared is set before scheduling so that the first end check loops back to
                // 14066 instead of pausing.
                goldHearingDetectFragment.prepared = true
                goldHearingDetectFragment.scheduleVideoEnd(14066L, 16066L, true)
                // Returning the seek future makes the next composed step wait for the seek.
                return seekFuture
            }
            1 -> {
                val animView = goldHearingDetectFragment.mAnimView
                val animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(200L)
                animator.interpolator = Interpolators.cubicBezier(0.4f, 0.0f, 0.6f, 1.0f)
                val cancelFuture = AnimatorCancelFuture(animator)
                animator.addUpdateListener(CollapseAnimatorListener(2, animView))
                animator.addListener(FadeAnimatorListener(animView, cancelFuture, 1))
                animator.start()
                return cancelFuture
            }
            else -> {
                val file = o as File?
                if (file == null || !file.isDirectory) {
                    // Throwing here fails the composed future, so a missing or non-directory
                    // download never reaches parsing.
                    throw ErrorFactory.create(0, "Unknown file $file")
                }
                val hearingResourceConfig = ZipConfigUtils.parseConfig(file, HearingResourceConfig::class.java)
                MelodyThreads.MainThread.mainExecutor.execute(DispatchRunnable(27, goldHearingDetectFragment, hearingResourceConfig))
                var completedFuture: CompletableFuture<Uri>? = null
                val resolveFile = AcLog.resolveFile(
                    goldHearingDetectFragment.context,
                    hearingResourceConfig.bgMp4,
                    hearingResourceConfig.rootPath
                )
                // Without a resolved bgMp4 file, no video is loaded and null is returned.
                if (resolveFile != null) {
                    completedFuture = goldHearingDetectFragment.mAnimView.loadVideo(Uri.fromFile(resolveFile), 0) as CompletableFuture<Uri>
                }
                return completedFuture
            }
        }
    }
}
