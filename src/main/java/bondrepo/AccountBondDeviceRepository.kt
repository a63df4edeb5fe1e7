package bondrepo

import meltetec.DeviceInfo2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepository

/**
 * The headsets bound to the signed-in account, for the device cards. The list follows the account
 * data that the My Devices repository keeps; an empty list while none is known.
 */
class AccountBondDeviceRepository {
    val bondDevices: LiveData<List<DeviceInfo2>> = MediatorLiveData<List<DeviceInfo2>>().also { result ->
        val source = TriangleMyDeviceRepository.instance.liveDataAccountBondDeviceList
        if (source != null) {
            result.addSource(source) { list -> result.value = list?.toList() ?: emptyList() }
        }
    }
}
