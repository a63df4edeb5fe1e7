package app.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A container whose layout passes can be held back: while layoutFrozen is set, layout requests are
 * dropped; the owner clears the flag and asks for a new pass once the content is ready.
 */
open class RelayoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    var layoutFrozen = false

    override fun requestLayout() {
        if (!layoutFrozen) {
            super.requestLayout()
        }
    }
}
