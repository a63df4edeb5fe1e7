/*
 * One Function whose behaviour depends on the kind given at construction. Kinds 0 to 3 log a
 * Throwable under a fixed tag and message and return null, which lets the handler swallow a
 * failure when used as an exceptionally stage. Any other kind turns a colon-separated hex address
 * string into a CRC-16 key, returned as a string.
 */
package app.gamemode;

import app.bluetooth6.BtServiceHelper;
import app.bluetooth8.CrcUtil;

import com.oplus.melody.common.util.LogUtil;

import java.util.concurrent.CancellationException;
import java.util.function.Function;

public final class FeatureErrorHandler implements Function {
    public final int kind;

    public FeatureErrorHandler(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        String cRCKey;
        switch (this.kind) {
            case 0:
                LogUtil.errorWithCause("GameSetFragment", "setGameModeMainEnable", (Throwable) obj);
                return null;
            case 1:
                LogUtil.errorWithCause("GameSetFragment", "setGameSoundEnable", (Throwable) obj);
                return null;
            case 2:
                LogUtil.errorWithCause("MultipleDevicesConnectionFragmentV2", "triggerEarphoneObveToState: ", (Throwable) obj);
                return null;
            case 3:
                Throwable throwable = (Throwable) obj;
                // A cause that is a CancellationException is logged as a user cancellation,
                // without the throwable; any other failure is logged with its cause.
                if (throwable.getCause() instanceof CancellationException) {
                    LogUtil.error("MultipleDevicesConnectionFragmentV2", "setHighPriorityHandheldDevice user operator canceled, return");
                } else {
                    LogUtil.errorWithCause("MultipleDevicesConnectionFragmentV2", "setHighPriorityHandheldDevice exception", throwable);
                }
                return null;
            default:
                String str = (String) obj;
                // Colons are stripped before decoding, so "AA:BB:CC" becomes "AABBCC", which gives
                // three bytes.
                byte[] hexStringToBytes = BtServiceHelper.hexStringToBytes(str.replace(":", ""));
                int length = hexStringToBytes.length;
                int end = length - 1;
                // Reverse the address bytes in place.
                for (int start = 0; start < end; start++) {
                    byte temp = hexStringToBytes[start];
                    hexStringToBytes[start] = hexStringToBytes[end];
                    hexStringToBytes[end] = temp;
                    end--;
                }
                // The CRC covers all length bytes of the reversed array, and its value is returned
                // as a decimal string.
                cRCKey = String.valueOf(CrcUtil.computeCrc16(length, hexStringToBytes));
                return cRCKey;
        }
    }
}
