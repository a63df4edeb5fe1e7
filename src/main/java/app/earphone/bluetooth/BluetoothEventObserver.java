package app.earphone.bluetooth;

import androidx.lifecycle.Observer;

import com.oplus.melody.model.repository.zenmode.ZenModePlayStateDTO;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneFragment;

import ui.fragment.ZenModeFragment;
import zenmode.scene.ZenModeMainFragment;

/**
 * Hands an earphone value to the page that observes it; kind picks the page and the value type.
 * Kind 24: the zen mode switch status (Integer, 1 is on) to the zen mode page's switch. Kind 26:
 * whether the earphone is connected (Boolean) to the zen mode main page. Kind 27: the play state
 * of the scene sounds to the scene list.
 */
public final class BluetoothEventObserver implements Observer {
    public final int kind;
    public final Object target;

    public BluetoothEventObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        switch (this.kind) {
            case 24: {
                ZenModeFragment fragment = (ZenModeFragment) this.target;
                Integer status = (Integer) value;
                fragment.getManualTurnOnPref().setChecked(status != null && status == 1);
                return;
            }
            case 26:
                ((ZenModeMainFragment) this.target).onConnectionChanged(Boolean.TRUE.equals(value));
                return;
            case 27: {
                ZenModeSceneFragment.Adapter adapter = ((ZenModeSceneFragment) this.target).getAdapter();
                adapter.setPlayState((ZenModePlayStateDTO) value);
                adapter.submitList();
                return;
            }
            default:
                throw new IllegalArgumentException("BluetoothEventObserver kind " + this.kind);
        }
    }
}
