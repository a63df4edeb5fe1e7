package card.widget

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import app.async.MelodyThreads
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells listeners each time the app as a whole comes to the foreground (true) or goes to the
 * background (false), as the process lifecycle reports it.
 */
class AppManager private constructor() {
    private val listeners = CopyOnWriteArrayList<(Boolean) -> Unit>()

    init {
        // The process lifecycle may only be observed from the main thread.
        MelodyThreads.runOnMain {
            ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_START -> notifyListeners(true)
                    Lifecycle.Event.ON_STOP -> notifyListeners(false)
                    else -> {}
                }
            })
        }
    }

    private fun notifyListeners(foreground: Boolean) {
        for (listener in listeners) {
            listener(foreground)
        }
    }

    /** [listener] gets every later foreground (true) and background (false) report. */
    fun whenAppInForeground(listener: (Boolean) -> Unit) {
        listeners.add(listener)
    }

    companion object {
        private val lazyInstance: AppManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppManager() }

        @JvmStatic
        fun getInstance(): AppManager = lazyInstance
    }
}
