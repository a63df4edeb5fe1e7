/*
 * Builds log text about a Preference's key, and in some kinds its order as the position. The kind
 * code picks one of four messages.
 */
package app.control;

import androidx.preference.Preference;

import app.detail.DetailMainPreferenceFragment;
import app.hearing2.SessionCallbacks;
import app.melody.settings.SettingsValueFunction;

import com.coui.appcompat.preference.COUICheckBoxPreference;

import java.util.List;
import java.util.function.Supplier;

public final class NoiseTypePreferenceLogSupplier implements Supplier {
    public final int kind;
    public final Preference preference;

    public NoiseTypePreferenceLogSupplier(int kind, Preference preference) {
        this.kind = kind;
        this.preference = preference;
    }

    @Override
    public final Object get() {
        Preference preference = this.preference;
        switch (this.kind) {
            case 0:
                // Kind 0 casts to COUICheckBoxPreference, so it needs that subtype. Any other
                // Preference throws ClassCastException when get runs.
                COUICheckBoxPreference cOUICheckBoxPreference = (COUICheckBoxPreference) preference;
                return SessionCallbacks.concatIntAndStrings(cOUICheckBoxPreference.getOrder(), "noiseType preference position: ", ", key:", cOUICheckBoxPreference.getKey());
            case 1:
                List<String> keys = DetailMainPreferenceFragment.PREFERENCE_KEYS;
                return "onDestroy: " + preference.getKey();
            case 2:
                return SettingsValueFunction.concat("onPreferenceClick, key: ", preference.getKey());
            default:
                // Kind 3 and any unknown code produce this position-and-key line. Its text is the
                // same as kind 1 in PreferenceLogSupplier.
                return SessionCallbacks.concatIntAndStrings(preference.getOrder(), "preferenceChange position:", " key:", preference.getKey());
        }
    }
}
