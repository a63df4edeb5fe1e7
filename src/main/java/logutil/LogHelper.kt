package logutil

import com.oplus.melody.common.util.LogUtil2

/** Log lines that end with a device address; the address is masked before it is written. */
object LogHelper {
    @JvmStatic
    fun logWithAddress(message: StringBuilder, address: String?, tag: String) {
        LogUtil2.debug(tag, message.append(LogUtil2.maskAddress(address)).toString())
    }
}
