package n0

import app.device.DeviceUtils as AppDeviceUtils
import event.AnalyticsEventBuilder
import app.device2.BtLog
import app.layout.EarphoneBasicInfo
import app.obveto.AutoSwitchLinkVO
import app.oneshot.EarStatusInfo
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener

// Shared implementation of several callbacks; the value of kind selects the behaviour.
class EarphoneFieldMapper(@JvmField val kind: Int) : ListenerSet.Event<AnalyticsListener>, androidx.arch.core.util.Function<Any?, Any?>,
    com.google.common.base.Function<Any?, Any?> {
    override fun apply(o: Any?): Any? {
        // Only case 18 accepts a null o; the other cases cast it as non-null and throw on null.
        return when (kind) {
            16 -> (o as EarphoneDTO).hearingEnhanceUsageStatus
            17 -> (o as EarphoneDTO).earStatus
            18 -> {
                val dto = o as EarphoneDTO?
                if (dto != null && dto.earStatus != null && dto.isDeviceBonded) {
                    EarStatusInfo(dto.macAddress, dto.earStatus)
                } else {
                    null
                }
            }
            19 -> EarphoneBasicInfo(o as EarphoneDTO)
            20 -> (o as EarphoneDTO).obveToSwitchStatus
            22 -> AutoSwitchLinkVO(o as EarphoneDTO)
            26 -> (o as EarphoneDTO).codecType
            else -> throw IllegalArgumentException("Unknown kind $kind")
        }
    }

    companion object {
        /**
         * Computes (value - offset) * scale + shift; e.g. (5 - 1) * 2 + 3 = 11.
         */
        @JvmStatic
        fun rescale(value: Float, offset: Float, scale: Float, shift: Float): Float =
            (value - offset) * scale + shift

        @JvmStatic
        fun putDeviceParams(builder: AnalyticsEventBuilder, value: String?, key: String?, paramValue: String?, deviceValue: String?): String? {
            // The caller's pair goes in first, then the phone's name and the device key; the app
            // version is returned for the caller to put.
            builder.put(key, value)
            builder.put(AppDeviceUtils.getDeviceName(), paramValue)
            builder.put(DeviceUtils.getDeviceKey(), deviceValue)
            return AppDeviceUtils.getCachedValue()
        }

        @JvmStatic
        fun warnWithNumber(prefix: String?, number: Int, tag: String?) {
            BtLog.logWarning(tag, StringBuilder(prefix).append(number).toString())
        }
    }

    // The listener callbacks do nothing here; only the cast and null check remain.
    override fun invoke(o: AnalyticsListener) {
        o.javaClass
    }

    /**
     * Secondary constructors drop the event and extra values; only the selector reaches kind.
     */
    constructor(event: AnalyticsListener.EventTime?, index: Int) : this(index)

    constructor(event: AnalyticsListener.EventTime?, intValue: Int, longValue: Long) : this(4)

    constructor(event: AnalyticsListener.EventTime?, intValue: Int, firstLong: Long, secondLong: Long) : this(3)

    constructor(event: AnalyticsListener.EventTime?, longValue: Long) : this(10)

    constructor(event: AnalyticsListener.EventTime?, longValue: Long, intValue: Int) : this(5)

    constructor(event: AnalyticsListener.EventTime?, value: Any?, index: Int) : this(index)

    constructor(event: AnalyticsListener.EventTime?, first: Any?, second: Any?, index: Int) : this(index)

    constructor(event: AnalyticsListener.EventTime?, flag: Boolean) : this(9)
}
