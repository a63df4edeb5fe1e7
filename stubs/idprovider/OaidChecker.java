// Stand-in for the device-ID SDK's OaidChecker (outside code, not served): holds the context the
// OAID package lookup uses and whether that package declares its status provider.
package idprovider;

import android.content.Context;

public final class OaidChecker {
    public Context context;
    public boolean hasStatusProvider;

    public static final class Holder {
        public static final OaidChecker INSTANCE = new OaidChecker();
    }
}
