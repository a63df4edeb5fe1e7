/*
 * Maps values and runs small callbacks, with the integer kind deciding the behaviour. apply turns
 * Bluetooth DTOs into device events, upgrade info into tone-state DTOs, earphone DTOs into single
 * fields or wrappers, and media3 bundles into objects. The invoke overloads act as ListenerSet
 * events on analytics listeners; the secondary constructors fix kinds 25 to 29, none of which
 * apply handles. The companion holds independent static helpers for parcel reading, fragment
 * transactions, string building and logging.
 */
package com.oplus.melody.alive.component.clicktakephoto

import androidx.media3.common.FlagSet
import androidx.media3.common.Format
import androidx.media3.common.Label
import androidx.media3.common.MediaItem
import androidx.media3.common.Tracks
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MediatorLiveData
import bluetooth.device.DeviceEvent
import app.equalizer2.EarphoneBassState
import app.finddevice.EarphoneCapability
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.btsdk.api.data.UpgradeStateInfo
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.model.repository.personaldress.ToneStateInfoDTO
import com.oplusos.vfxmodelviewer.utils.Float3
import com.oplusos.vfxmodelviewer.utils.Float4
import com.oplus.melody.common.util.LogUtil2
import kotlin.jvm.internal.Intrinsics

/** Shared implementation of several small callbacks; [kind] selects which one runs. */
class DataMapper(@JvmField val kind: Int) : androidx.arch.core.util.Function<Any?, Any?>, com.google.common.base.Function<Any?, Any?>,
    ListenerSet.Event<Any>, ListenerSet.IterationFinishedEvent<Any> {

    /**
     * All arguments are discarded and only kind is set, so these instances carry no data from the
     * call.
     */
    constructor(eventTime: AnalyticsListener.EventTime?) : this(29)

    constructor(eventTime: AnalyticsListener.EventTime?, first: Int, second: Int, flag: Boolean) : this(27)

    constructor(eventTime: AnalyticsListener.EventTime?, text: String?) : this(26)

    constructor(eventTime: AnalyticsListener.EventTime?, flag: Boolean) : this(25)

    /**
     * Handles kinds 0, 4–10, 12, 13, 15, 18 and 19; any other kind throws
     * IllegalArgumentException. A wrong input type fails its cast with ClassCastException.
     */
    override fun apply(o: Any?): Any? {
        when (kind) {
            0 -> {
                val dto = o as BluetoothReceiveDTO<*>
                val data = dto.data
                if (data is DeviceInfo) {
                    val eventId = dto.eventId
                    // For example, event 1048632 with DeviceInfo data gives a DeviceEvent. The
                    // same event with other data, or any other event id, returns null.
                    if (eventId == 1048631 || eventId == 1048632 || eventId == 1048649) {
                        return DeviceEvent(eventId, data)
                    }
                }
                return null
            }

            4 -> {
                val info = o as UpgradeStateInfo?
                val dto = ToneStateInfoDTO()
                // A null input still returns a ToneStateInfoDTO, left with its default fields.
                if (info != null) {
                    val mAddress = info.mAddress
                    // A null address becomes an empty string.
                    dto.mAddress = mAddress ?: ""
                    dto.mUpgradeState = info.mUpgradeState
                    dto.mUpgradePercent = info.mUpgradePercent
                    dto.mUpgradeFinishStatus = info.mUpgradeFinishStatus
                }
                return dto
            }

            5 -> return EarphoneUtils.hasCapability(289, (o as EarphoneDTO).earCapability)

            6 -> return (o as EarphoneDTO).headsetConnectionState

            7 -> {
                val label = o as Label
                // For example, language "en" and value "English" give "en: English". A null part
                // is printed as "null".
                return "${label.language}: ${label.value}"
            }

            8 -> return MediaItem.SubtitleConfiguration.fromBundle(o as Bundle)

            9 -> return Format.fromBundle(o as Bundle)

            // Missing arrays are read as zero-filled ones sized by the group's length.
            10 -> return Tracks.Group.fromBundle(o as Bundle)

            12 -> return (o as EarphoneDTO).connectionState

            // Same mapping as kind 12, just as kind 15 repeats kind 6.
            13 -> return (o as EarphoneDTO).connectionState

            15 -> return (o as EarphoneDTO).headsetConnectionState

            // A null input throws NullPointerException at the non-null assertion.
            18 -> return EarphoneBassState((o as EarphoneDTO?)!!)

            19 -> return EarphoneCapability(o as EarphoneDTO)

            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }

    override fun invoke(o: Any, flags: FlagSet) {
        // Performs only the cast. Null passes, and a non-AnalyticsListener argument throws
        // ClassCastException.
        val listener = o as AnalyticsListener?
    }

    override fun invoke(o: Any) {
        // Every branch asserts non-null, so a null listener throws NullPointerException whatever
        // the kind; otherwise nothing happens.
        val listener = o as AnalyticsListener?
        when (kind) {
            25 -> listener!!
            26 -> listener!!
            27 -> listener!!
            else -> listener!!
        }
    }

    companion object {
        @JvmStatic
        fun isUpperType(type: Int): Boolean {
            // Types 1 to 3 return false and types 4 and 5 return true. Any other value, for
            // example 0, throws NullPointerException.
            if (type != 1 && type != 2 && type != 3) {
                if (type != 4 && type != 5) {
                    throw NullPointerException()
                }
                return true
            }
            return false
        }

        @JvmStatic
        fun float3ScaledY(vector: Float3?, scale: Float, offset: Float): Float {
            // For example, y = 2, scale = 3 and offset = 1 give 7. A null vector throws.
            return vector!!.y * scale + offset
        }

        @JvmStatic
        fun float4ScaledY(vector: Float4?, scale: Float, offset: Float): Float {
            return vector!!.y * scale + offset
        }

        @JvmStatic
        fun addFromParcel(
            creator: Parcelable.Creator<*>?,
            parcel: Parcel?,
            list: ArrayList<Any?>?,
            index: Int,
            step: Int
        ): Int {
            // The element is always appended at the end; index is only advanced. For example,
            // index 4 with step 1 returns 5.
            list!!.add(creator!!.createFromParcel(parcel))
            return index + step
        }

        @JvmStatic
        fun beginAdd(
            manager: FragmentManager?,
            containerId: Int,
            fragment: Fragment?,
            tag: String?
        ): androidx.fragment.app.FragmentTransaction {
            // The transaction is returned uncommitted, so the caller must commit it.
            val transaction = manager!!.beginTransaction()
            transaction.add(containerId, fragment!!, tag)
            return transaction
        }

        @JvmStatic
        fun beginReplace(
            manager: FragmentManager?,
            containerId: Int,
            fragment: Fragment?,
            tag: String?
        ): androidx.fragment.app.FragmentTransaction {
            val transaction = manager!!.beginTransaction()
            transaction.replace(containerId, fragment!!, tag)
            return transaction
        }

        @JvmStatic
        fun checkAndGetEarphone(value: String?, paramName: String?, address: String?): MediatorLiveData<*> {
            // Throws if value is null, naming paramName. The address itself is passed through
            // unchecked.
            Intrinsics.checkNotNullParameter(value, paramName)
            return EarphoneRepository.getInstance().getEarphoneLiveData(address)
        }

        @JvmStatic
        fun buildIntMessage(first: Int, second: Int, prefix: String?, middle: String?, suffix: String?): StringBuilder {
            // For example, (3, 5, "a=", ", b=", ".") builds "a=3, b=5.". A null prefix throws from
            // the StringBuilder constructor, while null middle or suffix are appended as "null".
            return StringBuilder(prefix).append(first).append(middle).append(second).append(suffix)
        }

        @JvmStatic
        fun buildMessage(prefix: String?, middle: Any?, suffix: String?): StringBuilder {
            return StringBuilder(prefix).append(middle).append(suffix)
        }

        @JvmStatic
        fun logConcat(prefix: String?, suffix: String?, tag: String?) {
            // The prefix and suffix are joined with nothing between them, then logged under tag.
            LogUtil2.debug(tag, StringBuilder(prefix).append(suffix).toString())
        }
    }
}
