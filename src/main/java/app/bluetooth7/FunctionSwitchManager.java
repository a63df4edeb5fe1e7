package app.bluetooth7;

import android.text.TextUtils;

import com.oplus.melody.leaudio.model.LeAudioRepository;

/**
 * Answers whether a named function of an earphone is switched on. The one function callers ask
 * about is "AutoSwitchLink", the LE audio link: on while LE audio is open for the address.
 */
public final class FunctionSwitchManager {
    public static final String AUTO_SWITCH_LINK = "AutoSwitchLink";

    public static final class Holder {
        public static final FunctionSwitchManager INSTANCE = new FunctionSwitchManager();
    }

    private FunctionSwitchManager() {
    }

    /** Whether the function is on for the address; an empty address is never on. */
    public boolean isSwitchOn(String address, String function) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        if (AUTO_SWITCH_LINK.equals(function)) {
            return LeAudioRepository.getInstance().isLeAudioOpen(address);
        }
        return false;
    }

    /** The same question as isSwitchOn: the function is in effect for the address. */
    public boolean isFunctionEnabled(String address, String function) {
        return isSwitchOn(address, function);
    }
}
