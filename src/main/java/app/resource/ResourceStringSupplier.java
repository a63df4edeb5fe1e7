/*
 * Supplies one of three localized UI strings, chosen by the type given at construction. Type 0
 * gives the retry-feedback text, 1 gives the notification title, and any other value gives the
 * dropdown header. The string is looked up from the application each time invoke runs.
 */
package app.resource;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.R;

import app.func.ZeroArgFunction;

public final class ResourceStringSupplier implements ZeroArgFunction {
    public final int type;
    public final MelodyApplication application;

    public ResourceStringSupplier(MelodyApplication app, int type) {
        this.type = type;
        this.application = app;
    }

    @Override
    public final Object invoke() {
        switch(this.type) {
            case 0:
                return this.application.getString(R.string.melody_ui_feedback_retry);
            case 1:
                return this.application.getString(R.string.melody_ui_notification_title);
            default:
                return this.application.getString(R.string.app_compat_filterable_dropdown_header);
        }
    }
}
