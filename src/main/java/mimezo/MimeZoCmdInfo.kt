/*
 * Builds an outgoing batch of SPP commands for one device. setCommandData encodes each command as
 * a record of a 2-byte command, a 2-byte length and the data, written with writeIntLE.
 * makeAllSppData joins all records behind a one-byte count. Both methods lock on the instance, and
 * makeAllSppData ends collection, so any later setCommandData call is refused with false.
 */
package mimezo

import app.bluetooth6.BtServiceHelper
import app.device2.BtLog
import app.utils.CommonUtils
import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.common.util.LogUtils

class MimeZoCmdInfo(
    var address: String // 设备地址
) : BtEventData() {
    private val commandDataList: MutableList<ByteArray> = ArrayList() // 存储多个spp命令
    /**
     * This flag turns false on the first makeAllSppData call and never turns back, even when no
     * command was collected.
     */
    private var collectingData = true

    companion object {
        private const val TAG = "MimeZoCmdInfo"
        const val NUM_OF_CMD_LENGTH: Int = 1
        const val CMD_LENGTH: Int = 2
        const val LEN_LENGTH: Int = 2
        private const val OFFSET_DATA: Int = CMD_LENGTH + LEN_LENGTH
    }

    private val allDataLen: Int
        // 所有数据的总长度
        get() {
            var totalLen = 0
            for (len in commandDataList) {
                totalLen += len.size
            }
            return totalLen
        }

    @Synchronized
    fun makeAllSppData(): ByteArray? {
        collectingData = false
        if (commandDataList.isEmpty()) {
            return null
        }

        try {
            // For example, records of 7 and 4 bytes give a 12-byte array, with the count 2 in byte
            // 0 and the records from offset 1 onward.
            val allData = ByteArray(NUM_OF_CMD_LENGTH + allDataLen)
            CommonUtils.writeIntLE(commandDataList.size, 0, NUM_OF_CMD_LENGTH, allData)
            var offsetOfTarget = NUM_OF_CMD_LENGTH
            for (data in commandDataList) {
                System.arraycopy(data, 0, allData, offsetOfTarget, data.size)
                offsetOfTarget += data.size
            }
            if (LogUtils.isLoggable()) {
                BtLog.logInfo(
                    TAG,
                    "makeAllSppData, num: " + commandDataList.size +
                            ", allData: " + BtServiceHelper.bytesToHex(allData)
                )
            }
            return allData
        } catch (error: Exception) {
            BtLog.logError(TAG, "makeAllSppData, num: " + commandDataList.size, error)
        }
        return null
    }

    fun setCommandData(cmd: Int, data: ByteArray?): Boolean {
        synchronized(this) {
            if (!collectingData) {
                BtLog.logVerbose(TAG, "setCommandData collect end, num: " + commandDataList.size)
                return false
            }
            val newData: ByteArray
            if (data == null || data.isEmpty()) {
                // Null or empty data gives a 4-byte record with only a header, and its length
                // bytes stay zero from array initialisation.
                newData = ByteArray(OFFSET_DATA)
                CommonUtils.writeIntLE(cmd, 0, CMD_LENGTH, newData)
                newData[CMD_LENGTH] = (0 and 0xff).toByte()
            } else {
                newData = ByteArray(OFFSET_DATA + data.size)
                CommonUtils.writeIntLE(cmd, 0, CMD_LENGTH, newData)
                // The length is written little-endian into the bytes at index 2 and 3.
                CommonUtils.writeIntLE(data.size, CMD_LENGTH, LEN_LENGTH, newData)

                System.arraycopy(data, 0, newData, OFFSET_DATA, data.size)
            }
            if (LogUtils.isLoggable()) {
                BtLog.logInfo(
                    TAG, "setCommandData" +
                            ", cmd: 0x" + BtServiceHelper.intToHex(cmd) +
                            ", data: " + BtServiceHelper.bytesToHex(data) +
                            ", realData: " + BtServiceHelper.bytesToHex(newData)
                )
            }
            // Records keep the order of the calls, and that is their order in the batch.
            commandDataList.add(newData)
            return true
        }
    }
}
