package com.oplus.melody.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import app.debug.messages.LogMessageSupplier
import com.oplus.melody.common.util.LogUtil2
import kotlin.math.hypot
import kotlin.math.max

/**
 * The image of the crop page: the picture is dragged and pinched under a fixed centred focus
 * square, turned in 90° steps by the page's rotate button, and the part under the square is cut
 * out by [cropBitmap].
 */
class MelodyCropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    /** [DEFAULT_VALUE] while idle, [STATE_DRAG] with one finger down, [STATE_ZOOM] with two. */
    @JvmField
    var state: Int = DEFAULT_VALUE

    /** Quarter turns made so far, 1..4 once turned. */
    @JvmField
    var rotationStep: Int = 0

    @JvmField
    val savedMatrix = Matrix()

    @JvmField
    val drawMatrix = Matrix()

    /** The image size as shown, width and height swapped after an odd number of quarter turns. */
    @JvmField
    var imageWidth: Int = 0

    @JvmField
    var imageHeight: Int = 0

    @JvmField
    var focusWidth: Float = 0f

    @JvmField
    var focusHeight: Float = 0f

    private val focusRect = RectF()
    private var minScale = 1f
    private val start = FloatArray(2)
    private var startDistance = 0f
    private val maskPaint = Paint().apply { color = Color.argb(153, 0, 0, 0) }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }
    private val maskPath = Path()

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        resetImage()
    }

    override fun setImageURI(uri: android.net.Uri?) {
        super.setImageURI(uri)
        resetImage()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val side = FOCUS_RATIO * minOf(w, h)
        focusWidth = side
        focusHeight = side
        focusRect.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f)
        LogUtil2.d(TAG, LogMessageSupplier(17, this))
        post { resetImage() }
    }

    /** Puts the image back unturned, centred and just covering the focus square. */
    private fun resetImage() {
        val image = drawable ?: return
        if (width == 0 || height == 0) {
            return
        }
        rotationStep = 0
        imageWidth = image.intrinsicWidth
        imageHeight = image.intrinsicHeight
        drawMatrix.reset()
        updateBounds()
        val scale = minScale
        drawMatrix.setScale(scale, scale)
        drawMatrix.postTranslate((width - imageWidth * scale) / 2f, (height - imageHeight * scale) / 2f)
        imageMatrix = drawMatrix
        savedMatrix.set(drawMatrix)
    }

    /** The least scale at which the image as shown still covers the focus square. */
    fun updateBounds() {
        if (imageWidth <= 0 || imageHeight <= 0 || focusWidth <= 0f) {
            minScale = 1f
            return
        }
        minScale = max(focusWidth / imageWidth, focusHeight / imageHeight)
    }

    /** Scales the image up to [minScale] if needed and moves it so it covers the focus square. */
    fun updateScale() {
        val image = drawable ?: return
        val bounds = RectF(0f, 0f, image.intrinsicWidth.toFloat(), image.intrinsicHeight.toFloat())
        drawMatrix.mapRect(bounds)
        val shownScale = bounds.width() / max(imageWidth, 1)
        if (shownScale < minScale) {
            val factor = minScale / shownScale
            drawMatrix.postScale(factor, factor, focusRect.centerX(), focusRect.centerY())
            bounds.set(0f, 0f, image.intrinsicWidth.toFloat(), image.intrinsicHeight.toFloat())
            drawMatrix.mapRect(bounds)
        }
        var dx = 0f
        var dy = 0f
        if (bounds.left > focusRect.left) dx = focusRect.left - bounds.left
        if (bounds.right < focusRect.right) dx = focusRect.right - bounds.right
        if (bounds.top > focusRect.top) dy = focusRect.top - bounds.top
        if (bounds.bottom < focusRect.bottom) dy = focusRect.bottom - bounds.bottom
        drawMatrix.postTranslate(dx, dy)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (drawable == null) {
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                savedMatrix.set(drawMatrix)
                start[0] = event.x
                start[1] = event.y
                state = STATE_DRAG
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                startDistance = distance(event)
                if (startDistance > 10f) {
                    savedMatrix.set(drawMatrix)
                    start[0] = (event.getX(0) + event.getX(1)) / 2f
                    start[1] = (event.getY(0) + event.getY(1)) / 2f
                    state = STATE_ZOOM
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (state == STATE_DRAG) {
                    drawMatrix.set(savedMatrix)
                    drawMatrix.postTranslate(event.x - start[0], event.y - start[1])
                    imageMatrix = drawMatrix
                } else if (state == STATE_ZOOM && event.pointerCount >= 2) {
                    val distance = distance(event)
                    if (distance > 10f) {
                        val factor = distance / startDistance
                        drawMatrix.set(savedMatrix)
                        drawMatrix.postScale(factor, factor, start[0], start[1])
                        imageMatrix = drawMatrix
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_UP -> {
                state = DEFAULT_VALUE
                updateScale()
                imageMatrix = drawMatrix
                savedMatrix.set(drawMatrix)
            }
        }
        return true
    }

    private fun distance(event: MotionEvent): Float =
        hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (focusRect.isEmpty) {
            return
        }
        maskPath.reset()
        maskPath.fillType = Path.FillType.EVEN_ODD
        maskPath.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        maskPath.addRect(focusRect, Path.Direction.CW)
        canvas.drawPath(maskPath, maskPaint)
        canvas.drawRect(focusRect, framePaint)
    }

    /** Draws what lies under the focus square, as shown (turned and scaled), into a new bitmap. */
    fun cropBitmap(outWidth: Int, outHeight: Int): Bitmap {
        val out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        val image = drawable ?: return out
        val canvas = Canvas(out)
        val matrix = Matrix(drawMatrix)
        matrix.postTranslate(-focusRect.left, -focusRect.top)
        matrix.postScale(outWidth / focusRect.width(), outHeight / focusRect.height())
        canvas.concat(matrix)
        image.draw(canvas)
        return out
    }

    companion object {
        private const val TAG = "MelodyCropImageView"

        /** The idle touch state. */
        const val DEFAULT_VALUE = 0
        const val STATE_DRAG = 1
        const val STATE_ZOOM = 2

        /** The focus square's side as a share of the view's shorter side. */
        private const val FOCUS_RATIO = 0.8f
    }
}
