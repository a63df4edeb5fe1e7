/*
 * Replies to messenger requests on one background thread. Results come in as futures or live data,
 * are wrapped into bundles and are sent back on copies of the request message, and a shared
 * counter tags each operation in the logs. Live data subscriptions are kept per client under
 * "arg1_arg2" keys, so all of one client's observers can be cancelled together. The helper also
 * tracks connected earphone addresses and, inside the main package, schedules a kill task on the
 * same thread once no address remains.
 */
package app.async

import android.os.Bundle
import android.os.Message
import android.os.Parcelable
import android.os.SystemClock
import androidx.collection.ArrayMap
import androidx.core.os.bundleOf
import app.callbacks.DispatchSupplier2
import app.commands.ComponentFactory
import device.state.ConnectionObserverHub
import app.control.MultiCallbackAdapter
import app.devicecard.AcceptAdapter
import dress.LogMessageSupplier
import app.format.RunnableTask
import app.melody.dispatch.DependencyFactory
import app.model.ModuleInitializer
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.LogMessageSupplier2
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object MessengerServerHelper {
    private const val TAG = "MelodyMessengerServerHelper"

    /**
     * Kill delay used when the device manager reports debug mode; the five-minute value below is
     * used otherwise.
     */
    @JvmField
    val shortDelayMillis: Long = TimeUnit.SECONDS.toMillis(5L)

    @JvmField
    val longDelayMillis: Long = TimeUnit.MINUTES.toMillis(5L)

    /**
     * Replies, live data observation and the kill timer all run on this one ThreadExecutor.
     */
    @JvmField
    val thread: ThreadExecutor = ThreadExecutor("MelodyMessengerServerHelper")

    /** The same thread, under the name Java callers read. */
    @JvmField
    val executor: ThreadExecutor = thread

    @JvmField
    val killProcessTask = RunnableTask(7)

    // Live data observers, keyed by "<arg1>_<arg2>" of the request message.
    @JvmField
    val pendingResults = ArrayMap<String, Subscription<*>>()

    /**
     * handleFutureWithCallback and sendReply increment this counter, giving each operation an id
     * that ties its log lines together.
     */
    @JvmField
    val sequence = AtomicInteger()

    @JvmField
    val intLazy = lazy(ComponentFactory(18))

    @JvmField
    val lazyValue = lazy(DependencyFactory(18))

    // Wraps a reply value into a bundle under the "value" key.
    @JvmStatic
    fun toBundle(value: Any?): Bundle {
        val bundle = Bundle(1)
        // Null and Unit both give a bundle with a null string under "value", so every reply
        // carries the key. Types are tested in order: a String lands in the CharSequence branch,
        // and any other object, such as a list, is stored as its JSON text.
        if (value != null && value !is Unit) {
            when (value) {
                is Boolean -> bundle.putBoolean("value", value)
                is Byte -> bundle.putByte("value", value)
                is Char -> bundle.putChar("value", value)
                is Double -> bundle.putDouble("value", value)
                is Float -> bundle.putFloat("value", value)
                is Int -> bundle.putInt("value", value)
                is Long -> bundle.putLong("value", value)
                is Short -> bundle.putShort("value", value)
                is File -> bundle.putSerializable("value", value)
                is ByteArray -> bundle.putByteArray("value", value)
                is Parcelable -> bundle.putParcelable("value", value)
                is CharSequence -> bundle.putString("value", value.toString())
                else -> bundle.putString("value", JsonUtils.toJsonString(value))
            }
            return bundle
        }
        bundle.putString("value", null)
        return bundle
    }

    // Addresses of the earphones that are connected as far as this server was told.
    @JvmField
    val connectedAddresses: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    /**
     * Records the earphone at address as disconnected (or connected); once none is connected, the
     * main process is scheduled to end, with the delay started afresh.
     */
    @JvmStatic
    fun updateDeviceState(address: String?, disconnected: Boolean) {
        // A null address leaves the set unchanged but still leads to the empty check below.
        if (address != null) {
            if (disconnected) {
                connectedAddresses.remove(address)
            } else {
                connectedAddresses.add(address)
            }
        }
        // Every call made while the set is empty restarts the kill countdown, because rebuild is
        // passed as true.
        if (connectedAddresses.isEmpty()) {
            checkKillMainProcess("updateDeviceState", true)
        }
    }

    @JvmStatic
    fun checkKillMainProcess(useTag: String, rebuild: Boolean) {
        // Outside the main package the kill task is never scheduled.
        if ("com.oplus.melody" == AppContext.context.packageName) {
            val handler = thread.getHandler()
            val task = killProcessTask
            // Without rebuild, a task that is already pending keeps its deadline. With rebuild,
            // the task is removed and posted again, so outside debug mode the process ends five
            // minutes after the last such call.
            if (rebuild || !handler.hasCallbacks(task)) {
                val delayMillis: Long = if (ConnectionObserverHub.getDeviceManager().isDebugMode) {
                    shortDelayMillis
                } else {
                    longDelayMillis
                }
                handler.removeCallbacks(task)
                handler.postDelayed(task, delayMillis)
                if (LogUtil2.isDebugEnabled()) {
                    LogUtil2.info(TAG, "checkKillMainProcess delayMillis=" + delayMillis + " by " + useTag)
                }
            }
        }
    }

    @JvmStatic
    fun handleFuture(message: Message, future: CompletableFuture<*>) {
        handleFutureWithCallback(message, future, null)
    }

    @JvmStatic
    fun handleFutureWithCallback(
        message: Message,
        future: CompletableFuture<*>,
        callback: ModuleInitializer?
    ) {
        // The id is taken before the future completes, so the success and failure handlers log
        // under the same id.
        val id = sequence.incrementAndGet()
        LogUtil2.debug(TAG, DispatchSupplier2(id, message, 11))
        val dispatch = DispatchFunction(callback, message, id, 0)
        // A normal result passes through the AcceptAdapter to the dispatch function, and a failure
        // goes to MessengerCompletionFunction with the same id and message.
        future.thenAccept(AcceptAdapter(29, dispatch))
            .exceptionally(MessengerCompletionFunction(id, message))
    }

    @JvmStatic
    fun sendError(
        message: Message,
        error: String,
        code: Int
    ) {
        if (LogUtil2.isDebugEnabled()) {
            LogUtil2.info(TAG, "errorMessage code=" + code + ", msg=" + error)
        }
        // The error text and its code travel together in one bundle through the ordinary reply
        // path.
        sendReply(message, bundleOf("3d4f1d70" to error, "errorCode" to code))
    }

    @JvmStatic
    fun getIntLazy(): Int {
        // The lazy value is computed on first access and must be a Number, or this cast throws.
        return (intLazy.value as Number).toInt()
    }

    @JvmStatic
    fun sendReply(message: Message, reply: Bundle?) {
        val seq = sequence.incrementAndGet()
        LogUtil2.debug(TAG, MessageLogMessage(seq, message, 1))
        // Uptime is read on the calling thread before the reply is queued, and ReplyRunnable
        // receives it along with the id.
        val now = SystemClock.uptimeMillis()
        // The reply is a pooled copy of the request, so it keeps the request's fields such as
        // arg1, arg2 and replyTo.
        val replyMessage = Message.obtain(message)
        replyMessage.setData(reply)
        thread.execute(ReplyRunnable(message, replyMessage, seq, now))
    }

    @JvmStatic
    fun handleLiveData(message: Message, liveData: androidx.lifecycle.LiveData<*>) {
        observeLiveData(message, liveData, null)
    }

    @JvmStatic
    fun observeLiveData(
        message: Message,
        liveData: androidx.lifecycle.LiveData<*>,
        callback: ((Any?) -> Any?)?
    ) {
        // For example, arg1 3 and arg2 12 give "3_12", and a later request with the same pair
        // replaces the stored entry under that key.
        val key = "" + message.arg1 + "_" + message.arg2
        // The observer runs on the shared thread, and ReleaseAction is attached to the resulting
        // subscription for this message.
        val subscription = ObservableHelper.wrap(
            ObservableHelper.observe(liveData, thread, MultiCallbackAdapter(callback, message, key, 5)),
            ReleaseAction(0, message)
        )
        // pendingResults is an ArrayMap, which is not thread-safe, so every access locks on it.
        synchronized(pendingResults) {
            pendingResults.put(key, subscription)
        }
        LogUtil2.debug(TAG, LogMessageSupplier(8, key, message))
    }

    // Cancels the pending results of a client whose reply could not be sent.
    @JvmStatic
    fun cancelPendingResults(clientId: Int) = removeObservers(clientId)

    // Cancels every live data observer registered for the given client.
    @JvmStatic
    fun removeObservers(clientId: Int) {
        LogUtil2.debug(TAG, LogMessageSupplier2(clientId, 16))
        // The trailing underscore keeps client 1 from matching client 12: prefix "1_" matches
        // "1_5" but not "12_5".
        val prefix = "" + clientId + "_"
        // Matching keys are collected first and removed afterwards, so the map does not change
        // while its key set is being iterated. Cancellation happens only after the lock is
        // released.
        val removed = synchronized(pendingResults) {
            val keys = ArrayList<String>()
            for (key in pendingResults.keys) {
                if (key.startsWith(prefix, false)) {
                    keys.add(key)
                }
            }
            val list = ArrayList<Subscription<*>>()
            for (key in keys) {
                LogUtil2.debug(TAG, com.oplus.melody.model.repository.earphone.LogMessageSupplier(key, 17))
                val subscription = pendingResults.remove(key)
                if (subscription != null) {
                    list.add(subscription)
                }
            }
            list
        }
        if (!removed.isEmpty()) {
            for (subscription in removed) {
                subscription.cancel()
            }
        }
    }
}
