/*
 * Holds one immutable string key plus a static field-name constant.
 */
package media.bundle;

import androidx.media3.common.util.Util;

public final class KeyHolder {
    public static final String FIELD_KEY;

    public final String key;

    static {
        String utilInit = Util.DEVICE_DEBUG_INFO;
        // Base-36 text of 0 is "0", so the key field is named "0".
        FIELD_KEY = Integer.toString(0, 36);
    }

    public KeyHolder(String str) {
        this.key = str;
    }
}
