/*
 * A two-argument function with two modes chosen by the constructor, kept in kind: kind 0 is the
 * remapping function for a FutureCache entry, kind 1 handles the result of an SPP connect attempt.
 * The fields dataSource and callback are typed Any and mean different things per mode: a future
 * supplier and the owning FutureCache for kind 0, a ToneType.ScenarioType and a
 * LeAudioConnectHelper.ConnectCallback for kind 1. In kind 0, o2 is the current entry; in kind 1,
 * o1 is the connect result and o2 the failure.
 */
package app.async

import android.os.SystemClock
import app.bluetooth7.CallbackRunnable
import app.bluetooth7.LeAudioConnectHelper
import app.bluetooth7.ToneType
import app.func.TwoArgFunction
import app.logging2.CallbackTask
import meltetec.TaskRunnable
import com.oplus.melody.app.discovery.DeviceInfoMapper
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import pool.Supplier2
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

class SppConnectCallback : TwoArgFunction {
    val kind: Int

    val retry: Boolean

    val address: String

    val dataSource: Any

    val callback: Any?

    constructor(retry: Boolean, address:String, dataSource: Supplier2<*>, callback: FutureCache)  {
        // Mode 0: used when computing a FutureCache entry; retry here controls whether expiry is
        // honored.
        kind = 0
        this.retry = retry
        this.address = address
        this.dataSource = dataSource
        this.callback = callback
    }

    constructor(address: String, retry: Boolean, dataSource: ToneType.ScenarioType, callback: LeAudioConnectHelper.ConnectCallback?) {
        // Mode 1: used as a completion handler for a connect attempt; retry here controls whether
        // a failure triggers TaskRunnable(10).
        kind = 1
        this.address = address
        this.retry = retry
        this.dataSource = dataSource
        this.callback = callback
    }

    override fun invoke(o1: Any?, o2:Any?): Any? {
        when(kind) {
            0 -> {
                // The entry is rebuilt when absent or failed, and also when expired unless retry
                // is true; with retry, an expired but successful future is kept. The returned
                // entry replaces the cached one.
                var entry: FutureCache.CacheEntry? = o2 as FutureCache.CacheEntry?

                // 过期时重建
                if (entry == null || entry.future.isCompletedExceptionally ||
                    !retry && entry.expireTimeMillis <= SystemClock.uptimeMillis()
                ) {
                    LogUtil2.verbose("MelodyCompletableFutureCache", "compute new $address")
                    // A new entry wraps a fresh future from the supplier and uses the cache's
                    // ttlMillis as its lifetime.
                    entry = FutureCache.CacheEntry(
                        (dataSource as Supplier2<*>).get() as CompletableFuture<*> ,
                        (callback as FutureCache).ttlMillis
                    )
                }
                return entry
            }
            else -> {
                // A null result gives status -1, which is treated as a failure below.
                val status = if(o1 == null) -1 else (o1 as EarphoneAddressStatus).setCommandStatus
                val error = o2 as Throwable?
                LogUtil2.trace("m_spp_le.LeAudioConnectSppManager",
                    "retryConnectSpp.whenComplete, status: $status, addr: $address", error)

                val status2: Int
                if (retry && (status != 0 || error != null)) {
                    // Runs only in retry mode and only on failure, that is a non-zero status or an
                    // error.
                    MelodyThreads.runOnMain(TaskRunnable(10))
                }
                DeviceInfoMapper.logConcat(
                    "retryConnectSpp.callback, addr: ", LogUtil2.maskAddress(this.address),
                    "m_spp_le.LeAudioConnectSppManager"
                )
                // The connect callback is always posted, with a 2000 ms delay, whatever the
                // outcome, carrying the raw status.
                MelodyThreads.Holder.mainHandler.postDelayed(
                    CallbackRunnable(
                        callback as LeAudioConnectHelper.ConnectCallback?,
                        address,
                        status,
                        0
                    ), TimeUnit.SECONDS.toMillis(2.toLong())
                )
                // Maps status to 2 for 0 and to -2 for anything else, including -1. Example:
                // status 3 gives -2.
                status2 = if (status == 0) 2 else -2
                // The CallbackTask is queued on the common pool at once, not delayed, together
                // with the scenario kind taken from dataSource.
                ForkJoinPool.commonPool().execute(
                    CallbackTask(
                        this.address,
                        (this.dataSource as ToneType.ScenarioType).kind, status2, 1
                    )
                )
            }
        }
        // Mode 1 has no result of its own, so Unit is returned.
        return Unit
    }

}
