/*
 * Routes ValueAnimator frame updates to several kinds of UI target. One listener class carries an
 * integer kind and an untyped target, and on each frame onAnimationUpdate casts the target to the
 * type its kind expects and pushes the animated value into it. The branches cover view
 * translation, a seek bar, a result callback, video alpha, radar chart data, a voice waveform
 * buffer and media player volume. Kind and target must agree when the listener is built: no target
 * cast sits inside a try block, so a mismatch throws ClassCastException when that branch runs.
 */
package app.melody.animator

import soundplaying.SoundPlayingFragment

import android.animation.ValueAnimator
import androidx.media3.session.RadarGoldInCallback
import app.hearing3.HearingEnhanceDetectFragment
import com.coui.appcompat.seekbar.COUISeekBar
import com.github.mikephil.charting.data.RadarEntry
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.MelodyAudioPlayer
import com.oplus.melody.service.ZenModeMediaPlayerService
import com.oplus.melody.ui.component.hearingenhance.widget.VoiceWaveView
import com.oplus.melody.ui.widget.MelodyVideoAnimationView
import n0.EarphoneFieldMapper

// Shared update listener; [kind] selects how [target] reacts to each animation frame.
class AnimatorUpdateDispatcher(
    val kind: Int,
    val target: Any,
) : ValueAnimator.AnimatorUpdateListener {
    /**
     * Kinds 3, 5 and 6 catch exceptions around reading the value and log them under their own tag.
     * Kinds 0 and 4 and the default cast the value with no guard, so a value of the wrong type
     * throws out of the listener.
     */
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> {
                // One Float offset goes to all three views so they move together; a null view is
                // skipped without affecting the others.
                val value = animator.animatedValue as Float
                val panel = target as SoundPlayingFragment
                panel.upperView?.translationY = value
                panel.lowerView?.translationY = value
                panel.middleView?.translationY = value
            }
            2 -> {
                COUISeekBar.a(target as COUISeekBar, animator)
                return
            }
            3 -> {
                // Reading the value and delivering it are guarded separately: a failed read
                // delivers nothing, and an exception from onResult2 is only logged.
                var value: Any? = null
                try {
                    value = animator.animatedValue
                } catch (e: Exception) {
                    LogUtil2.i("EnhanceDataUtils", "startRightInAnimator rightAlphaAnimator", e)
                    return
                }
                val sessionHandler = target as app.hearing3.ResultCallback<Any?>
                try {
                    sessionHandler.onResult2(value)
                    return
                } catch (e: Exception) {
                    LogUtil2.i("EnhanceDataUtils", "startRightInAnimator rightAlphaAnimator", e)
                    return
                }
            }
            4 -> {
                // A null animated value leaves the alpha as it was for that frame.
                if (animator.animatedValue != null) {
                    val alpha = animator.animatedValue as Float
                    val videoView = target as MelodyVideoAnimationView
                    videoView.alpha = alpha
                    return
                }
                return
            }
            5 -> {
                var frequencyArray = HearingEnhanceDetectFragment.frequencyArray
                val hearingEnhanceDetectFragment = target as HearingEnhanceDetectFragment
                try {
                    var value: Any? = animator.animatedValue
                    // Non-Float values are ignored. For each of the main, left and right data
                    // sets, a fresh RadarEntry list is built from the stored entries and replaces
                    // the set's entries. Each y goes through EarphoneFieldMapper.rescale with the
                    // current value. The stored lists are not modified here, so each frame starts
                    // from the same base points. A set whose entries or data set is null is
                    // skipped.
                    if (value is Float) {
                        val mainEntries = hearingEnhanceDetectFragment.mainDataPoints
                        val mainRadarDataSet = hearingEnhanceDetectFragment.mainRadarDataSet
                        if (mainEntries != null && mainRadarDataSet != null) {
                            val mainPoints = ArrayList<Any>()
                            for (entry in mainEntries) {
                                mainPoints.add(RadarEntry(EarphoneFieldMapper.rescale((entry as RadarEntry).y, 2.0f, value, 2.0f)))
                            }
                            mainRadarDataSet.setEntries(mainPoints as MutableList<RadarEntry>)
                        }
                        val leftEntries = hearingEnhanceDetectFragment.leftEntries
                        var leftRadarDataSet = hearingEnhanceDetectFragment.leftRadarDataSet
                        if (leftEntries != null && leftRadarDataSet != null) {
                            val leftPoints = ArrayList<Any>()
                            for (entry in leftEntries) {
                                leftPoints.add(RadarEntry(EarphoneFieldMapper.rescale((entry as RadarEntry).y, 2.0f, value, 2.0f)))
                            }
                            leftRadarDataSet.setEntries(leftPoints as MutableList<RadarEntry>)
                        }
                        val rightEntries = hearingEnhanceDetectFragment.rightEntries
                        var rightRadarDataSet = hearingEnhanceDetectFragment.rightRadarDataSet
                        if (rightEntries != null && rightRadarDataSet != null) {
                            val rightPoints = ArrayList<Any>()
                            for (entry in rightEntries) {
                                rightPoints.add(RadarEntry(EarphoneFieldMapper.rescale((entry as RadarEntry).y, 2.0f, value, 2.0f)))
                            }
                            rightRadarDataSet.setEntries(rightPoints as MutableList<RadarEntry>)
                        }
                        // The chart is redrawn once, after all three sets are replaced. If an
                        // entry is not a RadarEntry, the cast throws partway through: sets already
                        // replaced keep their new entries, and this frame skips the redraw.
                        val radarChart = hearingEnhanceDetectFragment.radarChart
                        radarChart?.invalidate()
                        return
                    }
                    return
                } catch (e: Exception) {
                    LogUtil2.i("HearingEnhancementDetectCompleteFragment", "startReduceAnimator value update listener throws Exception:", e)
                    return
                }
            }
            6 -> {
                val maxVol = VoiceWaveView.MAX_VOLUME
                val voiceWaveView = target as VoiceWaveView
                try {
                    if (animator.animatedValue != null) {
                        val animFloatValue = animator.animatedValue as Float
                        val size = voiceWaveView.bars.size
                        var barIndex = 0
                        while (barIndex < size) {
                            val bar = voiceWaveView.bars[barIndex]
                            if (bar != null) {
                                val points = bar.points
                                if (points != null) {
                                    // Bars 25 through 41 use a factor of 0.7, all others 0.6.
                                    var level = 0.6f
                                    if (barIndex >= 25 && barIndex < 42) {
                                        level = 0.7f
                                    }
                                    // Only the point at position 0 feeds the wave; a null bar or
                                    // point set leaves its waveBuffer slot at its previous value.
                                    var value = points.valueAt(0).level
                                    // toInt truncates. With a point level of 15, an animated value
                                    // of 0.5 and both scales at 1, bar 10 gets 4 (from 4.5) and
                                    // bar 30 gets 5 (from 5.25).
                                    val waveValue = (value * animFloatValue * voiceWaveView.amplitudeScale * level * voiceWaveView.volumeScale).toInt()
                                    voiceWaveView.waveBuffer.setValueAt(barIndex, waveValue)
                                }
                            }
                            barIndex++
                        }
                        voiceWaveView.invalidate()
                        return
                    }
                    return
                } catch (e: Exception) {
                    LogUtil2.i("VoiceWaveView", "startResumeAnimator.onAnimationUpdate", e)
                    return
                }
            }
            else -> {
                val defaultState = ZenModeMediaPlayerService.DEFAULT_STATE
                // Every kind without a branch above lands here and expects an Int value.
                val animatedValue = animator.animatedValue as Int
                // Float division: an animated value of 16 gives 0.5 and 32 gives 1.0, and the same
                // volume is passed as both setVolume arguments.
                val volume = animatedValue.toFloat() / 32
                val audioPlayer = target as MelodyAudioPlayer
                // When playState is 6, the frame is dropped and the volume stays as it was.
                if (audioPlayer.playState != 6) {
                    audioPlayer.mediaPlayer.currentPosition
                    audioPlayer.mediaPlayer.setVolume(volume, volume)
                    return
                }
                return
            }
        }
    }
}
