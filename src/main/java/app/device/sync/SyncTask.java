/*
 * A Runnable with two jobs, chosen by mode. Mode 0 builds related-device info from the device
 * agent's cached devices. It then sends that info, with the address, to the Bluetooth service in
 * an intent. Any other mode sends a hide-capsule command through the device agent for the address.
 */
package app.device.sync;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.callbacks.TaggedSupplier;
import app.bluetooth6.BtServiceHelper;
import app.tasks.CapsuleResultFunction;
import app.tasks.ListStatusMessage;
import app.tasks.MyDeviceInterfaceAgent;
import com.oplus.melody.MelodyApplication;
import com.oplus.melody.btsdk.api.data.RelatedDeviceInfo;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;

import java.util.ArrayList;
import java.util.Optional;

public final class SyncTask implements Runnable {
    public final int mode;
    public final String address;
    public final TriangleUtils service;

    /**
     * Arguments are stored for run(); mode 0 picks the related-info sync and any other value picks
     * the capsule command.
     */
    public SyncTask(TriangleUtils triangleUtils, String address, int mode) {
        this.mode = mode;
        this.service = triangleUtils;
        this.address = address;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                TriangleUtils.getDeviceAgent();
                ArrayList cachedDevices = TriangleUtils.getDeviceAgent().cachedDevices;
                // The literal is never empty, so this branch depends only on cachedDevices being
                // non-null.
                if (!TextUtils.isEmpty("02:00:00:00:00:00") && cachedDevices != null) {
                    String address = this.address;
                    LogUtil2.debugLazy("SyncExecutor", new TaggedSupplier(6, address, cachedDevices));
                    RelatedDeviceInfo buildRelatedDeviceInfo = TriangleUtils.buildRelatedDeviceInfo(cachedDevices);
                    MelodyApplication application = AppContext.application;
                    // Service message code 1056 carries the address and the built
                    // RelatedDeviceInfo as extras.
                    Intent createServiceIntent = BtServiceHelper.createServiceIntent(1056, application);
                    createServiceIntent.putExtra("param_address", address);
                    createServiceIntent.putExtra("param_related_device_info", buildRelatedDeviceInfo);
                    BtServiceHelper.sendServiceMessage(application, createServiceIntent);
                } else {
                    // A null cache is only logged, through ListStatusMessage mode 2; nothing is
                    // sent.
                    LogUtil2.debugLazy("SyncExecutor", new ListStatusMessage(cachedDevices, 2));
                }
                return;
            default:
                String capsuleAddress = this.address;
                // A null address is logged as an error; an empty one skips the command without
                // logging.
                if (capsuleAddress == null) {
                    LogUtil2.error("SyncExecutor", "syncHideCapsule address is null!");
                } else {
                    MyDeviceInterfaceAgent deviceAgent = TriangleUtils.getDeviceAgent();
                    // Command 65545 is sent with an empty Bundle; a null reply maps to 1, and the
                    // resulting int is discarded.
                    if (!TextUtils.isEmpty(capsuleAddress)) {
                        ((Integer) Optional.ofNullable(deviceAgent.sendCommand(65545, new Bundle())).map(new CapsuleResultFunction(capsuleAddress, 0)).orElse(1)).intValue();
                    }
                }
                return;
        }
    }
}
