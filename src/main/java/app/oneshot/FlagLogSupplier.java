/*
 * Lazily builds one of several fixed log messages chosen by a type code, each ending with the
 * boolean flag. Codes 0 to 7 and 16 have their own templates. Any other code, including 8 to 15,
 * falls through to HearingOptimizeItem.formatLog. For example, type 5 with true gives
 * "getFunctionList isSupportMultiDevices = true".
 */
package app.oneshot;

import com.oplus.melody.ui.component.detail.hearingoptimize.HearingOptimizeItem;

import java.util.function.Supplier;

public final class FlagLogSupplier implements Supplier {
    public final int type;
    public final boolean enabled;

    public FlagLogSupplier(int i, boolean z) {
        type = i;
        this.enabled = z;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 0:
                return "bindServiceResult from wakeup, result :" + enabled + ", mIsInDecodeMode";
            case 1:
                return "setGameModeEnable enable:" + enabled + " failed ";
            case 2:
                return "setGameSoundEnable enable:" + enabled + " succeed ";
            case 3:
                return "setGameModeMainEnable enable:" + enabled + " failed";
            case 4:
                return "safeCloseGameSound lowLatencyDisabled:" + enabled;
            case 5:
                return "getFunctionList isSupportMultiDevices = " + enabled;
            case 6:
                return "getFunctionList isSupportDeviceLostRemind = " + enabled;
            case 7:
                return "getFunctionList isSupportAIClearCall = " + enabled;
            case 16:
                return "bindOrUnbindAccount isUnbind = " + enabled;
            default:
                return HearingOptimizeItem.formatLog(enabled);
        }
    }
}
