package devicecard;

import androidx.lifecycle.MutableLiveData;

import com.oplus.mydevices.sdk.device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The device cards shown to the my-devices host: holds the related devices (TV, watch, phone)
 * and the host device that MyDeviceInterfaceAgent loads, and publishes each change.
 */
public final class DeviceCardManager {
    public final MutableLiveData<List<DeviceInfo>> relatedDevices = new MutableLiveData<>(new ArrayList<>());
    public final MutableLiveData<DeviceInfo> hostDevice = new MutableLiveData<>();

    public static final class Holder {
        public static final DeviceCardManager INSTANCE = new DeviceCardManager();
    }

    public static DeviceCardManager getInstance() {
        return Holder.INSTANCE;
    }

    public void onRelatedDevicesChanged(List<DeviceInfo> devices) {
        this.relatedDevices.postValue(devices != null ? new ArrayList<>(devices) : new ArrayList<>());
    }

    public void onHostDeviceChanged(DeviceInfo device) {
        this.hostDevice.postValue(device);
    }
}
