/*
 * Produces a log line on demand by pairing one fixed message, chosen by type, with an int value.
 * Types 0 to 28 each have their own text, and every other type uses the spine error-code text.
 * Type 24 is the only one that prints the value in hex.
 */
package app.debug.messages;

import app.hex.HexAppender;

import java.util.function.Supplier;

public final class IntLogSupplier implements Supplier {
    public final int type;
    public final int value;

    /**
     * The value comes before the type here, unlike BooleanLogSupplier. For example, new
     * IntLogSupplier(5, 0) yields setSwitchFeature: featureId:5, which is how SetManager logs a
     * feature id.
     */
    public IntLogSupplier(int value, int type) {
        this.type = type;
        this.value = value;
    }

    @Override
    public final Object get() {
        // Values are printed in decimal by plain concatenation, so negative codes keep their minus
        // sign.
        switch (this.type) {
            case 0:
                return "setSwitchFeature: featureId:" + this.value;
            case 1:
                return "onUpgradeProgress  percent = " + this.value;
            case 2:
                return "switchUpgradeType upgradeType=" + this.value;
            case 3:
                return "setUnActive  resultCode:" + this.value;
            case 4:
                return "mDeviceAppCallback code:" + this.value;
            case 5:
                return "selected page: " + this.value;
            case 6:
                return "getSummaryStatus, status:" + this.value;
            case 7:
                return "onCallSummaryState, code=" + this.value;
            case 8:
                return "unregister count=" + this.value;
            case 9:
                return "EVENT_ID_BT_CONNECTION_STATE: connectState:" + this.value;
            case 10:
                return "updateAccountBondDevice count: " + this.value;
            case 11:
                return "setLinkageVersion version = " + this.value;
            case 12:
                return "onButtonClick setCommandStatus = " + this.value;
            case 13:
                return "setProgress progress=" + this.value;
            case 14:
                return "PromptVolumeSeekBar progress: " + this.value;
            case 15:
                return "showPermissionTips keyCode " + this.value;
            case 16:
                return "Zenmode OTA finished for device, status " + this.value;
            case 17:
                return "mClickChangeConsumer, earType:" + this.value;
            case 18:
                return "The status of commit confirm is " + this.value;
            case 19:
                return "onAudioFocusChange " + this.value;
            case 20:
                return "onServiceDisconnected " + this.value;
            case 21:
                return "onDeviceBondStateChanged bondState = " + this.value;
            case 22:
                return "onServiceConnected " + this.value;
            // Types 22 and 23 produce identical text, so the two sources can't be told apart in
            // the log.
            case 23:
                return "onServiceConnected " + this.value;
            case 24:
                StringBuilder sb = new StringBuilder("setDialogFlags 0x");
                // The value is added through HexAppender after a 0x prefix, so flags read as hex
                // rather than decimal.
                return HexAppender.appendHex(this.value, sb);
            case 25:
                return "onPercent percent=" + this.value;
            case 26:
                return "handleSocketConnectException(), mSocketConState " + this.value;
            case 27:
                return "onItemClick " + this.value;
            case 28:
                return "onConnectionOrLeaStateChange, connectState: " + this.value;
            default:
                // Reached by type 29 and by any type outside 0 to 28.
                return "convert spine activity detect error code " + this.value;
        }
    }
}
