package core;

import android.app.Application;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.common.util.AppContext;

/**
 * Makes the application reachable through AppContext for code that has no Context of its own.
 */
public final class ContextInitializer {
    private ContextInitializer() {
    }

    public static void attach(Application application) {
        // AppContext.application holds the app's own MelodyApplication; any other application only
        // sets the context.
        if (application instanceof MelodyApplication) {
            AppContext.application = (MelodyApplication) application;
        }
        AppContext.context = application;
    }
}
