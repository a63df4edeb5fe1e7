/*
 * Holds one observer registration (live data, observer, executor) with an atomic registered flag,
 * so adding and removing happen in pairs. Removal is handed to TaskRunnable(3, this) on the main
 * thread. Equality and hash use all three fields, so two records with the same triple are
 * interchangeable, for example as keys in a set.
 */
package app.async

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.devicecard3.TaskRunnable
import app.record.RecordTask
import com.oplus.melody.common.util.LogUtil2
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class LiveDataRecord<T>(
    val liveData: LiveData<T>?,
    @JvmField
    val observer: Observer<T>,
    val executor: Executor
) {
    val removeTask = RecordTask(29, this)

    /**
     * Set to true by LiveDataHelper before the registration is posted, and back to false by
     * removeObserverOnMainThread.
     */
    val registered = AtomicBoolean(false)

    fun removeObserverOnMainThread() {
        // compareAndSet makes removal happen at most once per registration; a second call, or one
        // on a record that was never registered, only logs a warning.
        if (registered.compareAndSet(true, false)) {
            MelodyThreads.runOnMain(TaskRunnable(3, this))
        } else {
            LogUtil2.warn("LiveDataHelper", "removeObserverOnMainThread NONE observer=$observer", null)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is LiveDataRecord<*>) {
            return false
        }
        // Fields are compared with equals, so two records over the same live data, observer and
        // executor instance are equal even when created separately.
        if (if (liveData != other.liveData) true else false) {
            return false
        }
        if (if (observer != other.observer) true else false) {
            return false
        }
        return if (executor != other.executor) false else true
    }

    override fun hashCode(): Int {
        // liveData is nullable; Kotlin's hashCode on a null reference gives 0, so a record without
        // live data still hashes.
        return (liveData.hashCode() * 31 + observer
            .hashCode()) * 31 + executor.hashCode()
    }

    override fun toString(): String {
        return "LiveDataRecord(livedata=" +
                liveData +
                ", observer=" +
                observer +
                ", executor=" +
                executor +
                ")"
    }
}
