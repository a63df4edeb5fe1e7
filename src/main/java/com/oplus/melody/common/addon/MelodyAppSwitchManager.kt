/*
 * Attaches one set of activity lifecycle callbacks on the first successful registration and
 * removes them when the last observer is unregistered. startedActivities counts distinct started
 * activities through countedActivities: the step from 0 to 1 fires onAppEnter and the step from 1
 * to 0 fires onAppExit, both matched by package name. Resumes and pauses fire onActivityEnter and
 * onActivityExit, matched by activity class name. registrations is a concurrent map that the
 * callbacks read while the registration methods change it.
 */
package com.oplus.melody.common.addon

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.oplus.melody.common.util.LogUtil2
import java.util.concurrent.ConcurrentHashMap

/**
 * Tells observers when a watched activity or package comes to or leaves the foreground. Switches
 * are seen through the activity callbacks of this application, so only this app's own activities
 * and package are reported.
 */
object MelodyAppSwitchManager {
    private const val TAG = "MelodyAppSwitchManager"

    /**
     * Stored as sets, so a name listed twice counts once and forEachWatching matches names by
     * membership.
     */
    private class Registration(val activityNames: Set<String>, val packageNames: Set<String>)

    private val registrations = ConcurrentHashMap<MelodyOnAppSwitchObserver, Registration>()
    /**
     * Non-null exactly while lifecycleCallbacks is registered; it is the application later used to
     * unregister them.
     */
    private var callbacksApplication: Application? = null
    private var startedActivities = 0
    /**
     * Guards the counter: an activity adds to startedActivities only while it is absent from this
     * set, however often its callbacks repeat.
     */
    private val countedActivities = HashSet<Activity>()

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {
            // A second start for an activity that is already counted returns early, so app enter
            // does not fire twice.
            if (!countedActivities.add(activity)) {
                return
            }
            startedActivities++
            if (startedActivities == 1) {
                val info = MelodyAppEnterInfo(activity.packageName, System.currentTimeMillis())
                forEachWatching(null, activity.packageName) { it.onAppEnter(info) }
            }
        }

        override fun onActivityResumed(activity: Activity) {
            val name = activity.componentName.className
            val info = MelodyAppEnterInfo(name, System.currentTimeMillis())
            forEachWatching(name, null) { it.onActivityEnter(info) }
        }

        override fun onActivityPaused(activity: Activity) {
            // An activity first seen at pause, such as one started before the callbacks were
            // registered, is counted here so its later stop can bring the count back to 0.
            if (countedActivities.add(activity)) {
                startedActivities++
            }
            val name = activity.componentName.className
            val info = MelodyAppExitInfo(name, System.currentTimeMillis())
            forEachWatching(name, null) { it.onActivityExit(info) }
        }

        override fun onActivityStopped(activity: Activity) {
            // A stop for an activity that was never counted is ignored, so it cannot lower the
            // count.
            if (!countedActivities.remove(activity)) {
                return
            }
            // Keeps the count from going below 0.
            if (startedActivities > 0) {
                startedActivities--
            }
            // Example: with A and B counted the count is 2; stopping B gives 1 and no event, then
            // stopping A gives 0 and fires app exit with A's package name.
            if (startedActivities == 0) {
                val info = MelodyAppExitInfo(activity.packageName, System.currentTimeMillis())
                forEachWatching(null, activity.packageName) { it.onAppExit(info) }
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }

    private fun forEachWatching(activityName: String?, packageName: String?, action: (MelodyOnAppSwitchObserver) -> Unit) {
        // Each call passes only one of the two names, with the other null, so an observer is
        // notified at most once per event.
        for ((observer, registration) in registrations) {
            val watched = (activityName != null && activityName in registration.activityNames) ||
                (packageName != null && packageName in registration.packageNames)
            if (watched) {
                action(observer)
            }
        }
    }

    /**
     * Watches the given activity class names and package names for observer. Returns false when
     * no application is at hand to watch with.
     */
    @JvmStatic
    @Synchronized
    fun registerAppSwitchObserver(
        context: Context?,
        observer: MelodyOnAppSwitchObserver?,
        activityNames: List<String>?,
        packageNames: List<String>?
    ): Boolean {
        val application = context?.applicationContext as? Application
        if (application == null || observer == null) {
            LogUtil2.w(TAG, "registerAppSwitchObserver no application or observer")
            return false
        }
        // Registering the same observer again replaces its earlier sets instead of merging them;
        // null lists become empty sets, which match nothing.
        registrations[observer] = Registration(activityNames.orEmpty().toSet(), packageNames.orEmpty().toSet())
        // Callbacks are attached only once; while one application is held, the application of a
        // later context is not used.
        if (callbacksApplication == null) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
            callbacksApplication = application
        }
        return true
    }

    @JvmStatic
    @Synchronized
    fun unregisterAppSwitchObserver(context: Context?, observer: MelodyOnAppSwitchObserver?) {
        // A null observer removes nothing, but the call still detaches the callbacks when no
        // registrations remain.
        if (observer != null) {
            registrations.remove(observer)
        }
        val application = callbacksApplication
        if (registrations.isEmpty() && application != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
            callbacksApplication = null
            // The counts are cleared because no further stops arrive once the callbacks are
            // detached, so the next registration starts from 0.
            startedActivities = 0
            countedActivities.clear()
        }
    }

    @JvmStatic
    fun isAppSwitchObserverRegistered(observer: MelodyOnAppSwitchObserver?): Boolean {
        return observer != null && registrations.containsKey(observer)
    }

    /** The observer and what it watches, for the log. */
    @JvmStatic
    fun describeObserver(observer: MelodyOnAppSwitchObserver?): String {
        // A null or unregistered observer yields the not-registered text.
        val registration = observer?.let { registrations[it] }
            ?: return "$observer not registered"
        return "$observer activities=${registration.activityNames} packages=${registration.packageNames}"
    }
}
