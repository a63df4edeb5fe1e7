package app.onespace

import android.view.View
import app.bluetooth.BluetoothController
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.onespace.OneSpacePanelFragment
import java.util.function.Consumer

/**
 * Clicks in the one-space panel. Kind 0, the connect button: connects the earphone, asking to turn
 * Bluetooth on first when it is off; a failed attempt is then told once (pendingToast). Kind 1,
 * the title: opens the title's menu under it.
 */
class PanelClickListener(private val fragment: OneSpacePanelFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val address = fragment.deviceMacInfo
                LogUtil2.debug("OneSpacePanelFragment", "onConnectClick")
                if (BluetoothController.getInstance().isEnabled()) {
                    fragment.pendingToast = true
                    EarphoneRepository.getInstance().connect(address)
                } else {
                    val helper = fragment.dialogHelper ?: return
                    val text = helper.getStringByName("melody_ui_one_space_dialog_bluetooth_open_message2") ?: return
                    helper.showDialog(Consumer { enabled ->
                        if (enabled) {
                            fragment.pendingToast = true
                            EarphoneRepository.getInstance().connect(address)
                        }
                    }, text)
                }
            }
            1 -> fragment.popupWindow?.show(view, Int.MIN_VALUE, Int.MIN_VALUE)
        }
    }
}
