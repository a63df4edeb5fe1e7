/*
 * Packs three unrelated callbacks into one two-argument function, chosen by switchIndex, each
 * reading captured and flag as its own state. Branch 0 records a switching change on a
 * CollectLogsRepository, schedules follow-up work on the main thread, publishes a copy of the
 * transfer state and then resets it. Branch 1 resolves a preference value. Any other index is one
 * fold step over coroutine context elements, with captured holding the leftover context to merge
 * from.
 */
package collectlogs

import com.oplus.melody.common.data.BtEventData
import app.async.FeatureOptions
import app.async.MelodyThreads
import app.ai.helpers.CachedSharedPreferences
import app.device.sync.SwitchActionRunnable
import app.dispatch4.EarphoneActionTask
import app.logcollect.TransferState
import app.messages.CollectLogsFunctionTask
import com.oplus.melody.app.discovery.DeviceInfoMapper
import com.oplus.melody.common.util.ActionRunnable
import com.oplus.melody.common.util.LogUtil2
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CopyableThreadContextElement

/**
 * captured must match the branch: a CollectLogsRepository for 0, a CachedSharedPreferences for 1,
 * and a Ref.ObjectRef of CoroutineContext otherwise; a wrong type throws ClassCastException in
 * invoke.
 */
class CollectLogsFunction(
    val captured: Any?,
    val flag: Boolean,
    val switchIndex: Int
) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (switchIndex) {
            0 -> {
                // p1 must be a non-null Boolean here; a null or any other type throws
                // ClassCastException.
                val switching = p1 as Boolean
                val repository = captured as CollectLogsRepository
                repository.collectLogsDTO.isSwitching = switching
                LogUtil2.debug("CollectLogsRepository", CollectLogsFunctionTask(2, switching))
                if (switching) {
                    MelodyThreads.MainThread.handler.postDelayed(ActionRunnable(16, repository), 3000L)
                } else {
                    val mac = CollectLogsManager.instance.deviceMac
                    // Without SPP over LE support only logConcat is called with the masked
                    // address; otherwise the EarphoneActionTask goes to the common ForkJoinPool.
                    // The delayed SwitchActionRunnable below is posted in both cases.
                    if (!FeatureOptions.isSppOverLeSupported()) {
                        DeviceInfoMapper.logConcat(
                            "directDisconnectSpp.isSppOverLeSupport=false, addr: ",
                            LogUtil2.maskAddress(mac),
                            "m_spp_le.LeAudioConnectSppManager"
                        )
                    } else {
                        ForkJoinPool.commonPool().execute(EarphoneActionTask(mac, 6))
                    }
                    // TimeUnit.MILLISECONDS.toMillis(100L) is simply 100, so this runs 100 ms
                    // later.
                    MelodyThreads.MainThread.mainHandler
                        .postDelayed(SwitchActionRunnable(1, flag), TimeUnit.MILLISECONDS.toMillis(100L))
                }
                // The copy is published before the DTO is replaced, so observers hold a snapshot
                // that the reset on the next lines cannot alter.
                val copy = BtEventData.copyOf(repository.collectLogsDTO, TransferState::class.java)
                repository.collectLogsLiveData.setValueIfChanged(copy)
                repository.collectLogsDTO = TransferState()
                Unit
            }
            1 -> {
                val key = p1 as String
                // A non-null p2 wins over storage; for example, p2 = false returns false without
                // reading the key. Only a null p2 reads the key, with flag as the default.
                if (p2 == null) {
                    (captured as CachedSharedPreferences).delegate.getBoolean(key, flag)
                } else {
                    p2
                }
            }
            else -> {
                val acc = p1 as CoroutineContext
                val element = p2 as CoroutineContext.Element
                // Copyable elements still keyed in leftover are removed from it and merged with
                // the leftover one. Otherwise they are added as a child copy when flag is set.
                if (element !is CopyableThreadContextElement<*>) {
                    acc + element
                } else {
                    @Suppress("UNCHECKED_CAST")
                    val leftover = captured as Ref.ObjectRef<CoroutineContext>
                    // A hit means the leftover context carries an element under this key too.
                    val newElement = leftover.element[element.key]
                    if (newElement == null) {
                        acc + if (flag) element.copyForChild() else element
                    } else {
                        // Removing the key means each leftover element is merged at most once;
                        // whatever is still in leftover after the fold was never matched.
                        leftover.element = leftover.element.minusKey(element.key)
                        acc + element.mergeForChild(newElement)
                    }
                }
            }
        }
    }
}
