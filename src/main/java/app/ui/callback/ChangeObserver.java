package app.ui.callback;

import android.util.SparseArray;

import androidx.lifecycle.Observer;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.mydevices.devicecard.MyDeviceProvider;
import com.oplus.melody.ui.component.detail.fitdetection.FitDetectionItem;
import com.oplus.melody.ui.component.detail.gamemode.GameModeItem;
import com.oplus.melody.ui.component.finddevice.preference.FindDevicePreference;
import com.oplus.melody.ui.component.multidevicesconnnect.AutoSwitchLinkSwitchPreference;

import java.util.List;

import app.async.IntStateLogMessage;

import app.obveto.AutoSwitchLinkVO;
import app.obveto.MultipleConnectionFragment;
import app.gamemode.GameModeVO;
import meltetec.DeviceInfo2;

/**
 * A single Observer that dispatches on kind. target must be the type that kind casts to, and obj
 * must be that kind's payload type, or the cast throws ClassCastException.
 */
public final class ChangeObserver implements Observer {

    public final int kind;
    public final Object target;

    public ChangeObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                // Unboxing fails with NullPointerException if the emitted value is null.
                int intValue = ((Integer) obj).intValue();
                SparseArray sparseArray = FindDevicePreference.STATE_ARRAY;
                FindDevicePreference findDevicePreference = (FindDevicePreference) this.target;
                LogUtil2.debugLazy("FindDevicePreference", new IntStateLogMessage(intValue, 3));
                // updateState runs only when the value differs from the stored state, so a
                // repeated emission causes no redraw. The stored state is updated first.
                if (findDevicePreference.currentState != intValue) {
                    findDevicePreference.currentState = intValue;
                    findDevicePreference.updateState(intValue, findDevicePreference.connectState == 2);
                    return;
                }
                return;
            case 2:
                MyDeviceProvider.notifyBluetoothPermissionChange((MyDeviceProvider) this.target, (Boolean) obj);
                return;
            case 4:
                FitDetectionItem.onDeviceInfoChanged((FitDetectionItem) this.target, (DeviceInfo2) obj);
                return;
            case 8:
                AutoSwitchLinkSwitchPreference.onAutoSwitchLinkChanged((AutoSwitchLinkSwitchPreference) this.target, (AutoSwitchLinkVO) obj);
                return;
            case 9:
                ((MultipleConnectionFragment) this.target).onObveToInformationChanged((List) obj);
                return;
            // Every kind not listed above, not only the game mode case, is cast to GameModeItem
            // and GameModeVO.
            default:
                GameModeItem.onGameModeChanged((GameModeItem) this.target, (GameModeVO) obj);
                return;
        }
    }
}
