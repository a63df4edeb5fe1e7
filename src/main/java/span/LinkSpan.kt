package span

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.oplus.melody.R

/** Link text in a guide page's intro: drawn in the accent colour, running callback when tapped. */
class LinkSpan(private val context: Context) : ClickableSpan() {
    var callback: Runnable? = null

    override fun onClick(widget: View) {
        callback?.run()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = context.getColor(R.color.melody_common_support_color_coused_blue_9)
        ds.isUnderlineText = false
    }
}
