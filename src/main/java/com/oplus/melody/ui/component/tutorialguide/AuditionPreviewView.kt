package com.oplus.melody.ui.component.tutorialguide

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The preview area of a tutorial guide's audition: it holds the uri of the full audition, which the
 * guide's dialog opens on confirm; with no uri nothing is opened. [auditionFlag] is the preview state
 * that the pages share: 1 while a preview plays, 0 otherwise.
 */
class AuditionPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var uri: Uri? = null

    companion object {
        @JvmField
        var auditionFlag = 0
    }
}
