/*
 * Lazily builds one of several log messages for a device address or provider name, chosen by a
 * type code. Types 0 and 4 pass the address through LogUtil2.maskAddress before concatenating.
 * Types 1 to 3 hand it to SessionCallbacks.appendLogTag with a prefix builder. Any other type
 * appends the string unchanged, which suits the provider name it labels.
 */
package app.oneshot;

import app.hearing2.SessionCallbacks;
import app.melody.settings.SettingsValueFunction;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.service.ZenModeMediaPlayerService;

import java.util.function.Supplier;

public final class StringLogSupplier implements Supplier {
    public final int type;
    public final String address;

    /**
     * The string comes first and the type second, the reverse of the other type-coded suppliers.
     */
    public StringLogSupplier(String str, int i) {
        type = i;
        address = str;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 0:
                return SettingsValueFunction.concat("updateOneshotSwitch newSwitchValue:SwitchStatus.CLOSE adr:", LogUtil2.maskAddress(address));
            case 1:
                return SessionCallbacks.appendLogTag(address, new StringBuilder("handleRemoveClick, handheldAddress = "));
            case 2:
                return SessionCallbacks.appendLogTag(address, new StringBuilder("showConnectOperateConfirmDiaLog connectToHandheldDevice:"));
            case 3:
                return SessionCallbacks.appendLogTag(address, new StringBuilder("unpairHandheldDevice setCommandStatus success, removeHistoryPreference "));
            case 4:
                int defaultState = ZenModeMediaPlayerService.DEFAULT_STATE;
                return SettingsValueFunction.concat("startPlay SUCCESS ", LogUtil2.maskAddress(address));
            default:
                return "onProviderEnabled provider = " + address;
        }
    }
}
