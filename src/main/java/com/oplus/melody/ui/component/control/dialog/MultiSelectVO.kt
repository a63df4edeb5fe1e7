package com.oplus.melody.ui.component.control.dialog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a multi-select control dialog offers and how: its entries (with values, summaries and the
 * long-press type names), the chosen values, how many must stay chosen, the texts of its title and
 * buttons, and the tip shown under it. It travels to the dialog and the panel as a Parcelable.
 */
@Parcelize
data class MultiSelectVO(
    /** The control action (button action) the dialog configures. */
    var action: Int = 0,
    /** 1 picks entries freely; 2 is the alternative mode some devices use. */
    var chooseMode: Int = 1,
    var chooseValueList: List<String>? = null,
    var entries: List<String>? = null,
    var entryValues: List<String>? = null,
    var entrySummaries: List<String>? = null,
    var entryLongPressTypes: List<String>? = null,
    var minimumChooseCount: Int = 1,
    var negativeResId: Int = 0,
    var positiveResId: Int = 0,
    var titleResId: Int = 0,
    var productId: String? = null,
    var tipValue: String? = null,
    /** True once tipValue holds a count text worked out for the current choice. */
    var isCacheTips: Boolean = false,
) : Parcelable
