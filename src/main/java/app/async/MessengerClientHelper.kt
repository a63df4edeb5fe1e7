/*
 * Sends numbered requests to a bound service through a Messenger and completes one future per
 * request from its reply. sendRequest queues the message and registers a PendingRequest under
 * lock, keyed by the counter in arg2. flushQueue runs after each send and on connection, moving
 * queued messages to the handler thread as TaskRunner tasks while serviceMessenger is set.
 * handleResponse completes or fails the matching future from the reply Bundle, and cancelling a
 * ResponseFuture sends request 1001. bind and unbind count callers, while query2, queryList and
 * queryValue read values through the content resolver.
 */
package app.async

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import androidx.appcompat.app.AppCompatActivity
import device.state.ConnectionObserverHub
import app.bluetooth.RepositoryFactory
import app.process.Logger2
import dispatch.TaskRunner
import app.parsing.BundleValueParser
import app.tasks.CategoryVersionPair
import com.oplus.melody.MelodyApplication
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.audiocheck.BundleResultFunction
import java.lang.reflect.Type
import java.util.LinkedList
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger
import java.util.function.Function

object MessengerClientHelper {
    /**
     * One HandlerThread runs every TaskRunner posted by flushQueue and the delayed pendingRemoval
     * task, in posting order.
     */
    @JvmField
    val handlerExecutor = ThreadExecutor("MelodyMessengerClientHelper")
    val uriLazy = lazy(RepositoryFactory(19))
    val channelLazy = lazy(RepositoryFactory(20))
    /**
     * Set only while connected; flushQueue returns without sending while it is null, so requests
     * stay queued until the next connection.
     */
    var serviceMessenger: Messenger? = null
    @JvmField
    val bindCount = AtomicInteger(0)
    @JvmField
    val pid = android.os.Process.myPid()
    /**
     * incrementAndGet makes the first request id 1; the id goes in arg2 and keys pendingRequests.
     */
    val requestIds = AtomicInteger(0)
    @JvmField val lock = Any()
    @JvmField
    val pendingRequests = SparseArray<PendingRequest>()
    val messageQueue = LinkedList<Message>()
    val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            LogUtil2.debug("MelodyMessengerClientHelper") { "onServiceConnected $name" }
            serviceMessenger = Messenger(service)
            flushQueue()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            LogUtil2.debug("MelodyMessengerClientHelper") { "onServiceDisconnected $name" }
            serviceMessenger = null
        }
    }

    /**
     * Task posted 30 seconds after the last unbind and removed again by the next first bind.
     */
    var pendingRemoval: CategoryVersionPair? = null

    /**
     * Links a request code and an optional reply filter to its future; timeMillis is taken at
     * construction and gives the elapsed time logged in handleResponse.
     */
    class PendingRequest(
        val code: Int,
        val future: ResponseFuture,
        val callback: Handler.Callback?
    ) {
        val timeMillis = SystemClock.uptimeMillis()
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is PendingRequest) {
                return false
            }
            return code == other.code && future == other.future && callback == other.callback && timeMillis == other.timeMillis
        }

        override fun hashCode(): Int {
            return (((code * 31 + future.hashCode()) * 31 + (callback?.hashCode() ?: 0)) * 31
                    + timeMillis.hashCode())
        }

        override fun toString(): String {
            return "FutureCallback(code=${code}, future=${future}, callback=${callback}, timeMillis=${timeMillis})"
        }
    }

    class ResponseFuture(val requestId: Int) : CompletableFuture<Bundle>() {
        /**
         * Sends a cancel request only when super.cancel succeeds, that is when the future was not
         * already done; a second cancel returns false and sends nothing.
         */
        override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
            LogUtil2.debug("MelodyMessengerClientHelper") { "cancel id=$requestId" }
            return if (super.cancel(mayInterruptIfRunning)) {
                cancelRequest(requestId)
                true
            } else {
                false
            }
        }
    }

    @JvmStatic
    fun bind(context: AppCompatActivity) {
        // getAndIncrement returns the old count: with two activities the first sees 0 and binds,
        // the second sees 1 and only logs.
        val count = bindCount.getAndIncrement()
        if (count == 0) {
            val intent = Intent()
            val applicationContext = context.applicationContext
            intent.setClassName(applicationContext, "com.oplus.melody.alive.service.MelodyAliveService")
            applicationContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            // A rebind within 30 seconds removes the task unbind posted, so it does not run.
            pendingRemoval?.let {
                handlerExecutor.getHandler().removeCallbacks(it);
            }
        }
        LogUtil2.debug("MelodyMessengerClientHelper") { "bind" }
    }

    @JvmStatic
    fun getPendingIds(): LinkedList<Int> {
        val result = LinkedList<Int>()
        synchronized(lock) {
            val size = pendingRequests.size()
            for (i in 0 until size) {
                result.add(pendingRequests.valueAt(i).code)
            }
        }
        if (result.size > 1) {
            result.sort()
        }
        return result
    }

    @JvmStatic
    fun handleResponse(callback: PendingRequest, msg: Message): Boolean {
        val future = callback.future
        // A reply for a future already completed or cancelled is dropped and true is returned.
        if (future.isDone) {
            val message = "handleCallback already done " + msg.what + " id=" + msg.arg1 + "_"
            LogUtil2.warn("MelodyMessengerClientHelper", message.plus(msg.arg2))
            return true
        }
        // Set before any Bundle value is read, so Parcelable values can be unmarshalled with this
        // app's classes.
        msg.data.classLoader = MessengerClientHelper::class.java.classLoader
        // A callback returning false leaves the future pending and returns false; with no
        // callback, or one returning true, the reply completes the future.
        if (callback.callback?.handleMessage(msg) == false) {
            LogUtil2.debug("MelodyMessengerClientHelper") { "handleCallback skipped $msg" }
            return false
        }
        val currentTime = SystemClock.uptimeMillis() - callback.timeMillis

        // A string under this key marks the reply as a failure and is the error detail.
        val failureDetail = msg.data.getString("3d4f1d70")

        if (failureDetail == null) {
            LogUtil2.debug("MelodyMessengerClientHelper") {
                "handleCallback complete " + msg.what + " id=" + msg.arg1 + "_" + msg.arg2 + " time=" + currentTime
            }
            return future.complete(msg.data)
        } else {
            // errorCode defaults to 0 when missing; the detail is masked in the log but passed
            // unmasked to the exception.
            val errorCode = msg.data.getInt("errorCode", 0)
            val message = ("handleCallback completeExceptionally " + msg.what + " id=" + msg.arg1 + "_")
                    .plus(msg.arg2)
                    .plus(" time=")
                    .plus(currentTime)
                    .plus(" code=")
                    .plus(errorCode)
                    .plus(" message=\'")
                    .plus(LogUtil2.mask(failureDetail))
                    .plus("\'")
            LogUtil2.warn("MelodyMessengerClientHelper", message)
            return future.completeExceptionally(ErrorFactory.create(errorCode, failureDetail))
        }
    }

    @JvmStatic
    fun sendRequest(what: Int, data: Bundle?, callback: Handler.Callback?): ResponseFuture {
        val msg = Message.obtain()
        msg.what = what
        msg.arg1 = pid
        msg.arg2 = requestIds.incrementAndGet()
        msg.data = data
        val future = ResponseFuture(msg.arg2)
        val pendingCallback = PendingRequest(what, future, callback)
        // Queuing and registering happen under one lock, so flushQueue never polls this message
        // before its PendingRequest is stored.
        synchronized(lock) {
            messageQueue.offer(msg)
            pendingRequests.put(msg.arg2, pendingCallback)
            future
        }.also {
            // Sends at once when connected; otherwise the message waits for onServiceConnected.
            flushQueue()
        }
        return future
    }

    @JvmStatic
    fun flushQueue() {
        // Read once, so every message drained in this call goes to the same messenger.
        val messenger = serviceMessenger ?: return

        while (true) {
            // Each message is polled under lock but posted outside it; pending is null when no
            // request is registered under its id.
            val nextMessage = synchronized(lock) {
                messageQueue.poll()?.let { msg ->
                    val callback = pendingRequests.get(msg.arg2)
                    Pair(msg, callback)
                }
            } ?: break

            val msg = nextMessage.first
            val pending = nextMessage.second

            handlerExecutor.execute(TaskRunner(msg, messenger, pending, 17))
        }
    }

    @JvmStatic
    fun query2(
        context: Context,
        partitionCode: Int,
        queryParams: Map<String, String>?
    ): Cursor? {
        // Appends the partition code to the base Uri: code 7 gives base/7, and params a=1 then
        // give base/7?a=1, each value encoded by appendQueryParameter.
        var uri = (uriLazy.value as Uri).buildUpon().appendEncodedPath(partitionCode.toString()).build()
        queryParams?.takeIf { it.isNotEmpty() }?.forEach { (key, value) ->
            uri = uri.buildUpon().appendQueryParameter(key, value).build()
        }

        // Without a connected device no query runs; the masked Uri is logged and null returned.
        if (ConnectionObserverHub.isDeviceConnected()) {
            val startTime = SystemClock.uptimeMillis()
            val cursor = context.contentResolver.query(uri, null, null, null, null)
            val duration = SystemClock.uptimeMillis() - startTime

            // In debuggable builds, a main-thread query over 8 ms is logged as a warning with an
            // exception, so the log carries the calling stack.
            if (duration > 8L && LogUtil2.isDebuggable() && Looper.myLooper() == Looper.getMainLooper()) {
                val crashException = ErrorFactory.create(
                    0,
                    "query $partitionCode time=$duration on the main thread"
                )
                LogUtil2.log(Log.WARN, "MelodyMessengerClientHelper", "query $partitionCode time=$duration", crashException)
            } else {
                LogUtil2.debug("MelodyMessengerClientHelper") { "query $partitionCode time=$duration" }
            }
            return cursor
        } else {
            LogUtil2.warn("MelodyMessengerClientHelper", "query $partitionCode failed ".plus(LogUtil2.mask(uri.toString())))
            return null
        }
    }

    @JvmStatic
    fun queryValue(
        context: Context,
        partitionCode: Int,
        queryParams: Map<String, String>?,
        transformer: Function<in String, out Any?>
    ): Any? {
        return queryList(context, partitionCode, queryParams, transformer).firstOrNull()
    }

    @JvmStatic
    fun queryList(
        context: Context,
        partitionCode: Int,
        queryParams: Map<String, String>?,
        transformer: Function<in String, out Any?>
    ): List<Any?> {
        // use closes the cursor on every path, including the early return and exceptions; a null
        // cursor gives an empty list.
        query2(context, partitionCode, queryParams).use { cursor ->
            if (cursor != null && cursor.moveToFirst()) {
                val resultList = ArrayList<Any?>(cursor.count)
                val valueIndex = cursor.getColumnIndex("value")
                do {
                    val cursorValue = cursor.getString(valueIndex) ?: ""
                    val transformedValue = transformer.apply(cursorValue)
                    resultList.add(transformedValue)
                } while (cursor.moveToNext())
                return resultList
            }
            return emptyList()
        }
    }

    @JvmStatic
    fun sendRequest(what: Int, data: Bundle?, resultType: Type): CompletableFuture<Any?> {
        val responseFuture = sendRequest(what, data, null as Handler.Callback?)
        // The reply Bundle is converted by BundleValueParser for resultType, and a failed request
        // fails the returned future; cancelling that returned future does not cancel the
        // ResponseFuture.
        return responseFuture.thenApply(BundleValueParser(11, resultType))
    }

    @JvmStatic
    fun cancelRequest(requestId: Int) {
        // Only requests registered with a callback are cancelled remotely; the cancel request
        // itself has none, so cancelling it sends nothing further.
        synchronized(lock) {
            val callback = pendingRequests.get(requestId)
            if (callback?.callback == null) {
                return
            }
        }
        LogUtil2.debug("MelodyMessengerClientHelper") { "cancelRequest $requestId" }
        val data = Bundle().apply {
            putInt("value", requestId)
        }
        // Sends code 1001 with the id under "value"; the reply goes to BundleResultFunction.
        sendRequest(1001, data, null).whenComplete(BundleResultFunction(requestId, 1)::invoke)
    }

    @JvmStatic
    fun unbind(context: AppCompatActivity) {
        val count = bindCount.decrementAndGet()
        if (count == 0) {
            val applicationContext = context.applicationContext
            applicationContext.unbindService(serviceConnection)
            // pendingRemoval is created at most once, and only when the package name differs from
            // the process name.
            if (pendingRemoval == null && !TextUtils.equals(
                    applicationContext.packageName,
                    Logger2.getProcessName(applicationContext)
                )
            ) {
                pendingRemoval = CategoryVersionPair(5);
            }
            pendingRemoval?.let {
                // Posted each time the count reaches 0 and removed by bind if the count rises
                // again within 30 seconds.
                handlerExecutor.getHandler().postDelayed(it, 30000);
            }
        }
        LogUtil2.debug("MelodyMessengerClientHelper") { "unbind" }
    }
}
