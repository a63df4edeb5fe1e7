package app.detail

import android.os.Bundle
import android.os.SystemClock
import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.media3.session.W_2
import androidx.media3.session.d0_2
import androidx.media3.session.f0_2
import androidx.media3.session.k0_2
import androidx.media3.session.legacy.e_2
import androidx.media3.session.m_2
import app.async.LiveDataHelper
import app.async.MelodyThreads
import app.discovery.DiscoveryTask
import app.dispatch.DispatchTask
import app.ai.helpers.AiTranslationUtils
import app.helper.FeatureSwitch
import app.bluetooth5.ServiceLocator
import app.map.ValueMapper
import app.media.util.NullChecks
import app.media.util.ResultAcceptor
import app.playback.PlaybackSourceList
import app.source.Extra
import app.source.Key
import app.source.Source
import app.devicecard4.WhitelistRepository
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.oplus.melody.app.discovery.DiscoveryDialogViewModel
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem
import java.util.Optional
import kotlin.jvm.internal.Ref

/**
 * One Runnable for several jobs. Type picks the job, and target, data, extra and result are cast
 * differently for each.
 */
class DetailTask(
    private val target: Any?,
    private val data: Any?,
    private val extra: Any?,
    private val result: Any?,
    private val type: Int
) : Runnable {
    /**
     * Type 1. The query is dropped and the extras land in the result slot.
     */
    constructor(session: W_2, controller: f0_2.d_2, callback: e_2, query: String, extras: Bundle) : this(
        session,
        controller,
        callback,
        extras,
        1
    )

    /**
     * Type 2. The controller is dropped; text goes to data, extras to extra, and the callback to
     * result.
     */
    constructor(session: d0_2, controller: f0_2, text: String, extras: Bundle, callback: m_2) : this(
        session,
        text,
        extras,
        callback,
        2
    )

    /**
     * Type 4. The runner goes to extra and the earphone to result.
     */
    constructor(
        viewModel: DiscoveryDialogViewModel,
        runner: DiscoveryDialogViewModel.TaskRunner,
        text: String,
        earphone: EarphoneDTO
    ) : this(viewModel, text, runner, earphone, 4)

    override fun run() {
        when (type) {
            0 -> {
                val manager = target as DetailMainRecyclerViewManager
                val address = data as String
                val dto =
                    EarphoneRepository2.getInstance().getEarphoneByAddress(address)
                // Unknown address: log it and leave the list untouched.
                if (dto == null) {
                    androidx.media3.session.t_2.j(
                        StringBuilder("refreshListView earphone is null, mac="),
                        address,
                        "DetailMainRecyclerViewManager"
                    )
                    return
                }

                // false when ServiceLocator has no instance or the check maps to null.
                val booleanValue = Optional.ofNullable(ServiceLocator.Provider.getInstance())
                    .map(SupportCheckFunction(dto, 0)).orElse(false) as Boolean
                val function = extra as WhitelistConfigDTO.Function
                val zendeDexSupport = DetailMainRecyclerViewManager.isZendeDexSupport(function, dto)
                val autoSwitchLinkSupport =
                    DetailMainRecyclerViewManager.isAutoSwitchLinkSupport(function, manager.itemList)
                val earTranslateSupported = AiTranslationUtils.isEarTranslateSupported(AppContext.application)
                val productId = dto.getProductId()
                val name = dto.getName()
                var feedbackSupported = false
                // Feedback stays false unless the switch is on and both the config and its
                // function exist, with false as the parse fallback.
                if (FeatureSwitch.isEnabled()) {
                    val config = WhitelistRepository.getInstance().getConfig(productId, name)
                    if (config != null) {
                        val configFunction = config.getFunction()
                        if (configFunction != null) {
                            feedbackSupported = BooleanUtils.parseBoolean(configFunction.getFeedback(), false)
                        }
                    }
                }
                val hasHiQualityV2 = HiQualityAudioItem.hasHiQualityV2(function)
                // All lookups run on this thread. Only the list update is posted to the main
                // thread.
                MelodyThreads.runOnMain(
                    SettingInfosUpdater(
                        manager,
                        result as WhitelistConfigDTO,
                        dto,
                        zendeDexSupport,
                        booleanValue,
                        autoSwitchLinkSupport,
                        earTranslateSupported,
                        feedbackSupported,
                        hasHiQualityV2
                    )
                )
                return
            }
            1 -> {
                val session = target as W_2
                val controller = data as f0_2.d_2
                val callback = extra as e_2
                // When this check fails, the callback receives null and nothing else runs.
                if (!session.u.m(controller, 50005)) {
                    callback.f(null)
                    return
                }
                val controllerCallback = controller.d
                // Check not null
                NullChecks.checkNotNull(
                    controllerCallback
                )
                val callbackImpl = controllerCallback as W_2.a_2
                // The add is done while holding the lock on the callback's a field.
                synchronized(callbackImpl.a) {
                    callbackImpl.c.add(W_2.b_2())
                }
                throw null as Throwable
            }
            2 -> {
                val session = target as d0_2
                val task = DispatchTask(
                    session, result as m_2,
                    data as String, (extra as Bundle)
                )
                // The work runs on the session's executor, not on this thread.
                session.e.execute(task)
                return
            }
            3 -> {
                val acceptor = extra as ResultAcceptor
                val future = result as ListenableFuture<*>
                val released = (target as k0_2).k()
                val settable = data as SettableFuture<Any?>
                // settable is always completed. It gets null when released or when the acceptor
                // succeeds, and the error otherwise. Catching Throwable leaves no path where it
                // stays pending.
                if (released) {
                    settable.set(null)
                } else {
                    try {
                        acceptor.accept(future)
                        settable.set(null)
                    } catch (throwable: Throwable) {
                        settable.setException(throwable)
                    }
                }
                return
            }
            4 -> {
                val viewModel = target as DiscoveryDialogViewModel
                val text = data as String
                val task = DiscoveryTask(1, viewModel, result as EarphoneDTO, text)
                (extra as DiscoveryDialogViewModel.TaskRunner).post(task)
                return
            }
            5 -> {
                val ref = target as Ref.BooleanRef
                // Only the first run maps and publishes. Clearing the flag makes later runs
                // no-ops.
                if (ref.element) {
                    val value = (data as LiveData<*>).value
                    // Despite the name, this is an uptimeMillis value, used as the start time for
                    // logMapping.
                    val elapsedRealtime = SystemClock.uptimeMillis()
                    val apply = (extra as ValueMapper).apply(value)
                    LiveDataHelper.updateValue(
                        result as MutableLiveData<Any?>,
                        apply
                    )
                    LiveDataHelper.logSlowDetail(
                        elapsedRealtime,
                        "map first",
                        value,
                        apply
                    )
                    ref.element = false
                }
                return
            }
            6 -> {
                val apply = SystemClock.uptimeMillis()
                val mapper = target as ValueMapper
                val input = data
                val apply2 = mapper.apply(input)
                // A null mapping result is not published, but the flag below is cleared either
                // way.
                if (apply2 != null) {
                    LiveDataHelper.updateValue(
                        result as MutableLiveData<Any?>,
                        apply2
                    )
                    LiveDataHelper.logSlowDetail(
                        apply,
                        "mapNotNull",
                        input,
                        apply2
                    )
                }
                val ref = extra as Ref.BooleanRef
                ref.element = false
                return
            }
            else -> {
                // pair must hold an Int first and a Source.Info second, or the casts throw.
                val forwarder = target as PlaybackSourceList.EventForwarder
                val eventListener = forwarder.outer.eventListener
                val pair = data as Pair<*, *>
                eventListener.notifyLoad(
                    pair.first as Int,
                    pair.second as Source.Info,
                    extra as Key,
                    result as Extra
                )
                return
            }
        }
    }
}
