/*
 * One process-wide instance, made when Holder is first used, keeps the loaded host device in
 * LiveData.
 */
package devicecard;

import androidx.lifecycle.MutableLiveData;

import com.oplus.mydevices.sdk.device.DeviceInfo;

/**
 * The host device's card: the host device info that MyDeviceInterfaceAgent loads.
 */
public final class HostCardManager {
    public final MutableLiveData<DeviceInfo> hostDevice = new MutableLiveData<>();

    public static final class Holder {
        public static final HostCardManager INSTANCE = new HostCardManager();
    }

    public static HostCardManager getInstance() {
        return Holder.INSTANCE;
    }

    public void onHostDeviceLoaded(DeviceInfo device) {
        // postValue works from any thread; observers see the value later on the main thread, and
        // only the last of several quick posts.
        this.hostDevice.postValue(device);
    }
}
