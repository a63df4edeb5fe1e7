/*
 * Tracks pending connect attempts in a shared map from device address to a weakly held timeout
 * runnable posted on the main handler. scheduleConnectTimeout replaces an address's timeout with a
 * new one due after TIMEOUT. checkRemoveConnectTimeoutRunnable takes each new device list and, by
 * each tracked device's connection state, cancels or keeps its timeout and posts the shared
 * removeTimeoutTask for failed or missing devices. markConnectingDevices returns clones of a list,
 * with tracked devices set to state 1. removeExpiredTasks prunes entries whose runnable has been
 * collected, and it runs before the map is scanned.
 */
package app.obveto

import android.os.SystemClock
import android.text.TextUtils
import app.async.MelodyThreads
import app.devicecard3.CustomEqLogMessage
import app.oneshot.OneshotEventRunnable
import app.startup.StartupTask
import com.oplus.melody.app.discovery.DeviceInfoMapper
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO.Element
import java.lang.ref.WeakReference

object ObveToHelper {
    /**
     * Delay in milliseconds before a scheduled connect timeout fires, which is 30 s.
     */
    private const val TIMEOUT: Long = 30000
    private const val TAG: String = "ObveToHelper"

    /**
     * Maps each address to a weakly held timeout runnable, in insertion order. While a runnable is
     * posted, the handler's queue holds it strongly; once its reference is cleared,
     * removeExpiredTasks prunes the entry.
     */
    @JvmField
    val timeoutTasks: MutableMap<String, WeakReference<Runnable>?> =
        LinkedHashMap<String, WeakReference<Runnable>?>()

    /** The pending connect requests: the same map as [timeoutTasks], under the page's name. */
    @JvmField
    val mConnectingRunnableMap: MutableMap<String, WeakReference<Runnable>?> = timeoutTasks

    /**
     * Weak reference to the runnable most recently passed to checkRemoveConnectTimeoutRunnable.
     */
    @JvmField
    var pendingRunnable: WeakReference<Runnable?>? = null

    /**
     * Address of the device most recently found failed or missing, set each time removeTimeoutTask
     * is posted for it.
     */
    @JvmField
    var pendingAddress: String? = null

    /**
     * A single shared instance, so removeCallbacks on it cancels any earlier post before a new
     * one.
     */
    @JvmField
    val removeTimeoutTask = StartupTask(15)


    /**
     * Returns false when AppContext.isEmpty reports the list empty. With checkFirst false, any
     * element in state 2 returns false. With checkFirst true, only a second state-2 element does,
     * because ++count runs only for state-2 elements. For example, with checkFirst true, states
     * [2, 0, 2] give false at the third element, while [2, 0] give true.
     */
    @JvmStatic
    fun canConnectDirect(
        obveToInfoList: MutableList<Element>,
        checkFirst: Boolean,
    ): Boolean {
        if (AppContext.isEmpty(obveToInfoList)) {
            LogUtil2.logWarning(
                TAG,
                "canConnectDirect obveToInfoList is empty!",
            )
            return false
        }
        var count = 0
        for (info in obveToInfoList) {
            val connectionState = info.connectionState
            if (connectionState == 2 && (!checkFirst || ++count >= 2)) {
                return false
            }
        }
        return true
    }

    /**
     * Ignores an element with an empty address. Otherwise it cancels the address's previous
     * timeout if that runnable is still reachable. It then stores and posts a new
     * OneshotEventRunnable built from the element and a weak reference to runnable, firing after
     * TIMEOUT.
     */
    @JvmStatic
    fun scheduleConnectTimeout(
        element: Element,
        runnable: Runnable,
    ) {
        if (TextUtils.isEmpty(element.address)) {
            return
        }
        var removeRunnable = timeoutTasks.remove(element.address)
        removeRunnable?.let {
            it.get()?.let {
                MelodyThreads.MainThread.mainHandler.removeCallbacks(
                    it,
                )
            }
        }
        var newRunnable = OneshotEventRunnable(5, element, WeakReference(runnable))
        // Non-null here, since TextUtils.isEmpty is true for null.
        timeoutTasks.put(element.address!!, WeakReference(newRunnable))
        MelodyThreads.MainThread.mainHandler.postDelayed(
            newRunnable,
            TIMEOUT,
        )
    }

    /**
     * Gathers the cleared keys first and removes them in a second loop, because removing from the
     * map while iterating its key set would throw ConcurrentModificationException. Null entries
     * are not pruned.
     */
    @JvmStatic
    fun removeExpiredTasks() {
        val expiredTasks: MutableMap<String, WeakReference<Runnable>?> = LinkedHashMap()
        for (taskKey in timeoutTasks.keys) {
            val task: WeakReference<Runnable>? = timeoutTasks.get(taskKey)
            task?.let {
                if (it.get() == null) {
                    expiredTasks.put(taskKey, task)
                }
            }
        }
        for (taskKey in expiredTasks.keys) {
            timeoutTasks.remove(taskKey)
        }
    }

    /**
     * Stores runnable in pendingRunnable and prunes collected entries. It then visits each tracked
     * address whose runnable is still alive and matches that address, ignoring case, against the
     * list. Entries are dropped through the iterator, because removing through the map during this
     * loop would throw ConcurrentModificationException.
     */
    @JvmStatic
    fun checkRemoveConnectTimeoutRunnable(
        obveToInfoList: List<Element>,
        connectionState: Long?,
        runnable: Runnable?,
    ) {
        pendingRunnable = WeakReference(runnable)
        removeExpiredTasks()
        val iterator: MutableIterator<MutableMap.MutableEntry<String, WeakReference<Runnable>?>> =
            timeoutTasks.entries.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            val addressTask = timeoutTasks.get(next.key)
            val connectRunnable: Runnable? = addressTask?.get()
            if (connectRunnable != null) {
                var info: Element? = null
                for (element in obveToInfoList) {
                    if (element.address.equals(next.key, ignoreCase = true)) {
                        info = element
                        break
                    }
                }
                if (info != null) {
                    // Connected: the timeout is cancelled and its entry dropped, and any pending
                    // removeTimeoutTask is cancelled.
                    if (info.connectionState == 2) {
                        LogUtil2.logLazy(
                            TAG,
                            CustomEqLogMessage(
                                23,
                                next,
                            ),
                        )
                        MelodyThreads.MainThread.mainHandler.removeCallbacks(connectRunnable)
                        iterator.remove()
                        MelodyThreads.MainThread.mainHandler.removeCallbacks(removeTimeoutTask)
                    } else if (info.connectionState == 1) {
                        // Still connecting: the timeout stays, and only removeTimeoutTask is
                        // cancelled.
                        MelodyThreads.MainThread.mainHandler.removeCallbacks(removeTimeoutTask)
                    } else {
                        val handheldAddress = next.key
                        DeviceInfoMapper.logConcat(
                            "checkRemoveConnectTimeoutRunnable connect failed! handheldAddress = ",
                            LogUtil2.formatAddress(
                                handheldAddress,
                            ),
                            TAG,
                        )
                        MelodyThreads.MainThread.mainHandler.removeCallbacks(connectRunnable)
                        // State 0 keeps the map entry. removeTimeoutTask is re-posted 1 s out, so
                        // its delay restarts on each such call.
                        if (info.connectionState == 0) {
                            LogUtil2.logI(
                                TAG,
                                "checkRemoveConnectTimeoutRunnable getConnectionState is NONE!",
                            )
                            // connectionState is an elapsedRealtime timestamp here. If it is more
                            // than 1000 ms old (for example 1500 ms), the whole method returns at
                            // once, and any entries after this one are not visited.
                            connectionState?.let {
                                val interval: Long =
                                    SystemClock.elapsedRealtime() - connectionState
                                if (interval > 1000L) {
                                    LogUtil2.logI(
                                        TAG,
                                        "checkRemoveConnectTimeoutRunnable connectionState none is invalid,$interval",
                                    )
                                    return
                                }
                            }
                            MelodyThreads.MainThread.mainHandler.removeCallbacks(removeTimeoutTask)
                            MelodyThreads.MainThread.mainHandler.postDelayed(
                                removeTimeoutTask,
                                1000L,
                            )
                            pendingAddress = handheldAddress
                        } else {
                            // Any state other than 0, 1 or 2 drops the entry after its runnable is
                            // cancelled.
                            iterator.remove()
                        }
                    }
                } else {
                    // The device is no longer listed: its timeout is cancelled and
                    // removeTimeoutTask is posted at once with pendingAddress set, while the entry
                    // stays in the map.
                    val handheldAddress = next.key
                    DeviceInfoMapper.logConcat(
                        "checkRemoveConnectTimeoutRunnable device is removed! handheldAddress = ",
                        LogUtil2.formatAddress(
                            handheldAddress
                        ),
                        TAG,
                    )
                    MelodyThreads.MainThread.mainHandler.removeCallbacks(connectRunnable)
                    MelodyThreads.MainThread.mainHandler.removeCallbacks(removeTimeoutTask)
                    pendingAddress = handheldAddress
                    MelodyThreads.MainThread.mainHandler.post(removeTimeoutTask)
                }
            }
        }
    }

    /**
     * Maps each element through clone() and marks the results, not the input elements, setting
     * state 1 on each whose address is a key in timeoutTasks; a null list yields an empty list.
     * The key lookup here is exact, unlike the case-insensitive match in
     * checkRemoveConnectTimeoutRunnable.
     */
    @JvmStatic
    fun markConnectingDevices(list: MutableList<Element>?): List<Element> {
        val copy = list?.map { it.clone() as Element } ?: emptyList()
        copy.forEach {
            removeExpiredTasks()
            if (timeoutTasks.containsKey(it.address)) {
                LogUtil2.logLazy(TAG, CustomEqLogMessage(22, it))
                it.setConnectionState(1)
            }
        }
        return copy
    }
}
