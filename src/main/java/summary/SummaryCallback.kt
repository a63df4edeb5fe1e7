package summary

import app.bind.BindResult
import app.util.SharedUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneButtonConfig
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository

/**
 * Told the outcome of a summary start or stop that an earphone click asked for: a started or
 * stopped summary is tracked as an ear control event of the device ([earStatusType],
 * [clickType], [settingValue]); any other outcome is logged.
 */
class SummaryCallback(
    @JvmField val repository: EarphoneRepository?,
    @JvmField val device: EarphoneDTO?,
    @JvmField val config: EarphoneButtonConfig?,
    @JvmField val earStatusType: Int,
    @JvmField val clickType: Int,
    @JvmField val settingValue: String?
) : (BindResult) -> Unit {
    override fun invoke(result: BindResult) {
        if (result == BindResult.START_SUMMARY_SUCCESS || result == BindResult.STOP_SUMMARY_SUCCESS) {
            SharedUtils.trackFunEarControl(
                device?.macAddress, device?.productId, earStatusType, clickType, device?.name, settingValue
            )
        } else {
            LogUtil2.w("AISummaryHelper", "summary request result $result")
        }
    }
}
