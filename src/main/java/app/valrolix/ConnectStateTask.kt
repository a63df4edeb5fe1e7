package app.valrolix

import androidx.lifecycle.Observer
import com.oplus.melody.model.repository.headsettip.HeadsetTipCleanDTO

/**
 * Feeds ValroLixManager from the repositories it follows; kind picks the source, and the value
 * must be that source's type. 0: the active earphone (a DeviceInfoHolder); once it is connected
 * (SPP state 2) the connect handling runs. 1: the ear tip clean list; the addresses whose tips
 * are due for cleaning become the manager's clean tip addresses (none for a null list).
 */
class ConnectStateTask<T>(val manager: ValroLixManager, val kind: Int) : Observer<T> {
    override fun onChanged(value: T) {
        when (kind) {
            0 -> {
                val info = value as DeviceInfoHolder?
                if (info != null && info.sppConnectionState == 2) {
                    manager.onEarphoneConnected(info, 0)
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val list = value as List<HeadsetTipCleanDTO?>?
                val addresses = HashSet<String>()
                list?.forEach { dto ->
                    val address = dto?.address
                    if (dto != null && dto.enable && address != null) {
                        addresses.add(address)
                    }
                }
                manager.cleanTipAddresses = addresses
            }
        }
    }
}
