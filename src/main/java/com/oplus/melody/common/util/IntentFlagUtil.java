package com.oplus.melody.common.util;

import android.content.Intent;

/**
 * Launch flags for route intents.
 */
public class IntentFlagUtil {
    protected IntentFlagUtil() {
    }

    /**
     * ORs the flag into the intent's flags; flags already set stay.
     */
    public static void addFlag(int flag, Intent intent) {
        intent.addFlags(flag);
    }
}
