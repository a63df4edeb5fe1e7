package app.valrolix

import androidx.lifecycle.Observer
import com.oplus.melody.common.util.LogUtil

/**
 * Feeds ValroLixManager from the repositories it follows; kind picks the source, and the value
 * must be that source's type. 0: the current earphone (a DeviceInfoHolder); once it is connected
 * (SPP state 2) the connect handling runs. 1: whether the app is enabled; while it is not, the
 * per-address connect debounce is forgotten, so a device connected again afterwards is handled at
 * once.
 */
class DeviceStateConsumer<T>(val manager: ValroLixManager, val kind: Int) : Observer<T> {
    override fun onChanged(value: T) {
        when (kind) {
            0 -> {
                val info = value as DeviceInfoHolder?
                if (info != null && info.sppConnectionState == 2) {
                    manager.onEarphoneConnected(info, 0)
                }
            }
            else -> {
                val enabled = value as Boolean?
                if (LogUtil.isLoggable()) {
                    LogUtil.debug("ValroLixManager", "onEnabledStateChanged $enabled")
                }
                if (enabled != true) {
                    manager.lastConnectTimes.clear()
                }
            }
        }
    }
}
