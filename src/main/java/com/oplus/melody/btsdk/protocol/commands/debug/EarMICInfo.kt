/*
 * Parses a debug packet of earbud microphone frames out of a byte buffer and carries the result
 * across Android `Parcel`s. `initData` fills the header fields from the buffer. It copies the
 * bytes after the type byte into `originData`, then appends one `FrameData` per declared frame and
 * stamps `time` on success. `writeToParcel` and `CREATOR.createFromParcel` must use the same field
 * order. Nested frames are written and read inline through `FrameData`'s own creator.
 */
package com.oplus.melody.btsdk.protocol.commands.debug

import android.os.Parcel
import com.oplus.melody.common.util.LogUtils
import android.os.Parcelable
import com.oplus.melody.common.data.BaseInfo

data class EarMICInfo(
    var address: String? = null,
    var type: Int = 0,
    var frames: Int = 0,
    var channel: Int = 0,
    var frameDatas: MutableList<FrameData> = ArrayList(),
    var originData: ByteArray? = null,
    var time: Long = 0L,
) : BaseInfo(), Parcelable {
    companion object {
        private const val TAG = "EarMICInfo"
        @JvmField
        val CREATOR = object : Parcelable.Creator<EarMICInfo> {
            override fun createFromParcel(input: Parcel): EarMICInfo {
                val address = input.readString()
                val type = input.readInt()
                val frames = input.readInt()
                val channel = input.readInt()
                // This is the list size written by `writeToParcel`, not the `frames` header value,
                // so the two can differ.
                val count = input.readInt()
                val frameDatas = ArrayList<FrameData>(count)
                for (i in 0 until count) {
                    // Frames are read directly with `FrameData`'s creator and no class-name
                    // header, matching the `item.writeToParcel` loop on the write side.
                    frameDatas.add(FrameData.CREATOR.createFromParcel(input))
                }
                // `createByteArray` must come before `readLong` because `writeToParcel` writes
                // `originData` before `time`.
                return EarMICInfo(
                    address,
                    type,
                    frames,
                    channel,
                    frameDatas,
                    input.createByteArray(),
                    input.readLong()
                )
            }

            override fun newArray(size: Int): Array<EarMICInfo?> {
                return arrayOfNulls(size)
            }
        }

        const val TYPE_MIC = 2
    }

    data class FrameData(
        var seqNum: Int = 0,
        var dataLen: Int = 0,
        var position: Int = 0,
        var data: ByteArray? = null,
    ) : BaseInfo(), Parcelable {

        /**
         * Naming the companion `CREATOR` gives `FrameData` the static `CREATOR` field that
         * `Parcelable` requires.
         */
        companion object CREATOR : Parcelable.Creator<FrameData> {
            override fun createFromParcel(input: Parcel): FrameData {
                return FrameData(input.readInt(), input.readInt(), input.readInt(), input.createByteArray())
            }

            override fun newArray(size: Int): Array<FrameData?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order (`seqNum`, `dataLen`, `position`, `data`) must match the argument order
         * in `createFromParcel`.
         */
        override fun writeToParcel(output: Parcel, flags: Int) {
            output.writeInt(this.seqNum)
            output.writeInt(this.dataLen)
            output.writeInt(this.position)
            output.writeByteArray(this.data)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    // Layout: type(1), frames(2), channel(2), then per frame seqNum(2), dataLen(1), position(1), data(dataLen)
    fun initData(address: String, offset: Int, bytes: ByteArray): Boolean {
        // Returns `true` only when the header has at least one frame and every frame fits in the
        // buffer. `frameDatas` is appended to and never cleared, so a second call on the same
        // instance accumulates frames.
        this.address = address
        var off = offset
        // The type byte needs `offset` to lie inside the buffer; an empty buffer fails here.
        if (off < bytes.size) {
            this.type = ByteReader.readInt(bytes, off, 1, true)
            var offset2 = off + 1
            // Requires both bytes of `frames` to exist: with `offset2 = 1` the buffer must hold at
            // least 3 bytes.
            if (offset2 + 1 < bytes.size) {
                this.frames = ByteReader.readInt(bytes, offset2, 2, true)
                offset2 += 2
                if (offset2 + 1 < bytes.size) {
                    this.channel = ByteReader.readInt(bytes, offset2, 2, true)
                    offset2 += 2
                    // Zero frames count as a failure, so `type` and `channel` stay set while
                    // `false` is returned.
                    if (this.frames > 0) {
                        // `originData` holds everything from `offset + 1` to the end (header plus
                        // frames); with `offset` 0 and 20 bytes it is 19 bytes long. It is
                        // assigned before the frames are checked, so it remains set even if a
                        // later frame check fails.
                        val len = bytes.size - (offset + 1)
                        val destSize = len
                        val copiedArray = ByteArray(len)
                        System.arraycopy(bytes, offset + 1, copiedArray, 0, destSize)
                        this.originData = copiedArray

                        // Worked example with `offset` 0: the first frame has `seqNum` at 5–6,
                        // `dataLen` at 7 and `position` at 8, with data from 9. With `dataLen` 3
                        // the data fills 9–11 and the next frame starts at 12.
                        for (x in 0 until this.frames) {
                            // Requires `offset2 + 2` to be inside the buffer, so the two `seqNum`
                            // bytes and at least the byte after them exist.
                            if (offset2 + 2 >= bytes.size) {
                                LogUtils.d(TAG, "initData offset not valid before parse seq num, offset: " + offset2 + ", size: " + bytes.size)
                                return false
                            }
                            val seqNum = ByteReader.readInt(bytes, offset2, 2, true)
                            offset2 += 2
                            // Requires both the `dataLen` byte and the `position` byte to be
                            // present.
                            if (offset2 + 1 >= bytes.size) {
                                LogUtils.d(TAG, "initData offset not valid before parse data size, offset: " + offset2 + ", size: " + bytes.size)
                                return false
                            }
                            val dataLen = ByteReader.readInt(bytes, offset2, 1, true)
                            // A zero length aborts the parse, since a frame with no payload is
                            // rejected.
                            if (dataLen <= 0) {
                                LogUtils.d(TAG, "initData len not valid, offset: " + (offset2 + 1) + ", size: " + bytes.size)
                                return false
                            }
                            offset2++
                            val position = ByteReader.readInt(bytes, offset2, 1, true)
                            offset2++
                            if (offset2 + dataLen - 1 >= bytes.size) {
                                LogUtils.d(TAG, "initData offset not valid before parse position, offset: " + offset2 + ", len: " + dataLen)
                                return false
                            }
                            val data = ByteArray(dataLen)
                            System.arraycopy(bytes, offset2, data, 0, dataLen)
                            offset2 += dataLen
                            this.frameDatas.add(FrameData(seqNum, dataLen, position, data))
                        }
                        // `time` is stamped only on a fully successful parse.
                        this.time = System.currentTimeMillis()
                        LogUtils.d(TAG, "initData, frames: ${this.frames}, size: ${bytes.size}")
                        return true
                    }
                    LogUtils.d(TAG, "initData, frames = 0, offset: " + offset2 + ", size: " + bytes.size)
                    return false
                }
                LogUtils.d(TAG, "initData, offset not valid, offset: " + offset2 + ", size: " + bytes.size)
                return false
            }
            LogUtils.d(TAG, "initData, offset not valid, offset: " + offset2 + ", size: " + bytes.size)
            return false
        }
        LogUtils.d(TAG, "initData, offset not valid, offset: " + off + ", size: " + bytes.size)
        return false
    }

    override fun writeToParcel(output: Parcel, flags: Int) {
        output.writeString(address)
        output.writeInt(type)
        output.writeInt(frames)
        output.writeInt(channel)
        output.writeInt(frameDatas.size)
        for (item in frameDatas) {
            item.writeToParcel(output, flags)
        }
        output.writeByteArray(originData)
        output.writeLong(time)
    }

}
