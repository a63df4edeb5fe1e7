/*
 * Sends the platform's activity lifecycle steps on to a list of Callback objects held by one
 * shared instance. Each lifecycle method walks the list in the order the callbacks were added and
 * passes only the activity. The saved-instance-state step is not passed on. The list is public and
 * copy-on-write, so callers add and remove callbacks on it directly, from any thread or from
 * inside a callback.
 */
package com.oplus.melody.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application's one activity lifecycle listener: it hands each activity's lifecycle steps to
 * the callbacks that screens add to it while they want to follow other activities.
 */
public final class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    /**
     * Each method gets the activity that the step was reported for; the created step drops the
     * saved-state bundle.
     */
    public interface Callback {
        void onCreated(Activity activity);

        void onStarted(Activity activity);

        void onResumed(Activity activity);

        void onPaused(Activity activity);

        void onStopped(Activity activity);

        void onDestroyed(Activity activity);
    }

    public static final class Holder {
        /**
         * Created once, when Holder is first used; instance is the same object under a second
         * name, so both reach one list.
         */
        public static final ActivityLifecycleMonitor INSTANCE = new ActivityLifecycleMonitor();
        public static final ActivityLifecycleMonitor instance = INSTANCE;
    }

    /**
     * Each loop iterates a snapshot, so a callback that removes itself or adds another during
     * dispatch does not break the loop; a callback added then is first called on the next step.
     */
    public final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    private ActivityLifecycleMonitor() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // An exception from a callback leaves this method, so the callbacks after it miss this
        // step.
        for (Callback callback : callbacks) {
            callback.onCreated(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (Callback callback : callbacks) {
            callback.onStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (Callback callback : callbacks) {
            callback.onResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (Callback callback : callbacks) {
            callback.onPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (Callback callback : callbacks) {
            callback.onStopped(activity);
        }
    }

    /**
     * Callback has no matching method, so callbacks never see the outState bundle.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (Callback callback : callbacks) {
            callback.onDestroyed(activity);
        }
    }
}
