package com.oplus.melody.ui.component.detail.dress.custom

import androidx.lifecycle.ViewModel
import app.events2.LatestValueLiveData

/**
 * State of the custom dress adjust page: which adjust entry is chosen, the largest value the
 * chosen entry allows, the name typed in and whether save was pressed.
 */
class CustomAdjustViewModel : ViewModel() {

    /** Index of the chosen entry of the adjust menu. */
    val adjustIndex = LatestValueLiveData(0)
    val selectedIndexLiveData: LatestValueLiveData<Int>
        get() = adjustIndex

    /** The value of the value menu, kept no larger than its largest entry. */
    val maxValueLiveData = LatestValueLiveData<Long>()

    /** The name typed in. */
    val inputText = LatestValueLiveData<String?>()
    val nameInput: LatestValueLiveData<String?>
        get() = inputText

    val saveClicked = LatestValueLiveData(false)
}
