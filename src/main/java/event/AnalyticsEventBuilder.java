package event;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the fields of one analytics event (value first, key second) and sends them under the
 * event id and the app id it was made with.
 */
public final class AnalyticsEventBuilder {
    private static final String TAG = "AnalyticsEventBuilder";

    private final String eventId;
    private final String appId;
    private final Map<String, String> params = new LinkedHashMap<>();

    public AnalyticsEventBuilder(String eventId, String appId) {
        this.eventId = eventId;
        this.appId = appId;
    }

    public AnalyticsEventBuilder put(Object value, String key) {
        params.put(key, value == null ? null : String.valueOf(value));
        return this;
    }

    public void send() {
        Log.d(TAG, "appId=" + appId + ", eventId=" + eventId + ", params=" + params);
    }
}
