/*
 * A single two-argument callback class whose caseIndex picks one of several unrelated handlers,
 * each casting target and arg to the types its branch expects. Cases 0, 3, 4 and 5 take a result
 * value and a Throwable. Case 0 sets an AI summary switch, case 3 stores a DeviceState and
 * completes a future, and cases 4 and 5 resolve a box image file and complete a future with it.
 * Case 1 creates or refreshes a card value for a widget code. The fallback returns a supplied
 * value or reads a string preference. Only case 1 and the fallback return something other than
 * Unit.
 */
package app.detail2

import android.content.Context
import app.action.AddressMessageSupplier
import app.ai.helpers.CachedSharedPreferences
import app.async.LiveDataHelper
import dress.LogMessageSupplier
import app.qualifier.AcLog
import app.settings.resource.DeviceState
import viewmodel.closeable.MultiTaskHelper
import card.widget.CardDataSender
import card.widget.CardValueObserver
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.detail.dress.PersonalDressDetailViewModel
import com.oplus.melody.ui.component.detail.dress.PersonalDressViewModel
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditViewModel
import java.io.File
import java.util.concurrent.CompletableFuture

/**
 * Shared two-argument callback; [caseIndex] selects which behaviour runs.
 */
class DispatchFunction(val caseIndex: Int, val target: Any?, val arg: Any?) : (Any?, Any?) -> Any? {

    /**
     * Each branch casts target and arg without checks, so pairing a caseIndex with the wrong
     * target type fails with ClassCastException.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val accepted = first as Boolean?
                val error = second as Throwable?

                val fragment = target as AISummaryFragment
                // An error or a false acceptance both force the switch off. Only acceptance with
                // no error lets the device type decide.
                if (error != null) {
                    LogUtil2.logError("AISummaryFragment", "get accessibilityAssistantNoticeAccepted status error", error)
                    fragment.mAISummarySwitchPreference.setChecked(false)
                } else if (!accepted!!) {
                    fragment.mAISummarySwitchPreference.setChecked(false)
                } else {
                    val connectionInfo = arg as DeviceConnectionInfo
                    // Any nonzero type checks the switch; for example, type 2 gives true, and the
                    // default 0 gives false.
                    fragment.mAISummarySwitchPreference.setChecked(connectionInfo.type != 0)
                }
            }
            1 -> {
                val widgetCode = first as String
                var cardValue = second as CardDataSender.CardValue?

                if (cardValue == null) {
                    // With no existing value, a new CardValue is built from the context and widget
                    // code, and arg goes into the lazy log message.
                    LogUtil2.logLazy("MelodyCardDataSender", AddressMessageSupplier(arg as String, 27))
                    cardValue = CardDataSender.CardValue(target as Context, widgetCode)
                    EarphoneRepository2.getInstance().activeEarphoneLiveData.also {
                        // The mapped stream is passed through distinctUntilChanged before
                        // observeForeverDirect, so CardValueObserver is only told of changed
                        // DeviceStatus values. The returned record is kept on cardValue.liveData.
                        LiveDataHelper.transformDirect(it, MultiTaskHelper(1))
                            .let { LiveDataHelper.distinctUntilChanged(it) as androidx.lifecycle.LiveData<card.widget.DeviceStatus?> }
                            .let { LiveDataHelper.observeForeverDirect(it, CardValueObserver(cardValue)) }
                            .let { cardValue.liveData = it as app.async.LiveDataRecord<card.widget.DeviceStatus> }
                    }
                } else {
                    // An existing value is reused and only refreshed, so no second subscription is
                    // made for it.
                    cardValue.refreshIfStale()
                }
                return cardValue
            }
            3 -> {
                val deviceState = first as DeviceState?
                val error = second as Throwable?

                val viewModel = target as PersonalDressDetailViewModel
                val future = arg as CompletableFuture<Int>
                // deviceState is stored before the future completes with 1, so anything waiting on
                // the future sees the new state. An error completes the future exceptionally
                // instead.
                if (error == null) {
                    viewModel.deviceState = deviceState
                    future.complete(1)
                } else {
                    future.completeExceptionally(error)
                }
            }
            4 -> {
                val deviceState = first as DeviceState?
                val error = second as Throwable?

                val viewModel = target as PersonalDressViewModel
                // A null state leaves boxImageFile as it was, so the future below still completes
                // normally, with the earlier file or null.
                deviceState?.let {
                    viewModel.boxImageFile = AcLog.resolveImageFile(AppContext.context, deviceState.boxImageRes, deviceState.rootPath)
                }
                LogUtil2.logLazy("PersonalDressViewModel", LogMessageSupplier(2, deviceState, viewModel))

                (arg as CompletableFuture<File?>).complete(viewModel.boxImageFile)
            }
            5 -> {
                val deviceState = first as DeviceState?
                val error = second as Throwable?

                val viewModel = target as CarouselDressEditViewModel
                // Same flow as case 4, applied to the carousel editor view model with its own log
                // tag and message code.
                deviceState?.let {
                    viewModel.boxImageFile = AcLog.resolveImageFile(AppContext.context, deviceState.boxImageRes, deviceState.rootPath)
                }
                LogUtil2.logLazy("CarouselDressEditViewModel", LogMessageSupplier(5, deviceState, viewModel))

                (arg as CompletableFuture<File?>).complete(viewModel.boxImageFile)
            }
            else -> {
                val key = first as String
                // A non-null second value is returned as is. Otherwise the key is read from the
                // underlying preferences, with arg as the default.
                if (second == null) {
                    return (target as CachedSharedPreferences).delegate.getString(key, arg as String?)
                } else {
                    return second
                }
            }
        }
        return Unit
    }
}
