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
     * Returns Unit except in case 1 and the default branch, which return a value.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        when (caseIndex) {
            // An error or a false result turns the switch off; otherwise it is on only when the
            // connection type is non-zero.
            0 -> {
                val b = first as Boolean?
                val v = second as Throwable?

                val r = target as AISummaryFragment
                if (v != null) {
                    LogUtil2.logError("AISummaryFragment", "get accessibilityAssistantNoticeAccepted status error", v)
                    r.mAISummarySwitchPreference.setChecked(false)
                } else if (!b!!) {
                    r.mAISummarySwitchPreference.setChecked(false)
                } else {
                    val c = arg as DeviceConnectionInfo
                    r.mAISummarySwitchPreference.setChecked(c.type != 0)
                }
            }
            // The card value and its observer are created only on the first request; later calls
            // refresh the existing value instead.
            1 -> {
                val p = first as String
                var b = second as CardDataSender.CardValue?

                if (b == null) {
                    LogUtil2.logLazy("MelodyCardDataSender", AddressMessageSupplier(arg as String, 27))
                    b = CardDataSender.CardValue(target as Context, p)
                    EarphoneRepository2.getInstance().activeEarphoneLiveData.also {
                        LiveDataHelper.transformDirect(it, MultiTaskHelper(1))
                            .let { LiveDataHelper.distinctUntilChanged(it) as androidx.lifecycle.LiveData<card.widget.DeviceStatus?> }
                            .let { LiveDataHelper.observeForeverDirect(it, CardValueObserver(b)) }
                            .let { b.liveData = it as app.async.LiveDataRecord<card.widget.DeviceStatus> }
                    }
                } else {
                    b.refreshIfStale()
                }
                return b
            }
            // On success the state is stored and the future completes with 1; an error is passed
            // to the future unchanged.
            3 -> {
                val k = first as DeviceState?
                val e = second as Throwable?

                val v = target as PersonalDressDetailViewModel
                val p = arg as CompletableFuture<Int>
                if (e == null) {
                    v.deviceState = k
                    p.complete(1)
                } else {
                    p.completeExceptionally(e)
                }
            }
            // The error is ignored: the future always completes, with the previous box image file
            // when the state is null.
            4 -> {
                val k = first as DeviceState?
                val e = second as Throwable?

                val v = target as PersonalDressViewModel
                k?.let {
                    v.boxImageFile = AcLog.resolveImageFile(AppContext.context, k.boxImageRes, k.rootPath)
                }
                LogUtil2.logLazy("PersonalDressViewModel", LogMessageSupplier(2, k, v))

                (arg as CompletableFuture<File?>).complete(v.boxImageFile)
            }
            // Same rule as case 4: the future always completes, keeping the old box image file on
            // a null state.
            5 -> {
                val k = first as DeviceState?
                val e = second as Throwable?

                val v = target as CarouselDressEditViewModel
                k?.let {
                    v.boxImageFile = AcLog.resolveImageFile(AppContext.context, k.boxImageRes, k.rootPath)
                }
                LogUtil2.logLazy("CarouselDressEditViewModel", LogMessageSupplier(5, k, v))

                (arg as CompletableFuture<File?>).complete(v.boxImageFile)
            }
            else -> {
                // A non-null second value is returned as is; otherwise the stored string for this
                // key, with arg as the default.
                val p = first as String
                if (second == null) {
                    return (target as CachedSharedPreferences).delegate.getString(p, arg as String?)
                } else {
                    return second
                }
            }
        }
        return Unit
    }
}
