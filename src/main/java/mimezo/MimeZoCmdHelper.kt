/*
 * Splits one received batch packet into its single command packets and hands each one, with the
 * device address, to a callback. The payload starts with a status byte and an unsigned command
 * count. Then come records, each made of a 2-byte command, a 2-byte length and that many data
 * bytes. Every header and data read is checked against the payload size first. A record whose own
 * data carries a non-zero status is logged and skipped, and the walk goes on with the next record.
 */
package mimezo

import app.bluetooth6.BtServiceHelper
import app.device2.BtLog
import app.melody.dispatch.CallbackDispatcher2
import app.utils.CommonUtils
import com.oplus.melody.btsdk.protocol.commands.ControllerRegistry
import com.oplus.melody.common.util.LogUtils
import io.packet.Packet
import io.packet.PacketFactory
import melody.btsdk.session.SupportedFeatureCache

object MimeZoCmdHelper {
    @JvmField
    val packetFactory: PacketFactory = PacketFactory.InstanceHolder.INSTANCE
    @JvmField
    val protocolInstance: SupportedFeatureCache = SupportedFeatureCache.getInstance()
    @JvmField
    val callbackMap: MutableMap<Any, Any> = LinkedHashMap()

    @JvmStatic
    fun handleRecvMimeZoCmdInfo(
        address: String,
        packet: Packet,
        callback: CallbackDispatcher2
    ) {
        val payload: ByteArray = packet.payload
        val errorCode: Int = ControllerRegistry.getStatus(payload)
        // A non-zero batch status drops the whole packet before any record is read.
        if (errorCode != 0) {
            LogUtils.w("MimeZoCmdHelper", "handleRecvMimeZoCmdInfo failed. error code: $errorCode")
            return
        }
        // payload: [status][numOfCommands], then per command: [cmd(2)][len(2)][data]...
        if (payload.size <= 1) {
            BtLog.logVerbose("MimeZoCmdHelper", "handleRecvMimeZoCmdInfo The length of data is 1, not valid")
            return
        }

        // The mask reads the count byte as unsigned, so 0xFF gives 255 rather than -1.
        val num = payload[1].toInt() and 255

        if (LogUtils.isLoggable()) {
            BtLog.logLazy("MimeZoCmdHelper") {
                "handleRecvMimeZoCmdInfo, num: $num"
            }
        }
        // This check is only a rough lower bound; the checks inside the loop guard each header and
        // data read.
        if (payload.size < num + 2) {
            BtLog.logVerbose("MimeZoCmdHelper", "handleRecvMimeZoCmdInfo error, the length of data is less than")
            return
        }
        var offsetOfData = 2
        var index = 0
        while (index < num) {
            // A header that would run past the end stops the loop and drops this record and all
            // later ones. For example, the header at offset 2 needs bytes 2 to 5, so a 5-byte
            // payload stops at index 0.
            if (offsetOfData + MimeZoCmdInfo.CMD_LENGTH + MimeZoCmdInfo.LEN_LENGTH > payload.size) {
                BtLog.logWarningWithMac(
                    "MimeZoCmdHelper",
                    "handleRecvMimeZoCmdInfo header out of bounds, index: $index, offset: $offsetOfData",
                    address
                )
                break
            }
            val command: Int =
                CommonUtils.readIntFromBytes(payload, offsetOfData, MimeZoCmdInfo.CMD_LENGTH, true)
            val len: Int = CommonUtils.readIntFromBytes(
                payload, offsetOfData + MimeZoCmdInfo.CMD_LENGTH,
                MimeZoCmdInfo.LEN_LENGTH, true
            )
            // The offset now points at the record's data. For example, the first record's data
            // starts at 6, and with len 3 the next header starts at 9.
            offsetOfData += MimeZoCmdInfo.CMD_LENGTH + MimeZoCmdInfo.LEN_LENGTH
            if (len <= 0 || offsetOfData + len > payload.size) {
                BtLog.logWarningWithMac(
                    "MimeZoCmdHelper",
                    "handleRecvMimeZoCmdInfo out of bounds error, len: $len" + ", offset: " + offsetOfData,
                    address
                )
            } else {
                val subData = ByteArray(len)
                System.arraycopy(payload, offsetOfData, subData, 0, len)
                // The dispatched packet's command code has bit 15 set, and its data is a copy, so
                // each sub-packet owns its own bytes.
                val subPkg = Packet(command or 32768, subData)
                val subErrorCode: Int = ControllerRegistry.getStatus(subData)
                if (subErrorCode == 0) {
                    if (LogUtils.isLoggable()) {
                        BtLog.logInfo(
                            "MimeZoCmdHelper",
                            "handleRecvMimeZoCmdInfo, index: $index, offset: ${offsetOfData + len}" +
                                    ", cmd: ${BtServiceHelper.intToHex(command)}" +
                                    ", len: $len" +
                                    ", subData: ${BtServiceHelper.bytesToHex(subData)}"
                        )
                    }
                    // Records reach the callback one at a time, in payload order.
                    callback.invoke(address, subPkg)
                    offsetOfData += len
                } else {
                    BtLog.logVerboseWithMac(
                        "MimeZoCmdHelper",
                        "handleRecvMimeZoCmdInfo error, index: $index, offset: ${offsetOfData + len}" +
                                ", cmd: ${BtServiceHelper.intToHex(command)}" +
                                ", len: $len" +
                                ", subData: ${BtServiceHelper.bytesToHex(subData)}" +
                                "， code: $subErrorCode", address
                    )
                    // A failed record is still skipped by its full length, so the next header is
                    // read from the right place.
                    offsetOfData += len
                }
            }
            index++
        }
    }
}
