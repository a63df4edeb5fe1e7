// Stand-in for the device-ID SDK's OuidClient (outside code, not served): remembers which app it
// was told to fetch the OUID from; with no such app here every asked id comes back empty.
package idprovider;

import android.content.Context;

import java.util.List;
import java.util.Map;

public final class OuidClient {
    /** "OP_APP" or "MCS_APP": the app the ids are fetched from. */
    public String fetchApproach;

    public static final class Holder {
        public static final OuidClient INSTANCE = new OuidClient();
    }

    public Map<String, String> queryIds(Context context, List<String> keys) {
        return IdServiceAnswer.unanswered(keys);
    }
}
