/*
 * Holds a getProfileProxy result and builds its log text only when get is called, so the logger
 * can format it lazily.
 */
package app.bluetooth.leaudio;

import java.util.function.Supplier;

public final class ProfileProxyLog implements Supplier {
    public final boolean success;
    public final int profile;

    public ProfileProxyLog(int profile, boolean success) {
        this.profile = profile;
        this.success = success;
    }

    @Override
    public final Object get() {
        return "getProfileProxy: " + profile + " success=" + success;
    }
}
