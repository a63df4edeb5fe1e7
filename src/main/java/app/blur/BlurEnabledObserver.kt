package app.blur

import com.oplus.melody.common.util.LogUtil2
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.Consumer

/**
 * Keeps whether cross-window blur is enabled, as reported by the window manager's listener, and
 * tells its own listeners when that changes.
 */
class BlurEnabledObserver {
    @Volatile
    var blurEnabled: Boolean = false

    private val listeners = CopyOnWriteArrayList<Consumer<Boolean>>()

    fun addListener(listener: Consumer<Boolean>) {
        listeners.addIfAbsent(listener)
        listener.accept(blurEnabled)
    }

    fun removeListener(listener: Consumer<Boolean>) {
        listeners.remove(listener)
    }

    /** Hands the current value to every listener; [source] names who reported the change. */
    fun notifyChange(source: String) {
        val enabled = blurEnabled
        LogUtil2.debug("BlurEnabledObserver", "$source: blurEnabled=$enabled")
        for (listener in listeners) {
            listener.accept(enabled)
        }
    }
}
