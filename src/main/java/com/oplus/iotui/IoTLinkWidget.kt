/*
 * Inflates a layout that holds one linking cell and one linked cell. Its setters pass the
 * reconnect listener on to the linking cell and apply the same title appearance or color to the
 * titles of both cells.
 */
package com.oplus.iotui

import com.oplus.melody.R
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt

class IoTLinkWidget(context: Context, attrs: AttributeSet?)
    : FrameLayout(context, attrs) {

    companion object {
        const val DEFAULT_STATE = 0
    }

    val linkingCell: IoTLinkingCell
    val linkedCell: IoTLinkedCell

    private val TAG = "IoTLinkWidget"

    /**
     * Inflation has to come first, because both cells exist only once the layout has been attached
     * to this frame.
     */
    init {
        inflate(getContext(), R.layout.iot_device_link_group, this)
        linkingCell = findViewById(R.id.linking)
        linkedCell = findViewById(R.id.linked)
    }

    fun setReconnectListener(listener: OnClickListener?) {
        linkingCell.reconnectListener = listener
    }

    fun setTitleTextAppearance(resId: Int) {
        linkedCell.mTextLinkedTitle.setTextAppearance(resId)
        linkingCell.mTextLinkTitle.setTextAppearance(resId)
    }

    fun setTitleTextColor(@ColorInt color: Int) {
        linkedCell.mTextLinkedTitle.setTextColor(color)
        linkingCell.mTextLinkTitle.setTextColor(color)
    }
}
