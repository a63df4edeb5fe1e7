/*
 * Builds debug log text lazily, so the string is only assembled when the logger asks the Supplier
 * for it. Each instance holds a message kind and two flags, and get() picks a message template by
 * kind and puts both flags into it.
 */
package app.debug;

import com.oplus.melody.app.discovery.DiscoveryDialogActivity;
import com.oplus.melody.diagnosis.manual.covercheck.DiagnosisBoxCoverFragment;
import com.oplus.melody.miniapp.MelodyMiniAppActivity;

import java.util.function.Supplier;

/**
 * Instances are immutable, so the message reflects the flags captured at construction, not their
 * values when the log is written.
 */
public final class LogMessageSupplier implements Supplier {

    public final int kind;

    public final boolean first;

    public final boolean second;

    @Override // java.util.function.Supplier
    public final Object get() {
        boolean second = this.second;
        boolean first = this.first;
        // Kinds 0 to 5 each have their own template. Kind 6, any negative value and any larger
        // value all fall to the default Bluetooth-permission message. Kind 3 hands both flags to
        // the fragment's own formatter.
        switch (this.kind) {
            case 0:
                return "isSupportVoiceAssist, isAssistOneshot: " + first + ", isWakeupOneshot: " + second;
            case 1:
                return "onZendeDexInit: hasCapability: " + first + ", isPhoneSupportSpatial " + second;
            case 2:
                int discoveryCode = DiscoveryDialogActivity.REQUEST_CODE;
                return "setMultiDeviceEnabled " + first + " willUpdateBackground:" + second;
            case 3:
                return DiagnosisBoxCoverFragment.updateUiFinishMessage(first, second);
            case 4:
                return "isSpeechAssistHasMultiConversationSwitch " + first + ", isSpeechAssistVersionSupport = " + second;
            case 5:
                int permissionCode = MelodyMiniAppActivity.DEFAULT_CODE;
                return "onRequestPermissionsResult hasRejectOnce:" + first + " shouldShowRationale:" + second;
            default:
                int bluetoothCode = MelodyMiniAppActivity.DEFAULT_CODE;
                return "checkBluetoothPermission hasRejectOnce:" + first + " shouldShowRationale:" + second;
        }
    }

    public LogMessageSupplier(int kind, boolean first, boolean second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
