/*
 * Maps a 0..100 report onto startProgress..endProgress of the shared progress LiveData. With start
 * 20, end 60 and a report of 50, it shows 20 + 40 * 50 / 100 = 40.
 */
package app.dress

import app.async.LiveDataHelper
import com.oplus.melody.model.repository.zenmode.ZenModeCallback
import com.oplus.melody.ui.component.detail.dress.PersonalDressDetailViewModel

class RangedProgressListener(
    private val viewModel: PersonalDressDetailViewModel,
    private val startProgress: Int,
    private val endProgress: Int
) : ZenModeCallback() {

    // Maps a 0..100 value onto startProgress..endProgress
    public override fun onStateChanged(i: Int) {
        // Multiplying before dividing keeps integer precision; dividing first would round small
        // reports down to 0.
        LiveDataHelper.updateValue(
            viewModel.progressLiveData,
            startProgress + ((endProgress - startProgress) * i / 100)
        )
    }
}
