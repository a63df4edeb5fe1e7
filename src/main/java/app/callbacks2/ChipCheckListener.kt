/*
 * Passes a compound button's checked change to an owner chosen by kind. Kind 0 casts the owner to
 * a NoiseReductionSwitch and applies one of its child modes. Kind 1 casts it to an
 * EarControlFragment and may switch its tab. Any other kind passes the same button and state on to
 * x of the owner chip. The owner is cast without a check, so kind and owner type must be paired at
 * construction.
 */
package app.callbacks2

import android.widget.CompoundButton
import app.control.EarControlFragment
import app.debug.messages.ToggleLogSupplier
import com.coui.appcompat.chip.COUIChip
import com.oplus.melody.common.util.LogUtil2

class ChipCheckListener(val kind: Int, val owner: Any?) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, z: Boolean) {
        val kind = this.kind
        when (kind) {
            0 -> {
                val noiseSwitch = owner as NoiseReductionSwitch
                val list = noiseSwitch.noiseMode?.childrenMode

                // Only a list of exactly two child modes is handled: checked applies
                // childrenMode[1] and unchecked applies childrenMode[0]. With no noise mode, a
                // null list, a list of another size, or a null presenter, the change is dropped.
                if (list != null && list.size == 2) {
                    if (z) {
                        val presenter = noiseSwitch.presenter
                        if (presenter != null) {
                            presenter.applyChildMode(noiseSwitch, list[1])
                        }
                    } else {
                        val presenter = noiseSwitch.presenter
                        if (presenter != null) {
                            presenter.applyChildMode(noiseSwitch, list[0])
                        }
                    }
                }
            }
            1 -> {
                val fragment = owner as EarControlFragment
                LogUtil2.d("EarControlFragment", ToggleLogSupplier(8, z))
                // Unchecking only logs; only a check selects the left tab.
                if (z) {
                    fragment.selectLeftTab()
                }
            }
            else -> {
                val listener = (owner as COUIChip).x
                if (listener != null) {
                    listener.onCheckedChanged(button, z)
                }
            }
        }
    }
}
