/*
 * Runs one of three per-frame updates, picked by a type code: moving the number picker's display
 * area, redrawing a view's parent, or passing the frame to COUIPanelPressHelper. Target and data
 * are cast separately in each branch, so the code must be paired with matching objects.
 */
package app.ui.animation

import android.animation.ValueAnimator
import android.view.View
import android.widget.RelativeLayout
import com.coui.appcompat.panel.COUIPanelPressHelper
import com.oplus.melody.ui.widget.sound.MelodyNumberPicker
import kotlin.jvm.internal.Ref

class PanelAnimatorUpdater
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
        // Any code other than 0 or 1 goes to the helper branch, which casts target and data
        // without checks, so mismatched objects throw ClassCastException.
        when (type) {
            TEXT_DISPLAY_ROOT_MARGIN_ANIMATION -> {
                val animatedValue = animator.getAnimatedValue() as Int
                val picker = target as MelodyNumberPicker
                val params = picker.textDisplayRoot.getLayoutParams() as RelativeLayout.LayoutParams
                val topMargin = params.topMargin
                // 上一次的动画值
                val lastValue = data as Ref.IntRef
                // Only the change since the last frame is applied. With last value 5 and new value
                // 12, topMargin drops by 7, and the holder then stores 12.
                params.topMargin = topMargin - (animatedValue - lastValue.element)
                picker.textDisplayRoot.setLayoutParams(params)
                lastValue.element = animatedValue
            }
            // Safe casts make this do nothing when the target or its parent is not a View.
            INVALIDATE_ACTION_BAR_PARENT -> ((target as? View)?.parent as? View)?.invalidate()
            else -> COUIPanelPressHelper.b(
                target as COUIPanelPressHelper,
                data as View,
                animator
            )
        }
    }

    companion object {
        /**
         * 数字显示区域上边距动画
         */
        private const val TEXT_DISPLAY_ROOT_MARGIN_ANIMATION: Int = 0

        /**
         * 刷新ActionBar视图的父视图
         */
        private const val INVALIDATE_ACTION_BAR_PARENT: Int = 1
    }
}
