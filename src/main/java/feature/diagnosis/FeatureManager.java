/*
 * Feature module that builds a list of loaded features from a fixed set of names and tears them
 * down. init maps each name through SwitchFunction(12, context), keeps the results that pass
 * PredicateFilter(1), and stores the list once. terminate clears the field and applies
 * CommandStateDispatcher(1) to each stored entry. Both methods are synchronized on the instance,
 * so they never interleave.
 */
package feature.diagnosis;

import android.content.Context;

import app.control.PredicateFilter;
import app.feature.FeatureModule;
import app.melody.dispatch.SwitchFunction;
import app.tasks.CommandStateDispatcher;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public final class FeatureManager extends FeatureModule {
    /**
     * Set.of gives no iteration order, so features load in no fixed order; a duplicate name would
     * throw when the class initializes.
     */
    public static final Set<String> featureNames = Set.of(
            "camera", "device_card", "game_equalizer", "game_sound", "health", "oneshot", "seedling",
            "spatial_audio", "speech_find", "triangle", "wear_check", "drop_detection");

    public List<? extends FeatureModule> loadedFeatures;

    /** The one manager the application starts. */
    public static final class Holder {
        public static final FeatureManager INSTANCE = new FeatureManager();
    }

    public FeatureManager() {
    }

    @Override
    public final synchronized void init(Context context) {
        // Calls after the first are ignored until terminate sets the list back to null.
        if (loadedFeatures == null) {
            loadedFeatures = (List) featureNames
                    .stream()
                    .map(new SwitchFunction(12, context))
                    .filter(new PredicateFilter(1))
                    .collect(Collectors.toList());
        }
    }

    @Override
    public final synchronized void terminate() {
        List<? extends FeatureModule> listCopy = loadedFeatures;
        // The field is cleared before the entries are processed, so a later init always builds a
        // fresh list.
        loadedFeatures = null;
        // A null or empty list skips teardown entirely.
        if (listCopy != null && !listCopy.isEmpty()) {
            listCopy.forEach(new CommandStateDispatcher(1));
        }
    }
}
