package observer;

import androidx.lifecycle.Observer;

import app.ai.helpers.MelodyPreferences2;

import java.util.Map;

/**
 * Follows changes of the privacy preferences: values cached while the user was locked are
 * dropped and the privacy-change callbacks run.
 */
public final class PrivacyPreferenceObserver implements Observer<Map<String, ?>> {
    @Override
    public void onChanged(Map<String, ?> changed) {
        MelodyPreferences2.privacyCache.clear();
        MelodyPreferences2.runPrivacyChangedRunnables();
    }
}
