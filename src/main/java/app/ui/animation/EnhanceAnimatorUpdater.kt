/*
 * Runs one of three per-frame updates, picked by the type code given at construction: shifting the
 * number picker's display area, scaling a radar data series, or easing a voice wave toward its
 * minimum height. What target and data mean depends on that code, and each branch casts them to
 * the types it needs, so a caller must pair the code with matching objects. Type 0 keeps its last
 * animated value in the shared data holder from one frame to the next. The other branches rebuild
 * their output each frame from inputs they do not change.
 */
package app.ui.animation

import android.animation.ValueAnimator
import android.util.SparseArray
import android.widget.RelativeLayout
import androidx.core.util.Consumer
import com.github.mikephil.charting.data.RadarEntry
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.ui.component.hearingenhance.widget.VoiceWaveView
import com.oplus.melody.ui.widget.sound.MelodyNumberPicker
import kotlin.jvm.internal.Ref

class EnhanceAnimatorUpdater
/**
 * 构造方法
 * type : 动画类型
 * target: 动画作用目标
 */(
    val type: Int,
    val target: Any?,
    /**
     * 用于动画的共享数据
     */
    val data: Any?
) :
    ValueAnimator.AnimatorUpdateListener {
    /**
     * 属性动画被执行时回调该方法。
     * @param animator ：被该监听器所监听的ValueAnimator。
     */
    @Override
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // Any type other than 0 or 1 falls through to the wave-height branch, so an unknown code
        // is handled as that case.
        when (type) {
            TEXT_DISPLAY_ROOT_MARGIN_ANIMATOR_UPDATE -> {
                val animatedValue = animator.getAnimatedValue() as Int
                val picker = target as MelodyNumberPicker
                val params = picker.textDisplayRoot.getLayoutParams() as RelativeLayout.LayoutParams
                val topMargin = params.topMargin
                // 上一次的动画值
                val lastValue = data as Ref.IntRef
                // Only the change since the previous frame is applied, so margin edits made
                // elsewhere are kept. Example: with last value 0, frames 10 then 25 move the
                // margin up by 10 and then by 15, 25 in total. The holder must start at the
                // animator's start value, or the first frame jumps by the difference.
                params.topMargin = topMargin - (animatedValue - lastValue.element)
                picker.textDisplayRoot.setLayoutParams(params)
                lastValue.element = animatedValue
            }
            START_LEFT_IN_ANIMATOR_UPDATE -> {
                val entries = target as ArrayList<*>
                val currentRadarEntryList: ArrayList<RadarEntry> =
                    ArrayList<RadarEntry>()
                try {
                    // A value that is not a Float makes the frame do nothing, and the list sent on
                    // the previous frame stays in effect.
                    if (animator.getAnimatedValue() !is Float) {
                        return
                    }
                    val animatedScale: Float =
                        animator.getAnimatedValue() as Float
                    for (i in 0 until entries.size) {
                        // Each frame scales the original y values, so y 40 at scale 0.5 gives 20.
                        // The source list is never changed, and the callback gets a new list.
                        currentRadarEntryList.add(RadarEntry((entries.get(i) as RadarEntry).y * animatedScale))
                    }
                } catch (e: Exception) {
                    LogUtil.i("EnhanceDataUtils", "startLeftInAnimator leftScaleAnimator", e)
                    return
                }
                val callback = data as Consumer<List<RadarEntry>>
                try {
                    // An exception from the callback is logged here instead of being thrown back
                    // to the animator.
                    callback.accept(currentRadarEntryList)
                } catch (e: Exception) {
                    LogUtil.i("EnhanceDataUtils", "startLeftInAnimator leftScaleAnimator", e)
                }
            }
            else -> {
                // 波形图暂停动画
                val values = data as SparseArray<Int>
                val view = target as VoiceWaveView
                try {
                    val animatedValue = animator.getAnimatedValue()
                    if (animatedValue is Float) {
                        // Entries are matched by position, not by SparseArray key, so waveHeights
                        // needs at least as many slots as values.
                        for (i in 0 until values.size()) {
                            val value: Int = values.valueAt(i)
                            val minHeight = view.minWaveHeight
                            if (value > minHeight) {
                                // Heights above the floor shrink linearly toward it. With min 10
                                // and value 50, scale 0.5 gives 10 + 40 × 0.5 = 30, scale 0 gives
                                // 10 and scale 1 gives 50.
                                view.waveHeights.setValueAt(i, ((value - minHeight) * animatedValue + minHeight).toInt())
                            } else {
                                // Values at or below the floor are set to the floor instead of
                                // being scaled.
                                view.waveHeights.setValueAt(i, minHeight)
                            }
                        }
                        // The view is redrawn once per frame, after all heights are set.
                        view.invalidate()
                    }
                } catch (e: Exception) {
                    LogUtil.i("VoiceWaveView", "pauseAnimator.onAnimationUpdate", e)
                }
            }
        }
    }

    companion object {
        /**
         * 数字显示区域上边距动画
         */
        private const val TEXT_DISPLAY_ROOT_MARGIN_ANIMATOR_UPDATE: Int = 0

        /**
         * 开始左耳雷达包络线动画
         */
        private const val START_LEFT_IN_ANIMATOR_UPDATE: Int = 1
    }
}
