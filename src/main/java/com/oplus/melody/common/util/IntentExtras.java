package com.oplus.melody.common.util;

/**
 * The same intent helper as IntentUtil, under the name some callers use.
 */
public final class IntentExtras extends IntentUtil {
    /** The extra that carries the id of the event a screen is opened for. */
    public static final String EXTRA_EVENT_ID = "event_id";

    private IntentExtras() {
    }

    /** Puts the event id on the intent, under EXTRA_EVENT_ID. */
    public static void putEventId(int eventId, android.content.Intent intent) {
        intent.putExtra(EXTRA_EVENT_ID, eventId);
    }

    /** The Parcelable extra name of the intent as cls; null when absent or of another type. */
    public static <T> T getParcelable(android.content.Intent intent, String name, Class<T> cls) {
        return getParcelableExtra(intent, name, cls);
    }
}
