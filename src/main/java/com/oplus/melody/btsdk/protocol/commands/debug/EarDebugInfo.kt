/*
 * Holds one earbud debug sample, decoded from a byte frame by the secondary constructor and moved
 * between processes as a Parcelable. The constructor reads the frame one field at a time. Before
 * each field it checks that field's start offset against the array size, and it stops at the first
 * check that fails, so any field it never reached keeps its default. writeToParcel and
 * EarDebugInfoCreator must handle the eight properties in the same order.
 */
package com.oplus.melody.btsdk.protocol.commands.debug

import android.os.Parcel
import android.os.Parcelable

import com.oplus.melody.common.data.BaseInfo
import com.oplus.melody.common.util.LogUtils

data class EarDebugInfo(
    var address: String? = null,
    var status: Int = -1, var type: Int = 0, var rate: Int = 0,
    var rssi: Int = 0, var snr: Int = 0, var level: Int = 0, var time: Long = 0
) : BaseInfo(), Parcelable {

    /**
     * The layout from startOffset is type (1 byte), rate (RATE_BYTE bytes), then rssi, snr and
     * level (1 byte each), six bytes in all. Address and status are never set here, so status
     * stays -1.
     */
    constructor(startOffset: Int, data: ByteArray) : this() {
        val size = data.size
        var offset = startOffset
        if (offset >= size) {
            LogUtils.d(
                TAG,
                "offset not valid, offset: " + offset + ", size: " + size
            )
            return
        }
        // type is stored before the next check, so a frame that holds only the type byte still
        // yields its type, with every other field at its default.
        type = ByteReader.readInt(data, offset, 1, true)
        val rateOffset = offset + 1
        if (rateOffset >= data.size) {
            LogUtils.d(
                TAG,
                "offset not valid, offset: " + rateOffset + ", size: " + data.size
            )
            return
        }
        // only type 0 is followed by rate, rssi, snr and level
        if (type != 0) {
            return
        }
        rate = ByteReader.readInt(data, rateOffset, RATE_BYTE, true)
        val rssiOffset = offset + 1 + RATE_BYTE
        if (rssiOffset >= data.size) {
            LogUtils.d(
                TAG,
                "offset not valid, offset: " + rssiOffset + ", size: " + data.size
            )
            return
        }
        // The byte is converted directly, so its sign is kept and values from 0x80 up come out
        // negative, e.g. 0xC0 gives -64.
        rssi = data[rssiOffset].toInt()
        val snrOffset = offset + 1 + RATE_BYTE + 1
        if (snrOffset >= data.size) {
            LogUtils.d(
                TAG,
                "offset not valid, offset: " + snrOffset + ", size: " + data.size
            )
            return
        }
        snr = ByteReader.readInt(data, snrOffset, 1, true)
        // Moves past type, rate, rssi and snr: with startOffset 3 this gives 3 + 5 = 8, the offset
        // of the level byte.
        offset += 1 + RATE_BYTE + 1 + 1
        if (offset >= data.size) {
            LogUtils.d(
                TAG,
                "offset not valid, offset: " + offset + ", size: " + data.size
            )
            return
        }
        level = ByteReader.readInt(data, offset, 1, true)
        // time is set only when parsing reaches level, so after this constructor a time of 0 means
        // the frame was cut short or had a non-zero type.
        time = System.currentTimeMillis()
        LogUtils.d(TAG, "type: " + type + ", rate: " + rate + ", rssi: " + rssi + ", snr: " + snr + ", level: " + level)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(address)
        out.writeInt(status)
        out.writeInt(type)
        out.writeInt(rate)
        out.writeInt(rssi)
        out.writeInt(snr)
        out.writeInt(level)
        out.writeLong(time)
    }

    /**
     * Reads the parcel in exactly the order writeToParcel wrote it; changing one side without the
     * other shifts every later value.
     */
    class EarDebugInfoCreator : Parcelable.Creator<EarDebugInfo> {
        override fun createFromParcel(parcel: Parcel): EarDebugInfo {
            return EarDebugInfo(
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<EarDebugInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        private const val TAG = "EarDebugInfo"
        /**
         * rate is the only two-byte field, so each offset computed after it includes RATE_BYTE.
         */
        private const val RATE_BYTE = 2

        @Suppress("MemberVisibilityCanPrivate")
        @JvmField
        val CREATOR: Parcelable.Creator<EarDebugInfo> = EarDebugInfoCreator()
    }

}
