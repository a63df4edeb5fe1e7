/*
 * Polls the foreground app on the main thread about once a second while any listener is
 * registered. It tells each listener when a package from that listener's own list comes to the
 * front, or else when the previous front package from its list leaves. currentPackage holds the
 * last foreground package seen, is shared by all listeners and starts empty.
 */
package gamesound

import app.async.MelodyThreads
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.LogUtil2
import java.util.concurrent.ConcurrentHashMap

class ForeAppManager{
    /**
     * Each listener maps to the packages it watches; the poll reads this map while addListener may
     * write to it.
     */
    val listeners: ConcurrentHashMap<ForeAppListener, List<String>> = ConcurrentHashMap<ForeAppListener, List<String>>()
    private var currentPackage: String = ""
    // Checks the foreground app again while listeners are registered.
    private val exitCheck = Runnable { updateForeground() }

    interface ForeAppListener {
        fun onForeground(packageName: String?)
        fun onBackground(pkgName: String)
    }

    object InstanceHolder {
        val INSTANCE= ForeAppManager()
    }

    /** The same instance, under the name some callers use. */
    object Holder {
        val INSTANCE = InstanceHolder.INSTANCE
    }

    private fun updateForeground() {
        // A null foreground component skips the notifications but still reschedules the check.
        var foreGroundName: String? = DeviceUtils.getForegroundComponent()?.packageName
        if(foreGroundName!=null && foreGroundName != currentPackage){
            for (listener in listeners) {
                listener.value.let {
                    // Foreground wins: with the list [a, b], a current and b now in front, the
                    // listener gets onForeground(b) only, not onBackground(a).
                    if(it.contains(foreGroundName)){
                        listener.key.onForeground(foreGroundName)
                    } else if(it.contains(currentPackage)){
                        listener.key.onBackground(currentPackage)
                    }
                }
            }
            currentPackage = foreGroundName
        }
        if(listeners.size > 0){
            // Removing first keeps at most one check pending when addListener or refresh starts an
            // extra run.
            MelodyThreads.MainThread.handler.removeCallbacks(exitCheck);
            MelodyThreads.MainThread.handler.postDelayed(exitCheck, 1000);
        } else {
            LogUtil2.logDebug(TAG, "exit check")
        }
    }


    fun addListener(listener: ForeAppListener, pkgList: List<String>) {
        // A listener that is already present is ignored, so its package list is not replaced.
        if (!listeners.containsKey(listener)) {
            LogUtil2.logLazy(TAG) {
                "addListener $listener"
            }
            listeners[listener] = pkgList
            updateForeground()
        }
    }

    /** Same as [addListener], under the name some callers use. */
    /** A listener with no package list yet watches no package. */
    fun register(listener: ForeAppListener, pkgList: List<String>?) {
        addListener(listener, pkgList ?: emptyList())
    }

    /** Checks the foreground app now. */
    fun refresh() {
        updateForeground()
    }

    companion object{
        private const val TAG = "ForeAppManager"
    }

}
