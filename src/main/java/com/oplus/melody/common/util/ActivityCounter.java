package com.oplus.melody.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.soundcategory.LogMessageSupplier;

/**
 * Counts the app's started activities: one more on each start, one less on each stop (never below
 * zero), so a count of 0 means no activity of the app is on screen.
 */
public final class ActivityCounter implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ActivityCounter";

    public int activityCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (this.activityCount > 0) {
            this.activityCount--;
        }
        LogUtil2.debug(TAG, new LogMessageSupplier(21, this));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
