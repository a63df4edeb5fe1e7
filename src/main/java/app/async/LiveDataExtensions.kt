package app.async

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import java.util.function.Function
import java.util.concurrent.Executor

/*
 * Extension forms of the LiveDataHelper operations, for call chains.
 */

fun <T> LiveData<T>.distinctUntilChanged(): MediatorLiveData<T?> = LiveDataHelper.distinctUntilChanged(this)

fun <T, R> LiveData<T>.mapValue(mapper: Function<in T?, out R?>): MediatorLiveData<R?> =
    LiveDataHelper.transformDirect(this, mapper)

fun <T, R> LiveData<T>.switchMapOnExecutor(
    executor: Executor,
    mapper: Function<in T?, out LiveData<R?>?>
): MediatorLiveData<R?> = LiveDataHelper.switchMapOnExecutor(this, executor, mapper)

/**
 * Registers the observer on the main thread, whatever thread calls this.
 */
@Suppress("UNCHECKED_CAST")
fun <T> LiveData<out T?>.observeForeverSafely(observer: Observer<T>): LiveDataRecord<T> =
    LiveDataHelper.observeForeverDirect(this as LiveData<T>, observer)
