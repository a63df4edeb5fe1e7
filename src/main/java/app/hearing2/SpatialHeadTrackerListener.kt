/*
 * When head-tracker availability changes on the platform Spatializer, logs the new availability
 * and asks the phone spatial-audio view model to refresh. The availability value itself is only
 * logged.
 */
package app.hearing2

import android.media.Spatializer
import app.debug.messages.BooleanLogSupplier2
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.component.detail.spatialaudio.PhoneSpatialAudioVM

class SpatialHeadTrackerListener(
    private val viewModel: PhoneSpatialAudioVM
) : Spatializer.OnHeadTrackerAvailableListener {

    override fun onHeadTrackerAvailableChanged(spatializer: Spatializer, available: Boolean) {
        LogUtil2.debug("PhoneSpatialAudioVM", BooleanLogSupplier2(13, available))
        viewModel.refreshSpatialState()
    }
}
