/*
 * Receives download events for one theme, named by themeId, and passes state changes to the edit
 * view model and a UI callback. Only onStateChanged alters anything; the detail, name and
 * selection events are only written to the log, with detail events logged as errors.
 */
package carousel.dress.ui

import app.devicecard.DeviceEventLogSupplier
import app.dress.SwitchedUiCallback
import app.device2.MessageSupplier
import app.firmware.upgrade.CommandSupplier
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.zenmode.ZenModeCallback
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditViewModel

class DressDownloadCallback(
    val themeId: String,
    val viewModel: CarouselDressEditViewModel,
    val callback: SwitchedUiCallback
) : ZenModeCallback() {

    override fun onDetailChanged(code: Int, resId: String?, msg: String?) {
        val messageLog = StringBuilder("downloadTheme onError: ")
        messageLog.append(themeId).append(", resId: ").append(resId).append(", code: ")
        LogUtil2.error(
            "CarouselDressEditViewModel",
            messageLog.append(code).append(", msg: ").append(msg).toString()
        )
    }

    override fun onNameChanged(name: String?) {
        val message = DeviceEventLogSupplier(themeId, name, 3)
        LogUtil2.debugLazy("CarouselDressEditViewModel", message)
    }

    override fun onStateChanged(state: Int) {
        val message = CommandSupplier(themeId, state, 8)
        LogUtil2.debugLazy("CarouselDressEditViewModel", message)
        // The state is stored in the view model's map first. The view model then updates its
        // progress, and the UI callback receives the same state value.
        viewModel.downloadProgressMap.put(themeId, state)
        viewModel.updateDownloadProgress(state, themeId)
        callback.invoke(state)
    }

    override fun onSelected(selectedName: String?) {
        val message = MessageSupplier(themeId, selectedName, 5)
        LogUtil2.debugLazy("CarouselDressEditViewModel", message)
    }
}
