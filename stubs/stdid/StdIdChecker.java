// Stand-in for the device-ID SDK's StdIdChecker (outside code, not served): holds the context the
// standard id service lookup uses.
package stdid;

import android.content.Context;

public final class StdIdChecker {
    public Context context;

    public static final class Holder {
        public static final StdIdChecker INSTANCE = new StdIdChecker();
    }
}
