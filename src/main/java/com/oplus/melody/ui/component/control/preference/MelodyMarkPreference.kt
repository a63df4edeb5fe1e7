/*
 * A checkmark-style preference that uses its own layout and lets callers control the mark image's
 * visibility and what a tap on it does. Each bind looks up the mark_img view, applies the stored
 * visibility and routes clicks to clickListener, so values set after binding take effect only at
 * the next bind.
 */
package com.oplus.melody.ui.component.control.preference

import com.oplus.melody.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.preference.PreferenceViewHolder

import com.coui.appcompat.preference.COUIMarkPreference

class MelodyMarkPreference : COUIMarkPreference {
    /**
     * Starts hidden. The value is copied onto the mark image during each bind, so changing it
     * later does nothing until the row is bound again.
     */
    var visibility = View.GONE

    constructor(context: Context) : super(context) {
        layoutResource = R.layout.melody_ui_mark_preference
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutResource = R.layout.melody_ui_mark_preference
    }

    var markView: ImageView? = null
    var clickListener: (() -> Unit)? = null

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Fetched again on every bind because the holder may belong to a different row. If the
        // layout has no mark_img view it stays null, and the safe calls below do nothing.
        markView = holder.findViewById(R.id.mark_img) as ImageView?
        markView?.visibility = visibility
        markView?.setOnClickListener {
            clickListener?.invoke()
        }
    }
}
