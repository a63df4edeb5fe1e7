/*
 * Consumes a list of device addresses in one of two modes chosen by the type given at
 * construction. In mode 0 it builds one related-device snapshot from the device agent's cached
 * devices and sends it, with each address, to the Bluetooth service. In any other mode it walks
 * the addresses, looks up each earphone, and for connected earphones that have an auto-switch link
 * it posts a switch task on the triangle thread carrying whether that link is opened. A null or
 * empty address list ends in a debug log and nothing else.
 */
package app.device.sync;

import android.content.Intent;
import android.text.TextUtils;

import app.action.AddressLogSupplier;
import app.bluetooth6.BtServiceHelper;
import app.callbacks.KeyedTaskSupplier;
import app.callbacks.TaggedSupplier;
import app.feedback.SwitchRunnable;
import app.logging.DeviceListLogSupplier;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.btsdk.api.data.RelatedDeviceInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.mydevices.sdk.device.DeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

public final class DeviceSyncConsumer implements Consumer {
    /**
     * Selects the branch in accept: 0 forwards related-device info, and any other value runs the
     * auto-switch sync.
     */
    public final int type;
    public final TriangleUtils owner;

    public DeviceSyncConsumer(TriangleUtils triangleUtils, int type) {
        this.type = type;
        this.owner = triangleUtils;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object value) {
        switch (this.type) {
            case 0:
                List list = (List) value;
                TriangleUtils triangleUtils = this.owner;
                triangleUtils.getClass();
                TriangleUtils.getDeviceAgent();
                // Read once so the same snapshot is both logged and turned into RelatedDeviceInfo;
                // a null cache skips every send.
                ArrayList cachedDevices = TriangleUtils.getDeviceAgent().cachedDevices;
                if (!TextUtils.isEmpty("02:00:00:00:00:00") && cachedDevices != null && list != null && !list.isEmpty()) {
                    // Built once outside the loop, so every address receives the same
                    // related-device info object.
                    RelatedDeviceInfo relatedDeviceInfo = TriangleUtils.buildRelatedDeviceInfo(cachedDevices);
                    LogUtil2.debug("SyncExecutor", new TaggedSupplier(8, cachedDevices, list));
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        String address = (String) it.next();
                        MelodyApplication application = AppContext.application;
                        // A fresh intent is made per address, since each one carries its own
                        // param_address extra.
                        Intent serviceIntent = BtServiceHelper.createServiceIntent(1056, application);
                        serviceIntent.putExtra("param_address", address);
                        serviceIntent.putExtra("param_related_device_info", relatedDeviceInfo);
                        BtServiceHelper.sendServiceMessage(application, serviceIntent);
                    }
                    return;
                }
                // Reached when the cache is null or the address list is null or empty; it only
                // logs both values.
                LogUtil2.debug("SyncExecutor", new DeviceListLogSupplier(4, cachedDevices, list));
                return;
            default:
                List addresses = (List) value;
                TriangleUtils ownerUtils = this.owner;
                ownerUtils.getClass();
                DeviceInfo deviceInfo = TriangleUtils.getDeviceAgent().deviceInfo;
                // Without the host device info there is nothing to sync against, so the whole list
                // is dropped after a log.
                if (deviceInfo == null || addresses == null || addresses.isEmpty()) {
                    LogUtil2.debug("SyncExecutor", new TaggedSupplier(7, deviceInfo, addresses));
                    return;
                }
                Iterator addressIterator = addresses.iterator();
                while (addressIterator.hasNext()) {
                    String address = (String) addressIterator.next();
                    // Empty addresses are skipped without a log.
                    if (!TextUtils.isEmpty(address)) {
                        com.oplus.melody.btsdk.api.data.DeviceInfo earphoneInfo = DeviceInfoManager.Holder.instance.getDeviceInfo(address);
                        if (earphoneInfo == null) {
                            LogUtil2.debug("SyncExecutor", new AddressLogSupplier(address, 4));
                        } else {
                            // Only earphones whose connect state is exactly 2 go on; any other
                            // state is logged and skipped.
                            if (earphoneInfo.getDeviceConnectState() != 2) {
                                LogUtil2.debug("SyncExecutor", new KeyedTaskSupplier(address, 6));
                            } else if (RelatedDeviceUtils.hasAutoSwitchLink(earphoneInfo)) {
                                // The opened state is read once and used for both the log and the
                                // posted task, so the two agree.
                                boolean isAutoSwitchLinkOpened = RelatedDeviceUtils.isAutoSwitchLinkOpened(earphoneInfo);
                                LogUtil2.debug("SyncExecutor", new DeviceTaskSupplier(isAutoSwitchLinkOpened, address, 0));
                                if (TextUtils.isEmpty(address)) {
                                    continue;
                                } else {
                                    // Runs the switch work on the triangle thread rather than on
                                    // the thread that delivered the list.
                                    TriangleThreadHelper.Holder.instance.post2(new SwitchRunnable(isAutoSwitchLinkOpened, address, 1));
                                }
                            } else {
                                LogUtil2.debug("SyncExecutor", new AddressLogSupplier(address, 5));
                            }
                        }
                    }
                }
                return;
        }
    }
}
