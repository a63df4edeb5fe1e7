/*
 * Consumer whose type picks one of two jobs for an EarDeviceCardRepository. Type 0 takes a stored
 * device and, if it is marked connected, rewrites it as disconnected and saves it unless the
 * repository is removing that address. Any other type takes an EarphoneService and observes its
 * device, paired and connected lists, routing each change back to the repository.
 */
package app.devicecard5;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.detail.personalnoise.TaggedChangeObserver;
import com.oplus.mydevices.sdk.DeviceInfoManager2;
import com.oplus.mydevices.sdk.device.ConnectState;
import com.oplus.mydevices.sdk.device.Connection;
import com.oplus.mydevices.sdk.device.DeviceInfo;

import app.async.LiveDataHelper;
import app.devicecard2.EarphoneService;

import java.util.function.Consumer;

public final class RepositoryConsumer implements Consumer {
    public final int type;
    public final EarDeviceCardRepository repository;

    public RepositoryConsumer(EarDeviceCardRepository earDeviceCardRepository, int i) {
        this.type = i;
        this.repository = earDeviceCardRepository;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                DeviceInfo device = (DeviceInfo) obj;
                EarDeviceCardRepository earDeviceCardRepository = this.repository;
                // A device with no connection, or in any state other than CONNECTED, is left
                // untouched, so only entries still marked connected are reset.
                if (device.getConnection() == null || device.getConnection().getConnectState() != ConnectState.CONNECTED) {
                    return;
                }
                LogUtil2.info("EarDeviceCardRepository", "resetDevicesConnectState device " + device.getMacAddress());
                device.setConnection(new Connection(ConnectState.DISCONNECTED, 0L, 0L));
                // removingDevices maps addresses to flags, and an absent or false entry counts as
                // not removing; in that case the device is saved with its secondary type filled.
                // While a removal is in progress, the disconnected state stays only on this object
                // and is not saved.
                if (!Boolean.TRUE.equals(earDeviceCardRepository.removingDevices.get(device.getMacAddress()))) {
                    EarDeviceCardRepository.fillDeviceSecondaryType(device);
                    DeviceInfoManager2.updateDevice(device);
                    return;
                } else {
                    LogUtil2.debug("EarDeviceCardRepository", "resetDevicesConnectState device is removing bond, do not update!");
                    return;
                }
            default:
                EarphoneService earphoneService = (EarphoneService) obj;
                EarDeviceCardRepository earDeviceCardRepository2 = this.repository;
                // RepositoryObserver type 0 handles the device list and type 1 handles the
                // connected list; paired devices go to a TaggedChangeObserver.
                LiveDataHelper.observeForeverDirect(earphoneService.getDeviceList(), new RepositoryObserver(earDeviceCardRepository2, 0));
                LiveDataHelper.observeForeverDirect(earphoneService.getPairedDevices(), new TaggedChangeObserver(11, earDeviceCardRepository2));
                LiveDataHelper.observeForeverDirect(earphoneService.getConnectedDevices(), new RepositoryObserver(earDeviceCardRepository2, 1));
                return;
        }
    }
}
