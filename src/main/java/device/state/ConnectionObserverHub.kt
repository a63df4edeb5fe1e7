/*
 * Holds observers that wait for a device condition. addObserver calls an observer at once with
 * true when isDeviceConnected holds; otherwise it queues the observer in a private list that Java
 * code reaches through pendingObservers. That list is separate from the Observable superclass's
 * own observers. The condition is false on unsupported devices and otherwise follows the debug
 * mode flag of the Koin-provided PreferenceStore, which is resolved on first use.
 */
package device.state

import app.callbacks.HandlerUpdateObserver
import com.oplus.melody.common.util.PreferenceStore
import com.oplus.melody.common.util.DeviceUtils
import java.util.LinkedList
import java.util.Observable
import java.util.Observer
import org.koin.java.KoinJavaComponent

object ConnectionObserverHub : Observable() {
    private val observers = LinkedList<Observer>()

    /** The same waiting queue, for the Java side that drains it when privacy consent changes. */
    @JvmField
    val pendingObservers: LinkedList<Observer> = observers

    private val deviceManager: PreferenceStore by
        lazy {
            KoinJavaComponent.get(PreferenceStore::class.java)
        }

    @JvmStatic
    @JvmName("deviceManager")
    fun getDeviceManager(): PreferenceStore = deviceManager

    @JvmStatic
    fun isDeviceConnected(): Boolean {
        return if (DeviceUtils.isUnsupportedDevice()) {
            false
        } else {
            deviceManager.isDebugMode
        }
    }

    // 已满足条件时立即回调，否则加入等待队列
    fun addObserver(observer: HandlerUpdateObserver) {
        synchronized(observers) {
            if (isDeviceConnected()) {
                observer.update(this, true)
            } else {
                observers.offer(observer)
            }
        }
    }
}
