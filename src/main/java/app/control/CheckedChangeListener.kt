/*
 * Sends a compound button's checked change to one of three handlers chosen by type. Type 0 treats
 * target as EarControlFragment, logs the state and selects the right tab only when the button
 * becomes checked. Type 1 sends a boolean command for the activity's address on
 * ControlAutoVolumeActivity and handles its result. Any other type passes target, button and state
 * to PersonalNoiseItem.onSwitchChanged.
 */
package app.control

import android.widget.CompoundButton
import app.devicecard.AcceptAdapter
import velrivio.VelriVioResultHandler
import app.callbacks.TaggedFunction
import app.debug.messages.BooleanLogSupplier2
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.detail.autovolume.ControlAutoVolumeActivity
import com.oplus.melody.ui.component.detail.personalnoise.PersonalNoiseItem

class CheckedChangeListener (val type: Int, val target: Any) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (type) {
            0 -> {
                with(target as EarControlFragment) {
                    LogUtil2.debugLazy("EarControlFragment", BooleanLogSupplier2(8, isChecked))
                    if (isChecked) {
                        selectRightTab()
                    }
                }
            }
            1 -> {
                with(target as ControlAutoVolumeActivity) {
                    // The previous switch future is cancelled before the new one is stored, so
                    // mSwitchFuture holds only the latest command and a stale result never reaches
                    // its handler.
                    this.mSwitchFuture?.cancel(true)
                    // 访问以确保 ViewModel 已初始化
                    mVelriVioVM
                    val future = EarphoneRepository2.getInstance().setBooleanCommand(28, isChecked, mAddress)
                    this.mSwitchFuture = future
                    future.thenAccept(AcceptAdapter(12, VelriVioResultHandler(this, isChecked, 0)))
                        ?.exceptionally(TaggedFunction(29))
                }
            }
            else -> {
                PersonalNoiseItem.onSwitchChanged(target as PersonalNoiseItem, button, isChecked)
            }
        }
    }
}
