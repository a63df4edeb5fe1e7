// Stand-in for the vendor framework OplusFeatureConfigManager (vendor framework, not served): no vendor features here.
package com.oplus.content;

import android.util.Log;

public final class OplusFeatureConfigManager {
    private static final OplusFeatureConfigManager INSTANCE = new OplusFeatureConfigManager();

    private OplusFeatureConfigManager() {
    }

    public static OplusFeatureConfigManager getInstance() {
        return INSTANCE;
    }

    /** Vendor feature flags come from the vendor OS; without it no feature is present. */
    public boolean hasFeature(String name) {
        Log.d("OplusFeatureConfig", "no vendor feature store, " + name + " absent");
        return false;
    }
}
