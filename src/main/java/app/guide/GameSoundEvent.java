package app.guide;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

/**
 * Log text built when the log is written, for two callers: the Bluetooth profile proxy request
 * (profile, whether the request was accepted, who asked) and the game sound switch (device, game
 * sound type, on or off).
 */
public final class GameSoundEvent implements Supplier<String> {
    private final String address;
    private final String from;
    private final int value;
    private final boolean flag;
    private final boolean profileRequest;

    public GameSoundEvent(int profile, boolean requested, String from) {
        this.profileRequest = true;
        this.value = profile;
        this.flag = requested;
        this.from = from;
        this.address = null;
    }

    public GameSoundEvent(String address, int soundType, boolean enable) {
        this.profileRequest = false;
        this.address = address;
        this.value = soundType;
        this.flag = enable;
        this.from = null;
    }

    @Override
    public String get() {
        if (this.profileRequest) {
            return "getProfileProxy profile = " + this.value + ", result = " + this.flag + ", from = " + this.from;
        }
        return "setGameSoundTypeEnable type = " + this.value + ", enable = " + this.flag + ", address = "
                + LogUtil2.maskAddress(this.address);
    }
}
