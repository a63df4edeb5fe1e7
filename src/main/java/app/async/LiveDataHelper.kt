/*
 * Builds derived LiveData as MediatorLiveData chains (dedup, filter, mapping on a chosen executor,
 * a one-shot switch map) and registers or removes observers on the main thread through
 * LiveDataRecord. Writes to derived values go through setValueSafely, which sets directly on the
 * main thread and otherwise posts to the MelodyThreads main handler, so values produced off the
 * main thread land on a later main-loop turn. The executor-based mappers share a first flag,
 * guarded by the result object, so the mapping of the source's initial value never overwrites a
 * value from a later update. logSlow and logSlowDetail time callbacks and report the slow ones.
 */
package app.async

import android.os.SystemClock
import androidx.annotation.AnyThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.devicecard3.ActionRunnable
import java.util.function.Function
import app.tasks.ValueTask
import com.oplus.melody.common.util.LogUtil2
import java.util.concurrent.Executor
import java.util.function.Predicate

object LiveDataHelper {
    /**
     * One shared instance for all the Direct helpers and for observe, observeForeverDirect and
     * observeOnMainThread, so LiveDataRecords made with the same live data and observer compare
     * equal.
     */
    val directExecutor = DirectExecutor(0)

    /** 当前值等于ifValue时才设置为value */
    @JvmStatic
    fun setValueIfMatch(liveData: MutableLiveData<String?>?, ifValue:String?, value: String?) {
        // Uses equals, so a null ifValue matches a live data whose value is null or was never set.
        if(liveData != null && liveData.value == ifValue ) {
            liveData.setValueSafely(value)
        }
    }

    /** 跟distinctUntilChanged()类似, 但是LiveData() */
    @JvmStatic
    fun <T> distinctUntilChanged(liveData: LiveData<T>): MediatorLiveData<T?> {
        val merged = MediatorLiveData<T?>()
        // Lets the first value through even when it equals the mediator's current (unset) value,
        // for sources that start uninitialized.
        var first = true
        if (liveData.isInitialized) {
            merged.setValueSafely(liveData.value)
            first = false
        }
        // Once the mediator becomes active the source re-delivers its current value; because that
        // value was seeded above, the check drops the repeat. Example: source values "a", "a", "b"
        // reach observers as "a", "b".
        merged.addSource(liveData) { v: T ->
            if (!first && (v === merged.value || v == null && merged.value == null || v != null && v == merged.value)) {
                return@addSource
            }
            merged.setValueSafely(v)
            first = false
        }
        return merged
    }

    /**
     * 跟Stream.filter()类似, 但是LiveData
     */
    @JvmStatic
    fun <T> filter(liveData: LiveData<T>, predicate: Predicate<T?>): MediatorLiveData<T?> {
        // The initial value is tested synchronously on the caller's thread and timed; a passing
        // value may be set again when the source re-delivers it on activation, since no dedup is
        // done here.
        val merged = MediatorLiveData<T?>()
        if (liveData.isInitialized) {
            val t = liveData.value
            val start = SystemClock.uptimeMillis()
            if (predicate.test(t)) {
                merged.setValueSafely(t)
            }
            logSlow(start, "filter first", t)
        }
        merged.addSource(liveData) { v: T ->
            if (predicate.test(v)) {
                merged.setValueSafely(v)
            }
        }
        return merged
    }

    /**
     * 将liveData上的value转为新的对象.
     * 比[Transformations.map]多一个executor参数, 可以在任意executor上执行mapper的任务
     */
    @JvmStatic
    fun <T, R> transformOnExecutor(
        liveData: LiveData<T>,
        executor: Executor,
        mapper: Function<in T?, out R?>
    ): MediatorLiveData<R?> {
        // Shared by both executor tasks below; once a source update has been published it stays
        // false, so the initial mapping can no longer win.
        var first = true
        val merged = MediatorLiveData<R?>()
        if (liveData.isInitialized) {
            // Maps liveData.value as read when the task runs on the executor, not as it was at the
            // time of this call.
            executor.execute {
                val r = mapper.apply(liveData.value)
                // 观察者尚未给出值时才使用初始值
                synchronized(merged) {
                    if (first) {
                        first = false
                        merged.setValueSafely(r)
                    }
                }
            }
        }
        merged.addSource(liveData) { t: T ->
            executor.execute {
                val r = mapper.apply(t)
                synchronized(merged) {
                    // Clears first under the same lock, so an initial mapping that finishes after
                    // an update is discarded. Example: initial mapping takes 50 ms, an update
                    // finishes in 5 ms; observers see only the update. Results are published in
                    // the order tasks finish, which matches source order only on a serial
                    // executor.
                    first = false
                    merged.setValueSafely(r)
                }
            }
        }
        return merged
    }

    /**
     * 将liveData上的value转为新的对象.
     * 比[Transformations.map]多一个executor参数, 在串行线程上执行mapper的任务
     */
    @JvmStatic
    fun <T, R> transformOnSerialThread(
        liveData: LiveData<T>,
        mapper: Function<in T?, out R?>
    ): MediatorLiveData<R?> {
        // Runs every mapping on the shared serial thread, so results keep the order of source
        // values.
        return transformOnExecutor(liveData, MelodyThreads.Holder.serialThread, mapper)
    }

    @JvmStatic
    fun <T, R> switchMapOnExecutor(
        liveData: LiveData<T>,
        executor: Executor,
        mapper: Function<in T?, out LiveData<R?>?>
    ): MediatorLiveData<R?> {
        var first = true
        val merged = MediatorLiveData<R?>()
        if (liveData.isInitialized) {
            executor.execute {
                // Unlike Transformations.switchMap, only the current value of the returned
                // LiveData is read once; later changes of that inner LiveData are not observed,
                // and a null LiveData gives a null value.
                val r = mapper.apply(liveData.value)?.value
                // 观察者尚未给出值时才使用初始值
                synchronized(merged) {
                    if (first) {
                        first = false
                        merged.setValueSafely(r)
                    }
                }
            }
        }
        merged.addSource(liveData) { t: T ->
            executor.execute {
                val r = mapper.apply(t)?.value
                synchronized(merged) {
                    first = false
                    merged.setValueSafely(r)
                }
            }
        }
        return merged
    }

    /**
     * 将liveData上的value转为LiveData.
     * 在directExecutor上执行mapper的任务
     */
    @JvmStatic
    fun <T, R> switchMapDirect(
        liveData: LiveData<T>,
        mapper: Function<in T?, out LiveData<R?>?>
    ): MediatorLiveData<R?> {
        return switchMapOnExecutor(liveData, directExecutor, mapper)
    }

    /**
     * 将liveData上的value转为新的对象.
     * 比[Transformations.map]多一个executor参数, 在directExecutor上执行mapper的任务
     */
    @JvmStatic
    fun <T, R> transformDirect(liveData: LiveData<T>, mapper: Function<in T?, out R?>): MediatorLiveData<R?> {
        return transformOnExecutor(liveData, directExecutor, mapper)
    }

    /**
     * As [transformDirect], for mappers written against androidx.arch.core.util.Function. The
     * value types are not checked, as the Java callers hold such mappers untyped.
     */
    @JvmStatic
    @JvmName("transformDirect")
    @Suppress("UNCHECKED_CAST")
    fun <T, R> transformDirectArch(liveData: LiveData<T>, mapper: androidx.arch.core.util.Function<*, *>): MediatorLiveData<R?> {
        // The cast is unchecked, so a mapper of the wrong types fails with ClassCastException only
        // when apply runs.
        val typed = mapper as androidx.arch.core.util.Function<T?, R?>
        return transformOnExecutor(liveData, directExecutor, Function { value -> typed.apply(value) })
    }

    /**
     * Maps each value of liveData on the main thread, as Transformations.map does.
     */
    @JvmStatic
    fun <T, R> map(liveData: LiveData<T>, mapper: androidx.arch.core.util.Function<in T, out R>): MediatorLiveData<R> {
        val result = MediatorLiveData<R>()
        // Sets value directly, which works because MediatorLiveData delivers source changes on the
        // main thread; there is no initial seed, so the first value appears when the result
        // becomes active.
        result.addSource(liveData) { value -> result.value = mapper.apply(value) }
        return result
    }

    /**
     * 与[.observeForeverOnMainThread]类似, 方便一次性的调用.
     * 在主线程上注册observer.
     */
    @JvmStatic
    fun <T> observeForeverSerial(liveData: LiveData<T>?, observer: Observer<T>): LiveDataRecord<T> {
        // Same as observeForeverOnMainThread with the serial thread executor stored in the record.
        return observeForeverOnMainThread(
            liveData,
            observer,
            MelodyThreads.Holder.serialThread
        )
    }

    /**
     * 在主线程上注册observer.
     */
    @JvmStatic
    fun <T> observeForeverOnMainThread(
        liveData: LiveData<T>?,
        observer: Observer<T>,
        executor: Executor
    ): LiveDataRecord<T> {
        // Each call builds a new record whose registered flag starts false; the actual
        // registration is handed to ActionRunnable(4, record) through MelodyThreads.runOnMain.
        val record = LiveDataRecord(liveData, observer, executor)
        if (record.registered.compareAndSet(false, true)) {
            MelodyThreads.runOnMain(ActionRunnable(4, record))
        } else {
            LogUtil2.warn(TAG, "observeForeverOnMainThread TWICE observer=$observer", null)
        }
        return record
    }

    @JvmStatic
    fun <T> observeForeverDirect(liveData: LiveData<T>?, observer: Observer<T>): LiveDataRecord<T> {
        // The returned record is what callers keep to unregister later through
        // removeObserverOnMainThread.
        return observeForeverOnMainThread(liveData, observer, directExecutor)
    }

    /** Registers observer forever from any thread; the record removes it again. */
    @JvmStatic
    fun <T> observe(liveData: LiveData<T>?, observer: Observer<T>): LiveDataRecord<T> {
        return observeForeverOnMainThread(liveData, observer, directExecutor)
    }

    /** The same live data, handed out read-only. */
    @JvmStatic
    fun <T> asLiveData(liveData: LiveData<T>): LiveData<T> = liveData

    @JvmStatic
    fun <T> updateValue(liveData: MutableLiveData<T>?, value: T) {
        // A null live data is ignored, and the write is posted when not on the main thread.
        liveData.setValueSafely(value)
    }

    @JvmStatic
    fun <T> observeOnMainThread(liveData: LiveData<T>?, owner: LifecycleOwner, observer: Observer<T>): LiveDataRecord<T> {
        // Lifecycle-bound variant: the record and owner go to ValueTask(21, record, owner), run
        // through MelodyThreads.runOnMain.
        val record = LiveDataRecord(liveData, observer, directExecutor)
        if (record.registered.compareAndSet(false, true)) {
            MelodyThreads.runOnMain(ValueTask(21, record, owner))
        } else {
            LogUtil2.warn(TAG, "observeOnMainThread TWICE observer=$observer", null)
        }
        return record
    }

    /** Posts the value to the live data on the main thread; a null live data is ignored. */
    @JvmStatic
    fun <T> postValue(liveData: MutableLiveData<T>?, value: T) {
        liveData.postValueOnMainThread(value)
    }

    @AnyThread
    @JvmStatic
    fun <T> MutableLiveData<T>?.postValueOnMainThread(value: T) {
        // Unlike setValueSafely this posts even when already on the main thread, so the value is
        // applied on a later main-loop turn; a null receiver does nothing.
        if (this == null) return
        MelodyThreads.Holder.mainHandler.post(ValueTask(20, this, value))
    }

    @JvmStatic
    fun <T> MutableLiveData<T>?.setValueSafely(value: T) {
        if (this == null) return
        // On the main thread the value is set at once and observers are notified before this
        // returns; elsewhere it is posted, so a read right after the call may still see the old
        // value.
        if (MelodyThreads.isMainThread()) {
            setValue(value)
            return
        }
        this.postValueOnMainThread(value)
    }

    @JvmStatic
    fun logSlowDetail(start: Long, label: String, t: Any?, r: Any?) {
        if(LogUtil2.isDebugEnabled()) {
            // Only runs when debug logging is on. Durations of 1 ms or less are ignored, 10 ms or
            // more log at info from any thread, and 2 to 9 ms log at debug only on the main
            // thread. Example: 5 ms on a background thread logs nothing, 12 ms logs at info.
            val diff = SystemClock.uptimeMillis() - start
            if(diff > 1) {
                val str = "$label thread=${Thread.currentThread().name} time=$diff ${t?.javaClass?.name}${if(r != null) " -> ${r.javaClass.name}" else ""}"
                if (diff >= 10) {
                    LogUtil2.info(TAG, str)
                } else if (MelodyThreads.isMainThread()) {
                    LogUtil2.debug(TAG, str)
                }
            }
        }
    }

    @JvmStatic
    fun logSlow(start: Long, label: String, t: Any?) {
        logSlowDetail(start, label, t, null)
    }

    private const val TAG = "LiveDataHelper"
}
