package app.util

import android.os.Parcel
import app.finddevice.EarphoneSafeRemind
import com.oplus.melody.common.data.WhitelistContentDO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.extractor.Extractor
import extractor.ExtractorProvider
import parsing.ContentParser
import shared.NoiseReductionResultHolder
import shared.NoiseReductionVO

class MultiModeHandler(val mode: Int) : mapping.ValueMapper, ExtractorProvider, IntentUtils.Event {

    /**
     * A wrong object type fails the cast with ClassCastException. Any mode other than 1 to 3 wraps
     * the object in EarphoneSafeRemind.
     */
    override fun apply(obj: Any?): Any? {
        when (mode) {
            // True only when safeRemindStatus is exactly 1.
            1 -> return (obj as EarphoneDTO).safeRemindStatus == 1
            2 -> return EarphoneUtils.transformEarphone(obj as EarphoneDTO)
            3 -> return (obj as WhitelistContentDO).whiteList
        }
        return EarphoneSafeRemind(obj as EarphoneDTO)
    }

    /**
     * Modes 7 and 8 get one extractor each. Every other mode falls through to a StreamExtractor.
     */
    override fun createInterceptors(): Array<Extractor> {
        when (mode) {
            7 -> return arrayOf<Extractor>(formats.ContainerExtractor())
            8 -> return arrayOf<Extractor>(formats.FragmentExtractor())
        }
        val defaultEntry = NoiseReductionVO.DEFAULT
        return arrayOf<Extractor>(formats.StreamExtractor(
            1,
            ContentParser.Factory.DEFAULT,
            DressItem((0L)),
            formats.ReaderFactory((NoiseReductionResultHolder.INSTANCE))))
    }

    override fun invoke(listener: Any?) {
        // None of these listener events needs any work here.
        when (mode) {
            10 -> {
                return
            }
            11 -> {
                return
            }
            12 -> {
                return
            }
            13 -> {
                return
            }
            14 -> {
                return
            }
            15 -> {
                return
            }
            16 -> {
                return
            }
            17 -> {
                return
            }
            18 -> {
                return
            }
            19 -> {
                return
            }
            20 -> {
                return
            }
            21 -> {
                return
            }
            22 -> {
                return
            }
            23 -> {
                return
            }
            24 -> {
                return
            }
            25 -> {
                return
            }
            26 -> {
                return
            }
            27 -> {
                return
            }
            28 -> {
                return
            }
            else -> {
                return
            }
        }
    }

    /**
     * These constructors keep only a mode. The event info and the other arguments are never
     * stored.
     */
    constructor(eventInfo: AnalyticsListener.EventTime) : this(27)

    constructor(eventInfo: AnalyticsListener.EventTime, value: Float) : this(18)

    constructor(eventInfo: AnalyticsListener.EventTime, first: Int, second: Int) : this(16)

    /**
     * Here the mode comes from the caller rather than being fixed.
     */
    constructor(eventInfo: AnalyticsListener.EventTime, extra: Int, mode: Int, flag: Byte) : this(mode)

    constructor(eventInfo: AnalyticsListener.EventTime, value: Long, mode: Int) : this(mode)

    constructor(eventInfo: AnalyticsListener.EventTime, value: Any?, mode: Int) : this(mode)

    constructor(eventInfo: AnalyticsListener.EventTime, first: Any?, second: Any?, mode: Int) : this(mode)

    constructor(eventInfo: AnalyticsListener.EventTime, enabled: Boolean) : this(25)

    constructor(eventInfo: AnalyticsListener.EventTime, enabled: Boolean, extra: Int) : this(13)

    companion object {
        // Zero is rejected with NullPointerException, not IllegalArgumentException.
        @JvmStatic
        fun checkNotZero(value: Int) {
            if (value == 0) {
                throw NullPointerException()
            }
        }

        @JvmStatic
        fun appendLong(number: Long, prefix: String?): String? {
            return StringBuilder(prefix as String).append(number as Long).toString()
        }

        @JvmStatic
        fun writeAndIterate(
            parcel: Parcel,
            header: Int,
            list: List<Any?>,
        ): Iterator<Any?> {
            parcel.writeInt(header)
            parcel.writeInt(list.size)
            return list.iterator()
        }
    }
}
