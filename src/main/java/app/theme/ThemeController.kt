package app.theme

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import java.util.WeakHashMap

/**
 * Keeps the app's screens in step with the system's dark theme: a registered activity that comes
 * back to the front after the theme changed is recreated in the new theme. An activity leaves the
 * registry when it is destroyed.
 */
class ThemeController private constructor() {

    private val nightModes = WeakHashMap<ComponentActivity, Boolean>()

    fun register(activity: ComponentActivity) {
        synchronized(nightModes) {
            if (nightModes.containsKey(activity)) {
                return
            }
            nightModes[activity] = ThemeUtils.isNightMode(activity)
        }
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    val night = ThemeUtils.isNightMode(activity)
                    val before = synchronized(nightModes) { nightModes.put(activity, night) }
                    if (before != null && before != night) {
                        activity.recreate()
                    }
                }
                Lifecycle.Event.ON_DESTROY -> synchronized(nightModes) { nightModes.remove(activity) }
                else -> {}
            }
        })
    }

    object Holder {
        @JvmField
        val INSTANCE = ThemeController()
    }
}
