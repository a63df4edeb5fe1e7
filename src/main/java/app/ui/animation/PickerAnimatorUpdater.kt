/*
 * Applies one of five per-frame effects, picked by a type code: the fake number's text size, a
 * marquee text step, seek bar progress, alpha on a list of views, or passing the raw value to a
 * RadarFrameListener. Only the last branch catches exceptions. The others cast the target and the
 * animated value directly, so a mismatched code or value type throws.
 */
package app.ui.animation

import android.animation.ValueAnimator
import android.util.TypedValue
import android.view.View
import com.coui.appcompat.seekbar.COUISeekBar
import com.coui.appcompat.tips.COUIMarqueeTextView
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.ui.widget.sound.MelodyNumberPicker
import androidx.media3.session.RadarFrameListener

class PickerAnimatorUpdater
/**
 * 构造方法
 * type : 动画类型
 * target: 动画作用目标
 */(
    /**
     * 类型
     */
    val type: Int,
    /**
     * 目标
     */
    val target: Any?
) :
    ValueAnimator.AnimatorUpdateListener {
    /**
     * 属性动画被执行时回调该方法。
     * @param animator ：被该监听器所监听的ValueAnimator。
     */
    @Override
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // Any code above 3 goes to the radar listener branch.
        when (type) {
            FAKE_NUMBER_SCALE_ANIMATION -> {
                // The animated Float is read as a size in sp, so the animator's range must be
                // given in sp: 24f sets 24sp.
                val animatedValue = animator.getAnimatedValue() as Float
                (target as MelodyNumberPicker).fakeNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, animatedValue)
            }
            MARQUEE_TEXTVIEW_ANIMATION -> {
                val view = target as COUIMarqueeTextView
                view.e -= view.d
                view.invalidate()
            }
            SMOOTH_CHANGE_PROGRESS -> COUISeekBar.a(target as COUISeekBar, animator)
            ALPHA_ANIMATION -> {
                val it: List<View> = target as List<View>
                for (view in it) {
                    // A null value leaves the view's alpha as it was. Otherwise every view in the
                    // list gets the same alpha on each frame.
                    if (animator.getAnimatedValue() != null) {
                        view.setAlpha(animator.getAnimatedValue() as Float)
                    }
                }
            }
            else -> {
                // 左耳透明度动画
                val animatedValue: Any? = try {
                    animator.getAnimatedValue()
                } catch (e: Exception) {
                    LogUtil.i("EnhanceDataUtils", "startLeftInAnimator leftAlphaAnimator", e)
                    // If reading the value fails, the frame is skipped and the listener is not
                    // called.
                    return
                }
                val callback = target as RadarFrameListener
                try {
                    // The value is passed on without a cast, so the listener must accept whatever
                    // type the animator produces. Its exceptions are logged and not thrown back to
                    // the animator.
                    callback.onFrame(animatedValue)
                } catch (e: Exception) {
                    LogUtil.i("EnhanceDataUtils", "startLeftInAnimator leftAlphaAnimator", e)
                }
            }
        }
    }

    companion object {
        /**
         * 数字字号动画
         */
        private const val FAKE_NUMBER_SCALE_ANIMATION: Int = 0

        /**
         * 跑马灯动画
         */
        private const val MARQUEE_TEXTVIEW_ANIMATION: Int = 1

        /**
         * COUISeekBar 动画
         */
        private const val SMOOTH_CHANGE_PROGRESS: Int = 2

        /**
         * 透明度动画
         */
        private const val ALPHA_ANIMATION: Int = 3
    }
}
