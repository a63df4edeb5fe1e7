/*
 * Holds an immutable string-and-int pair, with static field names "0" for the name and "1" for the
 * index.
 */
package media.bundle;

import androidx.media3.common.util.Util;

public final class NamedIndex {
    public static final String FIELD_NAME;
    public static final String FIELD_VALUE;
    public final String name;
    public final int index;

    static {
        String utilInit = Util.DEVICE_DEBUG_INFO;
        FIELD_NAME = Integer.toString(0, 36);
        FIELD_VALUE = Integer.toString(1, 36);
    }

    public NamedIndex(String str, int i) {
        this.name = str;
        this.index = i;
    }
}
