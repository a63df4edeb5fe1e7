/*
 * Extends ProgressBar to draw a bitmap line that sweeps left to right, shown only inside the
 * filled part of the bar. A real change in progress starts a ValueAnimator that moves the line's
 * left edge from minus its width to the screen width. The update listener stores each value in
 * leftRegion and invalidates, and onDraw draws either the whole bitmap or a slice cut at the fill
 * edge. The end listener restarts the sweep until progress reaches max, then tears the animator
 * down. Both listeners hold the bar weakly, and detaching or stopAnimation cancels and drops the
 * animator.
 */
package com.oplus.melody.diagnosis.manual.widget

import app.theme.ThemeUtils
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import java.lang.ref.WeakReference

class LineProgressBar : ProgressBar {
    /**
     * Decoded once per instance; its width and height size the sweep range and both draw
     * rectangles.
     */
    private val lineBitmap: Bitmap
    private val lineWidth: Int
    /**
     * Read lazily from the display metrics on first access, with 0 meaning not yet read; it is the
     * end of the sweep, not the view's own width.
     */
    private var screenWidth = 0
        get() {
            if (field == 0) {
                field = context.resources.displayMetrics.widthPixels
            }
            return field
        }
    /**
     * X position of the bitmap's left edge in view pixels, negative while the line is still
     * entering.
     */
    private var leftRegion = 0f
    private var valueAnimator: ValueAnimator? = null
    private val paint: Paint
    /**
     * Both rectangles are reused on every frame so onDraw allocates nothing; top and bottom are
     * fixed here and left and right are set per frame.
     */
    private val tmpSrcRect: Rect
    private val tmpDstRect: Rect

    constructor(context: Context) : super(context) {
        // Force dark is turned off so the system does not recolor the line; in night mode the
        // paint is instead set to alpha 127 of 255. The theme is checked only at construction.
        setForceDarkAllowed(false)
        lineBitmap = BitmapFactory.decodeResource(resources, R.drawable.melody_diagnosis_wearcheck_progress_line)
        lineWidth = lineBitmap.getWidth()
        paint = Paint()
        if (ThemeUtils.isNightMode(getContext())) {
            paint.setAlpha(ALPHA_50_PERCENT)
        }
        tmpSrcRect = Rect()
        tmpSrcRect.left = 0
        tmpSrcRect.top = 0
        tmpSrcRect.bottom = lineBitmap.getHeight()
        tmpDstRect = Rect()
        tmpDstRect.top = 0
        tmpDstRect.bottom = lineBitmap.getHeight()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setForceDarkAllowed(false)
        lineBitmap = BitmapFactory.decodeResource(resources, R.drawable.melody_diagnosis_wearcheck_progress_line)
        lineWidth = lineBitmap.getWidth()
        paint = Paint()
        if (ThemeUtils.isNightMode(getContext())) {
            paint.setAlpha(ALPHA_50_PERCENT)
        }
        tmpSrcRect = Rect()
        tmpSrcRect.left = 0
        tmpSrcRect.top = 0
        tmpSrcRect.bottom = lineBitmap.getHeight()
        tmpDstRect = Rect()
        tmpDstRect.top = 0
        tmpDstRect.bottom = lineBitmap.getHeight()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setForceDarkAllowed(false)
        lineBitmap = BitmapFactory.decodeResource(resources, R.drawable.melody_diagnosis_wearcheck_progress_line)
        lineWidth = lineBitmap.getWidth()
        paint = Paint()
        if (ThemeUtils.isNightMode(getContext())) {
            paint.setAlpha(ALPHA_50_PERCENT)
        }
        tmpSrcRect = Rect()
        tmpSrcRect.left = 0
        tmpSrcRect.top = 0
        tmpSrcRect.bottom = lineBitmap.getHeight()
        tmpDstRect = Rect()
        tmpDstRect.top = 0
        tmpDstRect.bottom = lineBitmap.getHeight()
    }

    /**
     * Listeners are removed before cancel because cancel also fires onAnimationEnd, which would
     * otherwise restart the sweep; the null lets the next progress change build a fresh animator.
     */
    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        var animator = valueAnimator
        if (animator != null) {
            animator.removeAllListeners()
        }
        animator = valueAnimator
        if (animator != null) {
            animator.removeAllUpdateListeners()
        }
        animator = valueAnimator
        if (animator != null) {
            animator.cancel()
        }
        valueAnimator = null
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Draws no line during the start delay, because isRunning stays false until the delay has
        // passed.
        val animator = valueAnimator ?: return
        if (animator.isRunning == false) {
            return
        }
        // Filled width in pixels: with width 1000, progress 30 and max 100 it is 300.
        val progressWidth = (width * getProgress()).toFloat() / max
        if (!(leftRegion <= progressWidth)) {
            return
        }
        // The whole line fits inside the fill: with leftRegion 100, lineWidth 50 and fill 300, it
        // is drawn at x 100.
        if (leftRegion + lineWidth <= progressWidth) {
            canvas.drawBitmap(lineBitmap, leftRegion, 0f, paint)
            return
        }
        // The line crosses the fill edge, so only its left part is copied. With leftRegion -30,
        // lineWidth 50 and fill 10, source 0..40 maps to destination -30..10, keeping a 1:1 scale.
        tmpSrcRect.right = (progressWidth - leftRegion).toInt()
        tmpDstRect.left = leftRegion.toInt()
        tmpDstRect.right = progressWidth.toInt()
        canvas.drawBitmap(lineBitmap, tmpSrcRect, tmpDstRect, paint)
    }

    override fun setProgress(progress: Int) {
        // The comparison is made after super, which may clamp the value, so setting the same or an
        // out-of-range value that changes nothing starts no animation.
        val lastProgress = getProgress()
        super.setProgress(progress)
        if (lastProgress == getProgress()) {
            return
        }
        startAnimation()
    }

    fun startAnimation() {
        // Created on first use; starting at minus lineWidth makes the line slide in from fully off
        // the left edge.
        if (valueAnimator == null) {
            valueAnimator =
                    ValueAnimator.ofFloat(-lineWidth.toFloat(), screenWidth.toFloat())
            valueAnimator?.duration = ANIMATION_DURATION
            valueAnimator?.interpolator = LinearInterpolator()
            valueAnimator?.startDelay = ANIMATION_DELAY
            valueAnimator?.addListener(AnimatorHolder(this))
            valueAnimator?.addUpdateListener(AnimationUpdateHandler(this))
        }
        // A sweep already in progress is not restarted, so frequent progress updates do not reset
        // it.
        if (valueAnimator?.isRunning == true) {
            return
        }
        valueAnimator?.start()
    }

    /**
     * Teardown happens only for a started animator, but the reference is always cleared; listeners
     * go before cancel for the same reason as on detach.
     */
    fun stopAnimation() {
        var animator = valueAnimator
        if (animator?.isStarted == true) {
            animator = valueAnimator
            if (animator != null) {
                animator.removeAllListeners()
            }
            animator = valueAnimator
            if (animator != null) {
                animator.removeAllUpdateListeners()
            }
            animator = valueAnimator
            if (animator != null) {
                animator.cancel()
            }
        }
        valueAnimator = null
    }

    public override fun setProgress(progress: Int, animate: Boolean) {
        val lastProgress = getProgress()
        super.setProgress(progress, animate)
        if (lastProgress == getProgress()) {
            return
        }
        startAnimation()
    }

    /**
     * Holds the bar through a WeakReference, so the animator's listener does not keep the view
     * reachable.
     */
    class AnimatorHolder(progressBar: LineProgressBar) : Animator.AnimatorListener {
        private val mReference: WeakReference<LineProgressBar>

        init {
            mReference = WeakReference(progressBar)
        }

        override fun onAnimationStart(animator: Animator) {}
        /**
         * Below max, the same animator is started again, so the sweep loops with a fresh 200 ms
         * delay each pass. At max, it is torn down with listeners removed before cancel. A cleared
         * reference, or a null animator below max, reaches the error log.
         */
        override fun onAnimationEnd(animator: Animator) {
            val progressBar = mReference.get()
            LogUtil2.debugLazy(TAG) { "onAnimationEnd, progressBar: $progressBar" }
            if (progressBar != null) {
                if (progressBar.getProgress() != progressBar.max) {
                    val valueAnimator: ValueAnimator? = progressBar.valueAnimator
                    if (valueAnimator != null) {
                        valueAnimator.start()
                        return
                    }
                } else {
                    var animator: ValueAnimator? = progressBar.valueAnimator
                    if (animator != null) {
                        animator.removeAllListeners()
                    }
                    animator = progressBar.valueAnimator
                    if (animator != null) {
                        animator.removeAllUpdateListeners()
                    }
                    animator = progressBar.valueAnimator
                    if (animator != null) {
                        animator.cancel()
                    }
                    progressBar.valueAnimator = null
                    return
                }
            }
            LogUtil2.error(TAG, "onAnimationEnd, progressBar is null")
        }

        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationRepeat(animator: Animator) {}
    }

    class AnimationUpdateHandler(progressBar: LineProgressBar) : ValueAnimator.AnimatorUpdateListener {
        private val mReference: WeakReference<LineProgressBar>

        init {
            mReference = WeakReference(progressBar)
        }

        /**
         * A non-Float animated value falls back to 0f; invalidate triggers onDraw with the new
         * position.
         */
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val progressBar = mReference.get()
            if (progressBar != null) {
                val leftRegion: Any? = animation.animatedValue
                progressBar.leftRegion = (if (leftRegion is Float) leftRegion else 0f) as Float
                progressBar.invalidate()
            }
        }
    }

    companion object {
        /**
         * Paint alpha runs from 0 to 255, so 127 is about half opacity.
         */
        const val ALPHA_50_PERCENT: Int = 127
        private const val TAG = "LineProgressBar"
        /**
         * An 800 ms pass after a 200 ms delay gives one sweep about every second while progress is
         * below max.
         */
        private const val ANIMATION_DURATION: Long = 800
        private const val ANIMATION_DELAY: Long = 200
    }
}
