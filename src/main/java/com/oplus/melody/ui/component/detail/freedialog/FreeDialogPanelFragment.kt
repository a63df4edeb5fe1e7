package com.oplus.melody.ui.component.detail.freedialog

import androidx.fragment.app.Fragment

/**
 * The free dialog panel, shown inside a bottom sheet: after it sets the recovery time it closes
 * the sheet, and a failure goes to the callback when one is set.
 */
class FreeDialogPanelFragment : Fragment() {
    /** Told when setting the recovery time failed. */
    fun interface Callback {
        fun onError()
    }

    @JvmField
    var callback: Callback? = null
}
