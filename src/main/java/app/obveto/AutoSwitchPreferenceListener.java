/*
 * Passes switch-callback events and preference-change events on to static handlers of
 * AutoSwitchLinkSwitchPreference, together with the preference stored at construction.
 */
package app.obveto;

import androidx.preference.Preference;

import app.bluetooth7.GoldHearingRouter;

import com.oplus.melody.ui.component.multidevicesconnnect.AutoSwitchLinkSwitchPreference;

public final class AutoSwitchPreferenceListener implements GoldHearingRouter.SwitchCallback, Preference.OnPreferenceChangeListener {
    public final AutoSwitchLinkSwitchPreference preference;

    public AutoSwitchPreferenceListener(AutoSwitchLinkSwitchPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onSwitchChanged(boolean checked) {
        AutoSwitchLinkSwitchPreference.handleSwitchChanged(preference, checked);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        // Gets both the stored preference and the one that fired. The handler's boolean result
        // decides whether the new value is accepted.
        return AutoSwitchLinkSwitchPreference.handlePreferenceChange(this.preference, preference, obj);
    }
}
