package app.async

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.mapper.ValueMapper
import java.util.concurrent.Executor

/*
 * Extension forms of the LiveDataHelper operations, for call chains.
 */

fun <T> LiveData<T>.distinctUntilChanged(): MediatorLiveData<T?> = LiveDataHelper.distinctUntilChanged(this)

fun <T, R> LiveData<T>.mapValue(mapper: ValueMapper<T?, R?>): MediatorLiveData<R?> =
    LiveDataHelper.transformDirect(this, mapper)

fun <T, R> LiveData<T>.switchMapOnExecutor(
    executor: Executor,
    mapper: ValueMapper<T?, LiveData<R?>?>
): MediatorLiveData<R?> = LiveDataHelper.switchMapOnExecutor(this, executor, mapper)

/**
 * Registers the observer on the main thread, whatever thread calls this.
 */
@Suppress("UNCHECKED_CAST")
fun <T> LiveData<out T?>.observeForeverSafely(observer: Observer<T>): LiveDataRecord<T> =
    LiveDataHelper.observeForeverDirect(this as LiveData<T>, observer)
