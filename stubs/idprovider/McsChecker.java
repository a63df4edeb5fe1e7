// Stand-in for the device-ID SDK's McsChecker (outside code, not served): holds the context the
// MCS package lookup uses.
package idprovider;

import android.content.Context;

public final class McsChecker {
    public Context context;

    public static final class Holder {
        public static final McsChecker INSTANCE = new McsChecker();
    }
}
