package com.oplus.melody.ui.component.detail.zenmode.scene.recyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring that shows a download's progress, 0 to 100: a faint full track with the done part drawn
 * over it from the top, clockwise.
 */
class CircularProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val strokeWidth = resources.displayMetrics.density * 2
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CircularProgressView.strokeWidth
        color = 0x33000000
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CircularProgressView.strokeWidth
        strokeCap = Paint.Cap.ROUND
        color = 0xFF2D7CF6.toInt()
    }
    private val bounds = RectF()
    private var progress = 0

    /** Values outside 0..100 are clamped. */
    fun setProgress(value: Int) {
        val clamped = value.coerceIn(0, MAX_PROGRESS)
        if (clamped != progress) {
            progress = clamped
            invalidate()
        }
    }

    fun getProgress(): Int = progress

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = strokeWidth / 2
        bounds.set(
            paddingLeft + inset,
            paddingTop + inset,
            width - paddingRight - inset,
            height - paddingBottom - inset
        )
        canvas.drawArc(bounds, 0f, 360f, false, trackPaint)
        canvas.drawArc(bounds, -90f, 360f * progress / MAX_PROGRESS, false, progressPaint)
    }

    companion object {
        private const val MAX_PROGRESS = 100
    }
}
