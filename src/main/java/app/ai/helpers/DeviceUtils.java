/*
 * Derives display names, firmware versions and product ids for Bluetooth devices. Names come from
 * BluetoothHelper, either preferring the alias or using the plain name with a fallback to the
 * stored earphone record. Versions are picked from a list of version records of device types 1 and
 * 2 and chosen between with EventReporter.compareVersion; product ids are parsed as hex from a
 * model id string. Failures come back as "-1", -1 or 0 rather than as exceptions.
 */
package app.ai.helpers;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import app.async.BluetoothHelper;
import app.util.SharedUtils;
import com.oplus.melody.common.util.EventReporter;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.DeviceVersionDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;

import java.util.List;

public final class DeviceUtils {

    public static String getDeviceName(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            return null;
        }
        BluetoothHelper bluetoothHelper = BluetoothHelper.INSTANCE;
        String aliasName = bluetoothHelper.getAliasName(bluetoothDevice);
        // A null or empty alias falls back to the device's plain name.
        return TextUtils.isEmpty(aliasName) ? bluetoothHelper.getDeviceName(bluetoothDevice) : aliasName;
    }

    public static String getDeviceNameWithFallback(BluetoothDevice bluetoothDevice) {
        String deviceName = BluetoothHelper.INSTANCE.getDeviceName(bluetoothDevice);
        // The repository is consulted only when BluetoothHelper gives no name and a device was
        // passed; its lookup may still find nothing.
        if (deviceName == null && bluetoothDevice != null) {
            EarphoneDTO earphoneByAddress = EarphoneRepository2.getInstance().getEarphoneByAddress(bluetoothDevice.getAddress());
            if (earphoneByAddress != null) {
                return earphoneByAddress.getName();
            }
        }
        return deviceName;
    }

    /**
     * Takes the running version of the first record of type 1 and of type 2. Both valid: version2
     * when compareVersion(version1, version2) is not negative, else version1. Only one valid: that
     * one. Neither valid, or a null or empty list: "-1".
     */
    public static String getDeviceVersion(List<DeviceVersionDTO> list) {
        if (list != null && !list.isEmpty()) {
            String version1 = "-1";
            for (DeviceVersionDTO deviceVersionDTO : list) {
                if (deviceVersionDTO.getDeviceType() == 1) {
                    version1 = deviceVersionDTO.getRunning();
                    break;
                }
            }
            String version2 = "-1";
            for (DeviceVersionDTO deviceVersionDTO : list) {
                if (deviceVersionDTO.getDeviceType() == 2) {
                    version2 = deviceVersionDTO.getRunning();
                    break;
                }
            }
            if (isValidVersion(version1) && isValidVersion(version2)) {
                // Report the lower of the two versions.
                if (EventReporter.compareVersion(version1, version2) >= 0) {
                    return version2;
                }
            } else if (!isValidVersion(version1)) {
                return isValidVersion(version2) ? version2 : "-1";
            }
            return version1;
        }
        return "-1";
    }

    public static int getDeviceVersionNum(List<DeviceVersionDTO> list) {
        try {
            // Any version that is not a plain integer, such as one with dots, makes parseInt throw
            // and the result -1.
            return Integer.parseInt(getDeviceVersion(list));
        } catch (Exception e) {
            LogUtil2.error("DeviceUtils", "getDeviceVersionNum error");
            return -1;
        }
    }

    /**
     * Only the text before the first "&" is parsed as hex; a null or empty id gives 0, and any
     * parse exception is logged and gives 0.
     */
    public static int getProductId(String modelId) {
        if (TextUtils.isEmpty(modelId)) {
            return 0;
        }
        try {
            if (!modelId.contains("&")) {
                return SharedUtils.parseHexInt(modelId);
            }
            String[] parts = modelId.split("&");
            return (parts == null || parts.length <= 0) ? 0 : SharedUtils.parseHexInt(parts[0]);
        } catch (Exception e) {
            LogUtil2.errorException("DeviceUtils", "getProductIdByModelId exception", e);
            return 0;
        }
    }

    public static boolean isValidVersion(String version) {
        return (TextUtils.isEmpty(version) || "-1".equals(version)) ? false : true;
    }
}
