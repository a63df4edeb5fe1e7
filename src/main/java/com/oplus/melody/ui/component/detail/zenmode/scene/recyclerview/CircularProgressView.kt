package com.oplus.melody.ui.component.detail.zenmode.scene.recyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.theme3.ThemeAttrUtil

/**
 * Ring that shows a download progress of 0..100 as an arc starting at the top.
 */
class CircularProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val strokeWidth: Int = resources.getDimensionPixelSize(2131166971)
    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = this@CircularProgressView.strokeWidth.toFloat()
        strokeCap = Paint.Cap.ROUND
        color = ThemeAttrUtil.resolveThemeColor(2130969128, context)
    }
    private val oval = RectF()
    private var progress = 0

    fun setProgress(progress: Int) {
        val value = progress.coerceIn(0, MAX_PROGRESS)
        if (value != this.progress) {
            this.progress = value
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = minOf(width, height)
        val radius = size / 2f - strokeWidth / 2f
        val cx = width / 2f
        val cy = height / 2f
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius)
        canvas.drawArc(oval, -90f, progress * 360f / MAX_PROGRESS, false, paint)
    }

    companion object {
        private const val MAX_PROGRESS = 100
    }
}
