// Stand-in for the COUI helper COUIPanelMultiWindowUtils (COUI UI library, not served).
package com.coui.appcompat.panel;

import android.content.Context;
import android.content.res.Configuration;

public final class COUIPanelMultiWindowUtils {
    private COUIPanelMultiWindowUtils() {
    }

    /** Tallest a panel may be in this configuration: the window height, in pixels. */
    public static int getPanelMaxHeight(Context context, Configuration configuration) {
        if (context == null) {
            return 0;
        }
        Configuration config = configuration != null ? configuration : context.getResources().getConfiguration();
        return Math.round(config.screenHeightDp * context.getResources().getDisplayMetrics().density);
    }
}
