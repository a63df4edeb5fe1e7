// Stand-in for the backup SDK's ProgressHelper (vendor SDK, not served): writes progress values into a bundle.
package com.oplus.backup.sdk.host.listener;

import android.os.Bundle;

public final class ProgressHelper {
    public static final String KEY_MAX_COUNT = "max_count";
    public static final String KEY_COMPLETED_COUNT = "completed_count";
    public static final String KEY_PREVIEW_DATA_SIZE = "preview_data_size";
    public static final String KEY_BR_RESULT = "br_result";

    private ProgressHelper() {
    }

    public static void putMaxCount(Bundle bundle, int maxCount) {
        bundle.putInt(KEY_MAX_COUNT, maxCount);
    }

    public static void putCompletedCount(Bundle bundle, int completedCount) {
        bundle.putInt(KEY_COMPLETED_COUNT, completedCount);
    }

    public static void putPreviewDataSize(Bundle bundle, long size) {
        bundle.putLong(KEY_PREVIEW_DATA_SIZE, size);
    }

    public static void putBRResult(Bundle bundle, int result) {
        bundle.putInt(KEY_BR_RESULT, result);
    }
}
