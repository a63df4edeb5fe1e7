/*
 * A recommended-items preference that holds tip items and tip text, and refreshes its shown items
 * whenever its enabled state changes. setEnabled copies the flag onto every tip item and hides the
 * preference if the list is empty. Otherwise it shows the preference, hands the list to items and
 * calls notifyChanged to redraw. The title, summary, action text and hint are only stored in this
 * class.
 */
package com.oplus.melody.ui.component.control.preference

import android.content.Context
import android.util.AttributeSet

import com.oplus.melody.ui.widget.MelodyRecommendedPreference

class MelodyTipsPreference : MelodyRecommendedPreference {
    private val context: Context
    var tipItems: ArrayList<MelodyRecommendedPreference.RecommendedItem>? = null
    var tipTitle: String = ""
    var tipSummary: String = ""
    var actionText: String = ""
    var hint: String = ""

    constructor(context: Context) : super(context) {
        this.context = context
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.context = context
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // With tipItems null, only the super call takes effect, so visibility and items keep their
        // previous state.
        tipItems?.let {
            it.forEach { item ->
                item.enabled = enabled
            }
            // With an empty list, the loop above marked nothing, the preference is hidden and
            // notifyChanged is skipped.
            if (it.isEmpty()) {
                isVisible = false
                return
            }
            isVisible = true
            items = it
            notifyChanged()
        }
    }
}
