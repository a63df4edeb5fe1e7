/*
 * Scales a 0..100 report into 0..maxProgress of the view model's progress LiveData.
 */
package app.dress

import app.async.LiveDataHelper
import com.oplus.melody.model.repository.zenmode.ZenModeCallback
import com.oplus.melody.ui.component.detail.dress.PersonalDressDetailViewModel

class ScaledProgressListener(
    private val viewModel: PersonalDressDetailViewModel,
    private val maxProgress: Int
) : ZenModeCallback() {

    // Maps a 0..100 value onto 0..maxProgress
    public override fun onStateChanged(i: Int) {
        // Integer math truncates: with maxProgress 10, a report of 55 gives 550 / 100 = 5.
        LiveDataHelper.updateValue(
            viewModel.progressLiveData,
            maxProgress * i / 100
        )
    }
}
