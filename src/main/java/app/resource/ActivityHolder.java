package app.resource;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

/**
 * A screen's host reached through its context while it fetches a resource zip config: it shows
 * the fetch state (1 done, 3 failed) and is handed the result extras.
 */
public abstract class ActivityHolder extends ContextWrapper {
    /** The class's stability marker, read where the fetch result is handled. */
    public static final int code = 0;

    public ActivityHolder(Context base) {
        super(base);
    }

    public abstract void updateState(int state);

    public abstract void deliverResult(Bundle extras);

    /** The tag the host logs under. */
    public abstract String getTag();
}
