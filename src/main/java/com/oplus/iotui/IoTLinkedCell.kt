/*
 * Inflates a cell layout into this ConstraintLayout and exposes its title TextView so a container
 * can style it. Clicks on the more-action text go to whatever clickListener holds when the click
 * happens.
 */
package com.oplus.iotui

import com.oplus.melody.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

class IoTLinkedCell
    : ConstraintLayout {

    public var clickListener: OnClickListener? = null

    public val mTextLinkedTitle: TextView

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        View.inflate(context, R.layout.iot_device_link_cell, this)
        mTextLinkedTitle = findViewById(R.id.text_linked_title)
        val deviceIco: ImageView = findViewById(R.id.device_ico)
        val moreAction: TextView = findViewById(R.id.more_action)

        // The listener is looked up on each click, so it can be set or replaced after
        // construction, and a null listener makes the click do nothing.
        moreAction.setOnClickListener { clickListener?.onClick(it) }
    }
}
