package app.settings;

import androidx.preference.Preference;

/**
 * A settings page whose switches are disabled while their change is sent; a switch's
 * ResultCallback brings its preference back once the result is in.
 */
public class SettingsPage {

    /** The preference can be used again once its switch result is in. */
    public void refreshPreference(Preference preference) {
        preference.setEnabled(true);
    }

    /** Sends one switch change of the page. */
    public final class SwitchHandler {
        public final SettingsPage outer = SettingsPage.this;

        /** Receives the result of the change the handler sent. */
        public final class ResultCallback {
            public final SwitchHandler parent = SwitchHandler.this;
        }
    }
}
