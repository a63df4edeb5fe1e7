/*
 * Inflates a cell layout holding a title, a body text and a reconnect text. The reconnect text
 * gets a pill-shaped ripple background with padding, and its clicks go to reconnectListener. The
 * other methods restyle the body and reconnect texts after construction.
 */
package com.oplus.iotui

import com.oplus.melody.R
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import shape.PillShapeDrawable
import shape.TransparentRippleDrawable

class IoTLinkingCell
    : ConstraintLayout {

    val mTextLinkTitle: TextView
    val linkAgainText: TextView
    val linkingBody: TextView

    // Looked up at click time, so a null value turns the reconnect click into a no-op;
    // IoTLinkWidget.setReconnectListener assigns it.
    var reconnectListener: OnClickListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.iot_device_linking_cell, this)
        mTextLinkTitle = findViewById(R.id.link_title)
        linkAgainText = findViewById(R.id.link_again_text)
        linkingBody = findViewById(R.id.linking_body)

        // The ColorStateList picks the first state set that matches. A view whose state lacks
        // enabled gets TRANSPARENT, and the empty set matches every other state, so an enabled
        // view gets highlight_color.
        val ripple = TransparentRippleDrawable(
            ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf()),
                intArrayOf(TransparentRippleDrawable.TRANSPARENT,
                    context.resources.getColor(R.color.highlight_color))
            ), ColorDrawable(TransparentRippleDrawable.TRANSPARENT), PillShapeDrawable()
        )
        // The arguments are left, top, right, bottom: the start/end dimension goes on both sides
        // and the top/bottom dimension above and below. Once the drawable becomes the background,
        // the view takes on this padding.
        ripple.setPadding(
            context.resources.getDimensionPixelOffset(
                R.dimen
                    .link_again_text_padding_start_end
            ), context.resources.getDimensionPixelOffset(R.dimen.link_again_text_padding_top_bottom),
            context.resources.getDimensionPixelOffset(R.dimen
                .link_again_text_padding_start_end),
            context.resources.getDimensionPixelOffset(R.dimen.link_again_text_padding_top_bottom)
        )
        linkAgainText.background = ripple
        // Like the linked cell's listener, it is resolved on each click rather than captured at
        // construction.
        linkAgainText.setOnClickListener { reconnectListener?.onClick(it) }
    }

    fun setLinkAgainTextAppearance(resId: Int) {
        linkAgainText.setTextAppearance(resId)
    }

    fun setLinkingBodyTextColor(@ColorInt color: Int) {
        linkingBody.setTextColor(color)
    }

    fun setLinkingBodyTextAppearance(resId: Int) {
        linkingBody.setTextAppearance(resId)
    }

    fun setLinkAgainTextThemeColor(@ColorInt color: Int) {
        linkAgainText.setTextColor(color)
    }

    fun setLinkAgainTextTypeface(typeface: Typeface) {
        linkAgainText.typeface = typeface
    }
}
