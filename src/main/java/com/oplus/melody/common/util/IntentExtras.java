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
}
