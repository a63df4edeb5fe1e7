package com.oplus.melody.ui.component.tutorialguide

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The preview picture of an audition (a sample to listen to) in a tutorial guide; [uri] is what
 * the preview opens and shows.
 */
class AuditionPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    var uri: Uri? = null
        set(value) {
            field = value
            setImageURI(value)
        }

    init {
        auditionFlag = 1
    }

    companion object {
        /** Set once the first preview is created; read by the dialog listeners. */
        @JvmField
        var auditionFlag = 0
    }
}
