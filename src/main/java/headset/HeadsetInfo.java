package headset;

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
        return "HeadsetInfo{address=" + this.address + "}";
    }
}
