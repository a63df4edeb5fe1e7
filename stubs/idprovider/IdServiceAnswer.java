// Part of the device-ID SDK stand-in (outside code, not served): no id service answers here, so
// every asked key comes back empty and OUID_STATUS comes back "FALSE".
package idprovider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class IdServiceAnswer {
    private IdServiceAnswer() {
    }

    public static Map<String, String> unanswered(List<String> keys) {
        Map<String, String> map = new HashMap<>();
        for (String key : keys) {
            map.put(key, "OUID_STATUS".equals(key) ? "FALSE" : "");
        }
        return map;
    }
}
