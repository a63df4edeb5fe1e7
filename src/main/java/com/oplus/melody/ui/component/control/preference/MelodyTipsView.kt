package com.oplus.melody.ui.component.control.preference

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.ui.click.ClickDispatcher

/**
 * A tip banner: a tap on it runs [actionListener] (for example, opening the page the tip is
 * about).
 */
class MelodyTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    fun interface OnTipsClickListener {
        fun onClick()
    }

    var actionListener: OnTipsClickListener? = null

    init {
        setOnClickListener(ClickDispatcher(this, 0))
    }
}
