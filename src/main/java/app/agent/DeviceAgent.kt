package app.agent

import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.earphone.EarphoneRepository2

/**
 * The app's agent for its bonded devices: refresh lets the listeners of every bonded device see
 * its current value again.
 */
class DeviceAgent private constructor() {

    fun refresh() {
        val repository = EarphoneRepository2.getInstance() as? EarphoneRepository ?: return
        repository.getBondedDeviceIds()?.forEach { repository.refreshDevice(it) }
    }

    companion object {
        private val instance = DeviceAgent()

        @JvmStatic
        fun getInstance(): DeviceAgent? = instance
    }
}
