package app.guide.sound

import androidx.lifecycle.MutableLiveData
import app.func.OneArgFunction
import carousel.EquipmentCarouselRepositoryImpl
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.component.control.guide.ControlGuideViewModel

/**
 * Shared callback; [kind] picks what [first] and [second] are.
 * Kind 0: the control guide's view model and its sound; the argument is whether the file started.
 * Kind 11: the equipment carousel repository and a device address; the result is that device's
 * carousel as live data.
 */
class ActionFunction(val kind: Int, val first: Any?, val second: Any?) : OneArgFunction {

    override fun invoke(obj: Any?): Any? {
        return when (kind) {
            0 -> {
                val viewModel = first as ControlGuideViewModel
                val started = obj as Boolean?
                LogUtil2.debug("ControlGuideSoundStatus", "playFile started=$started")
                // Only a file that really started counts as playing.
                viewModel.setPlaying(started == true)
                Unit
            }
            else -> {
                val repository = first as EquipmentCarouselRepositoryImpl
                val macAddress = second as String
                MutableLiveData(repository.getEquipmentCarousel(macAddress))
            }
        }
    }
}
