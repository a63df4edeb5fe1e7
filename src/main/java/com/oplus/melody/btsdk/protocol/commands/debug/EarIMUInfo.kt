/*
 * Decodes a frame of IMU samples from an earbud into a list of IMUData and carries it between
 * processes as a Parcelable. initData reads a type byte and a count byte, then passes the running
 * offset to IMUData.initData once per sample. Each call returns the offset of the next sample, or
 * -1, which ends the loop. Each IMUData decodes a header byte and a timestamp, then the
 * acceleration, gyroscope and quaternion blocks its form selects, with the private parse helpers
 * chained through the offsets they return. Parcel writing and the creators must keep the same
 * field order, and the sample list is prefixed by its size.
 */
package com.oplus.melody.btsdk.protocol.commands.debug

import android.os.Parcel
import android.os.Parcelable

import com.oplus.melody.common.util.HexUtils
import com.oplus.melody.common.data.BaseInfo
import com.oplus.melody.common.util.LogUtils

data class EarIMUInfo(
    var address: String? = null,
    var type: Int = 0,
    var num: Int = 0,
    var datas: MutableList<IMUData> = ArrayList(),
    var time: Long = 0L
) : BaseInfo(), Parcelable {

    /**
     * Returns false when the type or count byte is out of range, when the count is 0, or when a
     * sample read throws. A sample that fails its own checks only stops the loop: true is still
     * returned with the samples read so far, so datas.size can be smaller than num. Samples are
     * appended to datas, which is not cleared first.
     */
    fun initData(address: String, startOffset: Int, data: ByteArray): Boolean {
        this.address = address
        val size = data.size
        var i = startOffset
        if (i >= size) {
            val str = "initData, offset not valid, offset: "
            val str2 = ", size: "
            LogUtils.d(
                TAG, str + i + str2 + size
            )
            return false
        }
        type = ByteReader.readInt(data, i, 1, true)
        val i2 = i + 1
        if (i2 >= data.size) {
            val str = "initData, offset not valid, offset: "
            val str2 = ", size: "
            LogUtils.d(
                TAG,
                str + i2 + str2 + data.size
            )
            return false
        }
        num = ByteReader.readInt(data, i2, 1, true)
        // Samples start two bytes after startOffset, after the type byte and the count byte.
        val i3 = i + 2
        // An empty frame is reported as a failure rather than as an empty list, and time is left
        // unset.
        if (num <= 0) {
            val str = "initData, num = 0, offset: "
            val str2 = ", size: "
            LogUtils.d(
                TAG,
                str + i3 + str2 + data.size
            )
            return false
        }
        LogUtils.d(
            TAG,
            "initData, type = " + type + ", num = " + num + ", offset: " + i3 + ", size: " + data.size
        )
        var i4 = 0
        var i5 = i3
        try {
            while (i4 < num) {
                val iMUData = IMUData()
                // i5 is passed back in so each sample starts where the previous one ended. The
                // step depends on form: 45, 29 or 21 bytes.
                i5 = iMUData.initData(i5, data)
                if (i5 <= 0) {
                    LogUtils.w(
                        TAG, "initData, offset parse IMUData error, " + "offset: " + i5 + ", "
                                + "imuData: " + iMUData
                    )
                    break
                }
                LogUtils.d(
                    TAG, "initData, offset parse IMUData ok, " + "offset: " + i5 + ", "
                            + "imuData: " + iMUData
                )
                datas.add(iMUData)
                i4++
            }
        } catch (e: Exception) {
            LogUtils.w(TAG, "initData, parse IMUData error: ", e)
            return false
        }
        // Set on every path that returns true, including the early break on a bad sample.
        time = System.currentTimeMillis()
        LogUtils.d(
            TAG,
            "initData, num: " + num + ", size: " + datas.size
        )
        return true
    }

    override fun describeContents(): Int {
        return 0
    }

    @Suppress("NAME_SHADOWING")
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(address)
        out.writeInt(type)
        // num is the count read from the frame, and the list written next may hold fewer entries.
        // The creator rebuilds the list from the size that follows, not from num.
        out.writeInt(num)

        // This size prefix tells the creator how many IMUData records to read before the trailing
        // time.
        out.writeInt(datas.size)
        for (iMUData in datas) {
            iMUData.writeToParcel(out, flags)
        }
        out.writeLong(time)
    }

    /**
     * One IMU sample. Which sensor blocks are filled depends on form, and any block not present in
     * the record keeps 0.
     */
    @Suppress("MemberVisibilityCanPrivate")
    data class IMUData constructor(
        var form: Int = 0,
        var reserved: Int = 0,
        var side: Int = -1,
        var timestamp: Float = 0f,

        var accX: Float = 0f,
        var accY: Float = 0f,
        var accZ: Float = 0f,

        var gyroX: Float = 0f,
        var gyroY: Float = 0f,
        var gyroZ: Float = 0f,

        var quatX: Float = 0f,
        var quatY: Float = 0f,
        var quatZ: Float = 0f,
        var quatW: Float = 0f
    ) : BaseInfo(), Parcelable {

        /**
         * Returns the offset just past this sample, or -1 if the header or timestamp byte is out
         * of range, the form is not 0, 1 or 2, or the record does not fit. Sizes from startOffset
         * are 1 header byte + 4 timestamp bytes + acc 12 + gyro 12 + quat 16. Form 0 needs all of
         * them (45), form 1 needs acc and gyro (29), and form 2 needs quat only (21).
         */
        fun initData(startOffset: Int, data: ByteArray): Int {
            val size = data.size
            var i = startOffset
            if (i >= size) {
                val str = "IMUData, offset not valid, offset: "
                val str2 = ", size: "
                LogUtils.d(
                    TAG,
                    str + i + str2 + size
                )
                return -1
            }
            val b1: Byte = data[i]
            // the top three bits hold the form, the lowest bit the side
            form = (b1.toInt() and 0xe0) shr 5
            // For a header of 0x21, form is 1 and side is 1; bits 1 to 4 are not read, and
            // reserved is never set from them.
            side = b1.toInt() and 0x1
            val i2 = i + 1
            if (i2 >= data.size) {
                val str = "IMUData, offset not valid, offset: "
                val str2 = ", size: "
                LogUtils.d(
                    TAG,
                    str + i2 + str2 + data.size
                )
                return -1
            }
            timestamp = ByteReader.readFloat(i2, data)
            // Skips the header byte and the 4-byte timestamp, so i points at the first sensor
            // block.
            i += 5
            when (form) {
                0 -> {
                    // The whole record length is checked before any read, so the parse helpers
                    // need no checks of their own; for example, startOffset 2 needs a size of at
                    // least 47.
                    if (startOffset + 45 <= data.size) {
                        // The nesting fixes the wire order as acceleration, then gyroscope, then
                        // quaternion, with each helper returning the offset after its block.
                        return parseQuat(parseGyro(parseAcc(i, data), data), data)
                    } else {
                        val str = "IMUData, offset not valid, form: 0, offset: "
                        val str2 = ", size: "
                        LogUtils.d(
                            TAG,
                            str + i + str2 + data.size
                        )
                        return -1
                    }
                }
                1 -> {
                    if (startOffset + 29 <= data.size) {
                        return parseGyro(parseAcc(i, data), data)
                    } else {
                        val str = "IMUData, offset not valid, form: 1, offset: "
                        val str2 = ", size: "
                        LogUtils.d(
                            TAG,
                            str + i + str2 + data.size
                        )
                        return -1
                    }
                }
                2 -> {
                    if (startOffset + 21 <= data.size) {
                        // Form 2 goes straight to the quaternion, leaving acceleration and
                        // gyroscope at 0.
                        return parseQuat(i, data)
                    }
                    LogUtils.d(
                        TAG,
                        "IMUData, offset not valid, form: 2, offset: $i, size: ${data.size}"
                    )
                    return -1
                }
                else -> {
                    LogUtils.e(
                        TAG,
                        "IMUData form invalid, form:$form, offset:$i, size:${data.size}, data:${HexUtils.toHexString(
                            data
                        )}"
                    )
                    return -1
                }
            }
        }

        /**
         * Reads X, Y and Z as consecutive 4-byte floats and returns the offset 12 bytes on.
         * parseGyro has the same shape, and parseQuat adds W for 16 bytes.
         */
        private fun parseAcc(startOffset: Int, data: ByteArray): Int {
            accX = ByteReader.readFloat(startOffset, data)
            accY = ByteReader.readFloat(startOffset + 4, data)
            accZ = ByteReader.readFloat(startOffset + 8, data)
            return startOffset + 12
        }

        private fun parseGyro(startOffset: Int, data: ByteArray): Int {
            gyroX = ByteReader.readFloat(startOffset, data)
            gyroY = ByteReader.readFloat(startOffset + 4, data)
            gyroZ = ByteReader.readFloat(startOffset + 8, data)
            return startOffset + 12
        }

        private fun parseQuat(startOffset: Int, data: ByteArray): Int {
            quatX = ByteReader.readFloat(startOffset, data)
            quatY = ByteReader.readFloat(startOffset + 4, data)
            quatZ = ByteReader.readFloat(startOffset + 8, data)
            quatW = ByteReader.readFloat(startOffset + 12, data)
            return startOffset + 16
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The field order here must match the argument order in IMUDataCreator.createFromParcel.
         */
        @Suppress("NAME_SHADOWING")
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(form)
            out.writeInt(reserved)
            out.writeInt(side)
            out.writeFloat(timestamp)
            out.writeFloat(accX)
            out.writeFloat(accY)
            out.writeFloat(accZ)
            out.writeFloat(gyroX)
            out.writeFloat(gyroY)
            out.writeFloat(gyroZ)
            out.writeFloat(quatX)
            out.writeFloat(quatY)
            out.writeFloat(quatZ)
            out.writeFloat(quatW)
        }

        class IMUDataCreator : Parcelable.Creator<IMUData> {
            override fun createFromParcel(parcel: Parcel): IMUData {
                // Reads three ints and then eleven floats, matching by position the constructor
                // parameters from form through quatW.
                return IMUData(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat()
                )
            }

            override fun newArray(size: Int): Array<IMUData?> {
                return arrayOfNulls(size)
            }
        }

        companion object {

            @Suppress("MemberVisibilityCanPrivate")
            @JvmField
            val CREATOR: Parcelable.Creator<IMUData> = IMUDataCreator()
        }

    }

    class EarIMUInfoCreator : Parcelable.Creator<EarIMUInfo> {
        override fun createFromParcel(parcel: Parcel): EarIMUInfo {
            // Reads the size prefix and then exactly that many IMUData records, which leaves the
            // parcel positioned at the trailing time.
            return EarIMUInfo(
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt().let { count ->
                    ArrayList<IMUData>(count).apply {
                        repeat(count) {
                            add(IMUData.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<EarIMUInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        private const val TAG = "EarIMUInfo"

        const val TYPE_IMU = 1

        /**
         * Reads only the type byte at offset, without building an object. An offset past the end
         * returns 0, which cannot be told apart from a type byte of 0; TYPE_IMU is 1.
         */
        @JvmStatic
        fun parseDataType(offset: Int, data: ByteArray): Int {
            if (offset >= data.size) {
                LogUtils.d(
                    TAG, "parseDataType, offset not valid, dataOffset: " + offset + ", size: " + data.size
                )
                return 0
            }
            val type = ByteReader.readInt(data, offset, 1, true)
            LogUtils.d(
                TAG,
                "parseDataType, type: $type"
            )
            return type
        }

        @Suppress("MemberVisibilityCanPrivate")
        @JvmField
        val CREATOR: Parcelable.Creator<EarIMUInfo> = EarIMUInfoCreator()
    }

}
