package core;

import android.app.Application;

import com.oplus.melody.common.util.AppContext;

/**
 * Makes the application reachable through AppContext for code that has no Context of its own.
 */
public final class ContextInitializer {
    private ContextInitializer() {
    }

    public static void attach(Application application) {
        AppContext.application = application;
        AppContext.context = application;
    }
}
