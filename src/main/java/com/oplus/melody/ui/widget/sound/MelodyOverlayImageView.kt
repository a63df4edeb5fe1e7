package com.oplus.melody.ui.widget.sound

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image laid over the sound picker that its scale animation grows and shrinks. */
class MelodyOverlayImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    /** The scale last applied to the view on both axes. */
    var currentScale: Float = 1.0f
}
