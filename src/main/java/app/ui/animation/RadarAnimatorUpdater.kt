/*
 * Applies one of four per-frame effects, picked by a type code: the fake number's text size, the
 * overlay image's scale, alpha on a list of views, or blending the three radar series of
 * HearingEnhanceDetectFragment between their current and reset values. The last branch writes the
 * fragment's shown-entry lists and data sets and redraws its chart once per frame. It only reads
 * the entry and reset lists. Only that branch catches exceptions, which it logs. The others cast
 * directly, so a mismatched target or value type throws.
 */
package app.ui.animation

import android.animation.ValueAnimator
import android.util.TypedValue
import android.view.View
import com.github.mikephil.charting.data.RadarEntry
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.ui.widget.sound.MelodyNumberPicker
import com.oplus.melody.ui.widget.sound.MelodyOverlayImageView
import app.hearing3.HearingEnhanceDetectFragment
import n0.EarphoneFieldMapper

/**
 * 属性动画更新监听器，按类型执行不同的动画更新
 */
class RadarAnimatorUpdater
/**
 * 构造方法
 * type : 动画类型
 * target: 动画作用目标
 */(
    /**
     * 动画类型
     */
    val type: Int,
    /**
     * 动画作用目标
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
        // Any code other than 0, 1 or 2 is handled as the reset-data animation.
        when (type) {
            FAKE_NUMBER_SCALE_ANIMATION -> {
                val animatedValue = animator.getAnimatedValue() as Float
                (target as MelodyNumberPicker).fakeNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, animatedValue)
            }
            OVERLAY_SCALE_ANIMATION -> {
                val animatedValue = animator.getAnimatedValue() as Float
                val view = target as MelodyOverlayImageView
                // Using the same factor on both axes keeps the image's aspect ratio.
                view.setScaleX(animatedValue)
                view.setScaleY(animatedValue)
                // currentScale is kept equal to the scale just applied to the view.
                view.currentScale = animatedValue
            }
            ALPHA_ANIMATION -> {
                val it: List<View> = target as List<View>
                for (view in it) {
                    // A null value leaves the alpha as it was. Otherwise all views share one alpha
                    // on each frame.
                    if (animator.getAnimatedValue() != null) {
                        view.setAlpha(animator.getAnimatedValue() as Float)
                    }
                }
            }
            else -> {
                // 重置数据的Value动画
                val fragment = target as HearingEnhanceDetectFragment
                try {
                    val animatedValue = animator.getAnimatedValue()
                    // A value that is not a Float skips the whole frame, and the chart data stays
                    // as it was.
                    if (animatedValue is Float) {
                        // A series is updated only when both its entry list and its data set
                        // exist. Series that fail this check keep their current values.
                        if (fragment.firstEntries != null && fragment.firstDataSet != null) {
                            val list = ArrayList<RadarEntry>()
                            for (i in 0 until fragment.firstEntries.size) {
                                val entry = fragment.firstEntries.get(i) as RadarEntry
                                // Reset entries are read at the same index, so each reset list
                                // must be at least as long as its entry list. Otherwise the
                                // exception is caught below and the frame is lost.
                                val resetEntry = fragment.firstResetEntries.get(i) as RadarEntry
                                val y = resetEntry.y
                                // rescale receives the current y, the reset y, the animated
                                // fraction and the reset y a second time. Its result becomes the
                                // point's new value.
                                val value = EarphoneFieldMapper.rescale(entry.y, resetEntry.y, animatedValue, y)
                                list.add(RadarEntry(value))
                            }
                            // The shown list is cleared and refilled in place instead of being
                            // replaced, so anything holding this list object sees the new values.
                            fragment.firstShownEntries.clear()
                            fragment.firstShownEntries.addAll(list)
                            // The data set receives the newly built list on each frame.
                            fragment.firstDataSet?.setValues(list)
                        }
                        // The second series follows the same rules as the first: both its lists
                        // and its data set must be present, and its reset list must be at least as
                        // long.
                        if (fragment.secondEntries != null && fragment.secondDataSet != null) {
                            val list = ArrayList<RadarEntry>()
                            for (i in 0 until fragment.secondEntries.size) {
                                val entry = fragment.secondEntries.get(i) as RadarEntry
                                val resetEntry = fragment.secondResetEntries.get(i) as RadarEntry
                                val y = resetEntry.y
                                val value = EarphoneFieldMapper.rescale(entry.y, resetEntry.y, animatedValue, y)
                                list.add(RadarEntry(value))
                            }
                            fragment.secondShownEntries.clear()
                            fragment.secondShownEntries.addAll(list)
                            fragment.secondDataSet?.setValues(list)
                        }
                        // The third series follows the same rules as the first two.
                        if (fragment.thirdEntries != null && fragment.thirdDataSet != null) {
                            val list = ArrayList<RadarEntry>()
                            for (i in 0 until fragment.thirdEntries.size) {
                                val entry = fragment.thirdEntries.get(i) as RadarEntry
                                val resetEntry = fragment.thirdResetEntries.get(i) as RadarEntry
                                val y = resetEntry.y
                                val value = EarphoneFieldMapper.rescale(entry.y, resetEntry.y, animatedValue, y)
                                list.add(RadarEntry(value))
                            }
                            fragment.thirdShownEntries.clear()
                            fragment.thirdShownEntries.addAll(list)
                            fragment.thirdDataSet?.setValues(list)
                        }
                        // The chart is redrawn once after all series are updated, not once per
                        // series.
                        fragment.radarChart?.invalidate()
                    }
                } catch (e: Exception) {
                    // Any failure in this branch is logged and the rest of the frame is dropped.
                    // Series already updated in that frame keep their new values.
                    LogUtil.i(
                        "HearingEnhancementDetectCompleteFragment",
                        "startResetDataAnimator value update listener throws Exception:",
                        e
                    )
                }
            }
        }
    }

    // Codes above 2 have no constant here; they select the reset-data branch.
    companion object {
        /**
         * 数字字号动画
         */
        private const val FAKE_NUMBER_SCALE_ANIMATION: Int = 0

        /**
         * 图片缩放动画
         */
        private const val OVERLAY_SCALE_ANIMATION: Int = 1

        /**
         * 透明度动画
         */
        private const val ALPHA_ANIMATION: Int = 2
    }
}
