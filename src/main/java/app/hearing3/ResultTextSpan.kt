package app.hearing3

import android.content.Context
import android.text.TextPaint
import android.text.style.CharacterStyle
import androidx.annotation.ColorInt

/** Highlights the result sentence of the description in the theme's primary colour. */
class ResultTextSpan(context: Context, @ColorInt private val color: Int) : CharacterStyle() {
    override fun updateDrawState(tp: TextPaint) {
        tp.color = color
    }
}
