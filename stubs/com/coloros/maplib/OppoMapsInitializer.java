// Stand-in for the map SDK's OppoMapsInitializer (vendor SDK, not served): no map provider here; records the set-up.
package com.coloros.maplib;

import android.content.Context;
import android.util.Log;

public final class OppoMapsInitializer {
    private static volatile String provider;

    private OppoMapsInitializer() {
    }

    public static void initialize(Context context, String mapProvider, String key) {
        provider = mapProvider;
        Log.i("OppoMapsInitializer", "initialize " + mapProvider + ": no map provider in this build");
    }

    public static String getProvider() {
        return provider;
    }
}
