/*
 * Holds static feature-data settings: a shared feature list, a fixed CACHE_AND_DB mode, and a
 * singleton built through a nested holder.
 */
package app.featuredata;

import java.util.ArrayList;

public final class FeatureDataHolder {
    public static final FeatureDataMode mode;
    public static final ArrayList features = new ArrayList<>();

    static {
        new ArrayList<>();
        new ArrayList<>();
        mode = FeatureDataMode.CACHE_AND_DB;
    }

    public static final class AppFeatureData {
        @Override
        public final String toString() {
            // Always returns the same text, since the class has no fields to show.
            return "AppFeatureData{_id='null'featureName='null', parameters='null', jasonStr='null'}";
        }
    }

    public static final class InstanceHolder {
        /**
         * The instance is created when InstanceHolder is first initialized, not when the outer
         * class is.
         */
        public static final FeatureDataHolder INSTANCE = new FeatureDataHolder();
    }
}
