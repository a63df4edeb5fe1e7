package headset;

import com.oplus.melody.common.util.LogUtil2;

/**
 * The headset a received info message is about, logged as "info " + this.
 */
public final class HeadsetInfo {
    public final String address;

    public HeadsetInfo(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        return "HeadsetInfo{address=" + LogUtil2.maskAddress(this.address) + "}";
    }
}
