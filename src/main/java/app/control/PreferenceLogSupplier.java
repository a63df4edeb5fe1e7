/*
 * Builds log text about a Preference, chosen by kind. Three kinds log only the key, for click,
 * hidden-change and tree-click events. Kind 1 also logs the order as the position.
 */
package app.control;

import androidx.preference.Preference;

import app.detail.DetailMainPreferenceFragment;
import app.hearing2.SessionCallbacks;

import java.util.List;
import java.util.function.Supplier;

public final class PreferenceLogSupplier implements Supplier {
    public final int kind;
    public final Preference preference;

    public PreferenceLogSupplier(int kind, Preference preference) {
        this.kind = kind;
        this.preference = preference;
    }

    @Override
    public final Object get() {
        Preference preference = this.preference;
        switch (this.kind) {
            case 0:
                // Every kind reads getKey, so the preference must be non-null.
                return "onPreferenceClick: " + preference.getKey();
            case 1:
                return SessionCallbacks.concatIntAndStrings(preference.getOrder(), "preferenceChange position:", " key:", preference.getKey());
            case 2:
                List<String> keys = DetailMainPreferenceFragment.PREFERENCE_KEYS;
                return "onHiddenChanged: " + preference.getKey();
            default:
                // Kind 3 and any unknown code give the tree-click message.
                return "onPreferenceTreeClick: " + preference.getKey();
        }
    }
}
