package app.guide;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

/**
 * Log text built when the log is written, for two callers: the Bluetooth profile proxy request
 * (profile, whether the request was accepted, who asked) and the game sound switch (device, game
 * sound type, on or off).
 */
public final class GameSoundEvent implements Supplier<String> {
    private final String text;

    public GameSoundEvent(int profile, boolean requested, String from) {
        this.text = "getProfileProxy profile = " + profile + ", result = " + requested + ", from = " + from;
    }

    public GameSoundEvent(String address, int soundType, boolean enable) {
        this.text = "setGameSoundTypeEnable type = " + soundType + ", enable = " + enable + ", address = "
                + LogUtil2.maskAddress(address);
    }

    @Override
    public String get() {
        return this.text;
    }
}
