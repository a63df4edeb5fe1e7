package app.blur

import com.oplus.melody.common.util.LogUtil2
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.Consumer

/**
 * Follows whether the window manager allows cross-window blur: it keeps the last state it was
 * told and hands each change to the registered listeners.
 */
class BlurEnabledObserver {
    @Volatile
    @JvmField
    var blurEnabled: Boolean = false

    @JvmField
    val listeners = CopyOnWriteArrayList<Consumer<Boolean>>()

    fun addListener(listener: Consumer<Boolean>) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: Consumer<Boolean>) {
        listeners.remove(listener)
    }

    /** Tells every listener the current state; [source] names what reported the change. */
    fun notifyChange(source: String) {
        val enabled = blurEnabled
        LogUtil2.debug("BlurEnabledObserver", "notifyChange from $source enabled=$enabled")
        for (listener in listeners) {
            listener.accept(enabled)
        }
    }
}
