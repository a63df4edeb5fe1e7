/*
 * Supplier whose kind chooses between building a log message and registering a broadcast receiver.
 * Kind 0 reads the fragment's connection state and switching flag only when get is called, so a
 * lazy logger shows them as they are at that moment. Any other kind registers the receiver in
 * second with the filter in third on the context in first, and returns whatever IntentUtil
 * returns.
 */
package app.hearing2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import com.oplus.melody.common.util.IntentUtil
import kotlin.jvm.internal.Ref
import java.util.function.Supplier
import app.async.MelodyThreads

class ValueSupplier(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val flag: Boolean
) : Supplier<Any?> {

    override fun get(): Any? {
        return when (kind) {
            0 -> {
                // Kind 0 expects the original Int in first, the fragment in second, the Ref with
                // the displayed type in third, and the Hi-Res state in flag.
                val fragment = second as ZendeDexContentFragment
                val connectionState = fragment.mConnectionState
                val spatialType = (third as Ref.ObjectRef<*>).element
                val spatialSwitching = fragment.spatialSwitching
                "onChanged, value: ${first as Int?}, conState: $connectionState, spatialType: $spatialType, " +
                        "hiResOpen: $flag, spatialSwitching: $spatialSwitching"
            }
            else -> {
                val receiver = second as BroadcastReceiver
                val filter = third as IntentFilter
                // Receiver callbacks run on the main handler, and flag tells whether other apps
                // may send to the receiver.
                val handler = MelodyThreads.MainThread.mainHandler
                IntentUtil.registerReceiver(first as Context, receiver, filter, null, handler,
                    if (flag) Context.RECEIVER_EXPORTED else Context.RECEIVER_NOT_EXPORTED)
            }
        }
    }
}
