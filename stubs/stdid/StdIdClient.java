// Stand-in for the device-ID SDK's StdIdClient (outside code, not served): the system's standard
// id service is not here, so every asked id comes back empty.
package stdid;

import android.content.Context;

import java.util.List;
import java.util.Map;

import idprovider.IdServiceAnswer;

public final class StdIdClient {
    public static final class Holder {
        public static final StdIdClient INSTANCE = new StdIdClient();
    }

    public Map<String, String> queryIds(Context context, List<String> keys) {
        return IdServiceAnswer.unanswered(keys);
    }
}
