/*
 * Gathers static helpers for syncing state between this device and related devices.
 * getLinkageVersion turns feature bits into a version mask, adding V2 only after an account-key
 * check with EarphoneService. getDeviceAgent and getTriangleRepository return the shared agent and
 * repository, or throw when either is unavailable. buildRelatedDeviceInfo converts cached device
 * records into the RelatedDeviceInfo that DeviceSyncConsumer sends to the Bluetooth service.
 */
package app.device.sync;

import android.text.TextUtils;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.data.RelatedDevice;
import com.oplus.melody.btsdk.api.data.RelatedDeviceInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.zenmode.ZenModeValueFunction;
import com.oplus.mydevices.sdk.device.ConnectState;
import com.oplus.mydevices.sdk.device.DeviceType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Optional;

import app.async.ErrorFactory;
import app.devicecard2.EarphoneService;
import app.qualifier.AcLog;
import app.tasks.MyDeviceInterfaceAgent;
import meltetec.AccountRepository;

public final class TriangleUtils {
    // Bit 1 marks V1 support; bit 2 (V2) is only reported when the account key check passes.
    public static int getLinkageVersion(int features, String address) {
        // The device must be known to DeviceInfoManager; otherwise 0 is returned regardless of the
        // feature bits.
        DeviceInfo deviceInfo = DeviceInfoManager.Holder.instance.getDeviceInfo(address);
        if (deviceInfo == null) {
            LogUtil2.error("SyncExecutor", "getLinkageVersion deviceInfo is null! adr = " + LogUtil2.maskAddress(address));
            return 0;
        }
        int version = AcLog.hasFlag(features, 1) ? 1 : 0;
        boolean supportV2 = AcLog.hasFlag(features, 2);
        LogUtil2.debug("SyncExecutor", new LogMessageSupplier(0, version != 0, supportV2));
        if (supportV2) {
            int accountFlags = AccountRepository.DEFAULT_FLAGS;
            // The token comes from the account repository when one exists; a missing repository or
            // token yields null, which the empty check below rejects.
            String token = (String) Optional.ofNullable(AccountRepository.Locator.getInstance()).map(new ZenModeValueFunction(12)).orElse(null);
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(deviceInfo.getAccountKey())) {
                int repositoryFlags = EarphoneService.DEFAULT_FLAGS;
                // checkFeature runs only when the token and the account key are both non-empty,
                // and a missing EarphoneService counts as false. For example, features 3 with a
                // passing check returns 1 | 2 = 3, features 3 with a failing check returns 1, and
                // features 2 with a passing check returns 2.
                if (((Boolean) Optional.ofNullable(EarphoneService.Companion.getInstance()).map(new AccountKeyFunction(address, deviceInfo, token)).orElse(Boolean.FALSE)).booleanValue()) {
                    return version | 2;
                }
            }
        }
        return version;
    }

    public static MyDeviceInterfaceAgent getDeviceAgent() {
        MyDeviceInterfaceAgent instance = MyDeviceInterfaceAgent.InstanceHolder.instance;
        if (instance == null) {
            // Throwing instead of returning null lets callers such as DeviceSyncConsumer read
            // agent fields directly.
            throw ErrorFactory.create(0, "Failed to get MyDeviceInterfaceAgent");
        }
        return instance;
    }

    public static EarphoneService getTriangleRepository() {
        int flags = EarphoneService.DEFAULT_FLAGS;
        EarphoneService repository = EarphoneService.Companion.getInstance();
        if (repository == null) {
            throw ErrorFactory.create(0, "Failed to get TriangleMyDeviceRepository");
        }
        return repository;
    }

    public static RelatedDeviceInfo buildRelatedDeviceInfo(ArrayList devices) {
        RelatedDeviceInfo relatedDeviceInfo = new RelatedDeviceInfo();
        // The host entry always uses this fixed address and host type 1; only the related devices
        // vary.
        relatedDeviceInfo.setHostAddress("02:00:00:00:00:00");
        relatedDeviceInfo.setHostType(1);
        ArrayList relatedDevices = new ArrayList();
        // One RelatedDevice is made per cached record, in list order, and an empty list yields an
        // empty related list.
        Iterator it = devices.iterator();
        while (it.hasNext()) {
            com.oplus.mydevices.sdk.device.DeviceInfo deviceInfo = (com.oplus.mydevices.sdk.device.DeviceInfo) it.next();
            RelatedDevice relatedDevice = new RelatedDevice();
            relatedDevice.setAddress(deviceInfo.getMacAddress());
            ConnectState mConnectState = deviceInfo.getMConnectState();
            ConnectState connectState = ConnectState.CONNECTING;
            int deviceType = 2;
            // CONNECTING maps to 1, CONNECTED to 2, and any other state to 0.
            relatedDevice.setState(mConnectState == connectState ? 1 : mConnectState == ConnectState.CONNECTED ? 2 : 0);
            DeviceType type = deviceInfo.getType();
            // deviceType starts at 2 and changes only for PHONE (1) or TV (3), so WATCH and every
            // other type stay at 2.
            if (type == DeviceType.PHONE) {
                deviceType = 1;
            } else if (type != DeviceType.WATCH && type == DeviceType.TV) {
                deviceType = 3;
            }
            relatedDevice.setType(deviceType);
            relatedDevices.add(relatedDevice);
        }
        relatedDeviceInfo.setRelatedDevices(relatedDevices);
        return relatedDeviceInfo;
    }

    public static final class Holder {
        public static final TriangleUtils instance = new TriangleUtils();
    }
}
