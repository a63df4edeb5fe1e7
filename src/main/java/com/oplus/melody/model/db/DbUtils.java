package com.oplus.melody.model.db;

import android.content.Context;

import com.oplus.melody.common.util.StatusBarUtils;

/**
 * Layout values the database-backed record screens share.
 */
public final class DbUtils {
    private DbUtils() {
    }

    /** The top margin of a record screen's content: it starts below the status bar. */
    public static int getTopMargin(Context context) {
        return StatusBarUtils.getStatusBarHeight(context);
    }
}
