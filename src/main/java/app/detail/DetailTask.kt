/*
 * Runnable whose four untyped slots mean something different for each type. Type 0 computes an
 * earphone's feature flags and posts a settings-list update to the main thread. Type 4 queues a
 * discovery task. Types 5 and 6 map a value into a MutableLiveData and clear a shared BooleanRef,
 * and type 5 maps only while that flag is still set.
 */
package app.detail

import android.os.Bundle
import android.os.SystemClock
import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.async.LiveDataHelper
import app.async.MelodyThreads
import app.discovery.DiscoveryTask
import app.ai.helpers.AiTranslationUtils
import app.helper.FeatureSwitch
import app.bluetooth5.BluetoothService2
import androidx.arch.core.util.Function as ValueMapper
import app.bluetooth5.BluetoothService2.ServiceLocator
import app.devicecard4.WhitelistRepository
import lookup.KeyedLookupFunction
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
 * For types other than 0, 4, 5 and 6, run does nothing.
 */
class DetailTask(
    private val target: Any?,
    private val data: Any?,
    private val extra: Any?,
    private val result: Any?,
    private val type: Int
) : Runnable {
    /**
     * Fills the slots for type 4: view model as target, text as data, runner as extra and earphone
     * as result.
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
                // For an unknown address it logs and returns, and the list is left untouched.
                if (dto == null) {
                    androidx.media3.session.EarphoneFieldFunction.appendSanitizedAndLog(
                        StringBuilder("refreshListView earphone is null, mac="),
                        address,
                        "DetailMainRecyclerViewManager"
                    )
                    return
                }

                // Asks the Bluetooth service, if one exists, for a per-address flag. A missing
                // service or a null answer both give false.
                val booleanValue = Optional.ofNullable(BluetoothService2.ServiceLocator.getInstance())
                    .map(KeyedLookupFunction(dto.getMacAddress(), 3)).orElse(false) as Boolean
                // For this type, extra carries the whitelist function section and result carries
                // the whole WhitelistConfigDTO.
                val function = extra as WhitelistConfigDTO.Function
                val zendeDexSupport = DetailMainRecyclerViewManager.isZendeDexSupport(function, dto, booleanValue, manager.featureIds)
                val autoSwitchLinkSupport =
                    DetailMainRecyclerViewManager.isAutoSwitchLinkSupport(function, dto)
                val earTranslateSupported = AiTranslationUtils.isEarTranslateSupported(AppContext.application)
                val productId = dto.getProductId()
                val name = dto.getName()
                var feedbackSupported = false
                // Feedback is considered only when the switch is on and a whitelist config with a
                // function section matches the product id and name. A null feedback value falls
                // back to false.
                if (FeatureSwitch.isEnabled()) {
                    val config = WhitelistRepository.getInstance().matchConfig(productId, name)
                    if (config != null) {
                        val configFunction = config.getFunction()
                        if (configFunction != null) {
                            feedbackSupported = BooleanUtils.toBoolean(configFunction.getFeedback(), false)
                        }
                    }
                }
                val hasHiQualityV2 = HiQualityAudioItem.hasHiQualityV2(function)
                // Only the UI update is posted to the main thread. Every lookup above runs on
                // whichever thread called run.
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
            4 -> {
                val viewModel = target as DiscoveryDialogViewModel
                val text = data as String
                // Does not run the discovery work here. It wraps it as a kind-1 DiscoveryTask and
                // posts it through the runner.
                val task = DiscoveryTask(1, viewModel, result as EarphoneDTO, text)
                (extra as DiscoveryDialogViewModel.TaskRunner).post(task)
                return
            }
            5 -> {
                val ref = target as Ref.BooleanRef
                // The flag makes this a one-shot. After the first mapping it is false, so later
                // runs do nothing until something sets it again.
                if (ref.element) {
                    val value = (data as LiveData<*>).value
                    // The start time is read before the mapper runs, so logSlowDetail can include
                    // the mapper's cost.
                    val elapsedRealtime = SystemClock.uptimeMillis()
                    val apply = (extra as ValueMapper<Any?, Any?>).apply(value)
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
                // The start time is taken before the mapping, for logSlowDetail.
                val apply = SystemClock.uptimeMillis()
                val mapper = target as ValueMapper<Any?, Any?>
                val input = data
                val apply2 = mapper.apply(input)
                // A null mapping is dropped. The LiveData keeps its previous value and nothing is
                // logged.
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
                // The flag is cleared even when nothing was posted. A type 5 task guarded by the
                // same BooleanRef would then skip its mapping.
                ref.element = false
                return
            }
        }
    }
}
