/*
 * Draws a rounded rectangle in the press colour over the view's bounds, its opacity driven by
 * fraction, which a 200 ms ValueAnimator moves toward 1 on press and toward 0 on release,
 * invalidating the drawable at each frame.
 */
package app.drawable

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A view background that darkens while the view is pressed: startPressAnimation fades the press
 * layer in, endPressAnimation fades it out again.
 */
class PressFeedbackDrawable(pressColor: Int, private val cornerRadius: Float) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = pressColor }
    /**
     * The press colour's own alpha, kept because draw overwrites paint.alpha on every frame.
     */
    private val maxAlpha = paint.alpha
    private val bounds = RectF()
    private var fraction = 0f
    private var animator: ValueAnimator? = null
    private var drawableAlpha = 255

    fun startPressAnimation() = animateTo(1f)

    fun endPressAnimation() = animateTo(0f)

    private fun animateTo(target: Float) {
        animator?.cancel()
        // Starting from the current fraction, after cancelling any running animation, lets a
        // release during the fade-in reverse smoothly from where it is.
        animator = ValueAnimator.ofFloat(fraction, target).apply {
            duration = DURATION
            addUpdateListener {
                fraction = it.animatedValue as Float
                invalidateSelf()
            }
            start()
        }
    }

    override fun draw(canvas: Canvas) {
        if (fraction <= 0f) {
            return
        }
        bounds.set(getBounds())
        // For a press colour with alpha 100, fraction 0.5 and drawable alpha 255, the paint alpha
        // is 100*0.5*255/255 = 50.
        paint.alpha = (maxAlpha * fraction * drawableAlpha / 255).toInt()
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
    }

    override fun setAlpha(alpha: Int) {
        drawableAlpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        private const val DURATION = 200L
    }
}
