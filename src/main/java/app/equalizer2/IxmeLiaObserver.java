/*
 * Reflects device state in CustomEqFragment's controls, as picked by a type code: 0 sets the game
 * equalizer switch, 1 records whether a game sound type is selected, and any other value syncs the
 * bass engine switch and its slider preference with the connection.
 */
package app.equalizer2;

import androidx.lifecycle.Observer;

import com.oplus.melody.btsdk.api.data.GameSoundInfo;
import com.oplus.melody.common.util.LogUtil2;

import app.hearing2.GameTypeLogSupplier;

public final class IxmeLiaObserver implements Observer {
    public final int type;
    public final CustomEqFragment fragment;

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object state) {
        switch (this.type) {
            case 0: {
                GameEqualizerState gameEqualizerState = (GameEqualizerState) state;
                this.fragment.gameEqualizerSwitch.setChecked(gameEqualizerState.gameEqualizerEnabled());
                return;
            }
            case 1: {
                GameSoundInfo info = (GameSoundInfo) state;
                // Any non-zero select type counts as selected; only 0 clears the flag.
                this.fragment.gameSoundSelected = info.getSelectType() != 0;
                LogUtil2.logLazy("CustomEqFragment", new GameTypeLogSupplier(info, 1));
                return;
            }
            default: {
                EarphoneBassState checks = (EarphoneBassState) state;
                CustomEqFragment fragment = this.fragment;
                // When connected, the switch follows the device and the slider is shown only while
                // the bass engine is on; when disconnected, the switch is disabled and the slider
                // hidden, and the checked state is left as it was.
                if (checks.isConnected()) {
                    fragment.bassEngineSwitch.setEnabled(true);
                    fragment.bassEngineSwitch.setChecked(checks.bassEngineOpened());
                    fragment.bassEnginePreference.setVisible(checks.bassEngineOpened());
                    return;
                } else {
                    fragment.bassEngineSwitch.setEnabled(false);
                    fragment.bassEnginePreference.setVisible(false);
                    return;
                }
            }
        }
    }

    public IxmeLiaObserver(CustomEqFragment customEqFragment, int type) {
        this.type = type;
        this.fragment = customEqFragment;
    }
}
