/*
 * Formats an int into one of fifteen log templates, lazily when get is called; kind chooses the
 * template and value fills it.
 */
package app.async;

import com.oplus.melody.ui.component.finddevice.preference.FindDevicePreference;

import java.util.function.Supplier;

public final class IntStateLogMessage implements Supplier {

    public final int kind;

    public final int value;

    /**
     * Takes (value, kind), the opposite of the field order.
     */
    public IntStateLogMessage(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object get() {
        int kind = this.kind;
        int value = this.value;
        switch (kind) {
            case 0:
                return "stopListen " + value;
            case 1:
                return "getSpeechMultiConversationSwitchFromCache cache result = " + value;
            case 2:
                return "getSpeechMultiConversationSwitch switch = " + value;
            case 3:
                // Shows the name STATE_TO_NAME maps the view state to, not the number.
                return "onViewStateChange viewState = " + (String) FindDevicePreference.STATE_TO_NAME.get(value);
            case 4:
                return "onAudioFocusChange focusChange = " + value;
            case 5:
                return "EnterFindModeState setFindMode setCommandStatus = " + value;
            case 6:
                return "ExitFindModeState setFindMode setCommandStatus = " + value;
            case 7:
                return "onConnectionStateChanged, connectState: " + value;
            case 8:
                return "onBluetoothStateChanged, state: " + value;
            case 9:
                return "initVisualizer audioSessionId= " + value;
            case 10:
                return "toggleEditMode, currentMode: " + value;
            case 11:
                return "onAudioFocusChange " + value;
            case 12:
                return "addBluetoothDeviceWithProductId: productId is invalid " + value;
            case 13:
                return "filterBluetoothData: connectState:" + value;
            // Kind 14 and every kind outside 0 to 13, negatives included, use this template.
            default:
                return "onConnectionChanged: " + value;
        }
    }
}
