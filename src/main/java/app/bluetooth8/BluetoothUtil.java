/*
 * Answers LE audio questions about Bluetooth devices. It gives the connection state of a device or
 * of its group partner, and tells whether a device is LE audio capable, LE-only or has LE audio
 * open. It also tells whether a device is bonded or whitelisted for BR/LE coexistence. The LE
 * audio checks require FeatureOptions.isLeAudioSupported(), and the profile-based ones also
 * require API 33 or later; otherwise they answer false or 0. Partner lookups go through
 * LeAudioDeviceManager's LeDevice, which pairs a main and a sub address. Where exceptions are
 * caught, they are logged and turned into a negative answer.
 */
package app.bluetooth8;

import app.async.BluetoothHelper;
import app.async.DebugLogSupplier;
import app.async.FeatureOptions;
import app.async.LogMessageSupplier;
import app.async.LogMessageSupplier2;
import app.bluetooth.leaudio.BluetoothTaskRunnable;
import app.bluetooth.leaudio.CachedBluetoothDevice;
import app.bluetooth.leaudio.ExpandableSummary;
import app.bluetooth.leaudio.LeAudioDeviceManager;
import app.device2.BtLog;
import app.mapper.WhitelistManager;
import headset.bluetooth.BluetoothProfileStateManager;
import lookup.OptionalLookup;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Build;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.oplus.melody.btsdk.settinglib.LeDevice;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.IntentExtras;
import com.oplus.melody.common.util.LogUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class BluetoothUtil {
    /**
     * Reports the group as connected when either member is. If the device's own state is not 2
     * (connected), the partner from getGroupOtherDevice is queried, and a connected partner makes
     * the result 2. For example, own state 0 with partner 2 gives 2, while own state 0 with no
     * partner gives 0. Null arguments give 0.
     */
    public static int getGroupDeviceConnectionState(BluetoothProfile bluetoothProfile, BluetoothDevice bluetoothDevice) {
        int profileState = 0;
        if (bluetoothDevice == null || bluetoothProfile == null) {
            return 0;
        }
        try {
            profileState = bluetoothProfile.getConnectionState(bluetoothDevice);
            BluetoothDevice otherDevice;
            // -1 marks that the partner was not queried, either because the device itself is
            // connected or because no partner was found.
            int otherProfileState = (profileState == 2 || (otherDevice = getGroupOtherDevice(bluetoothDevice.getAddress())) == null) ? -1 : bluetoothProfile.getConnectionState(otherDevice);
            LogUtils.LogConfig logConfig = BtLog.tagFormatter;
            if (LogUtils.isLoggable()) {
                BtLog.logInfo("BluetoothUtil", "m_bt_le.getGroupDeviceConnectionState, device: " + LogUtils.anonymize(bluetoothDevice.getAddress()) + ", profileState: " + profileState + ", otherProfileState: " + otherProfileState);
            }
            if (otherProfileState == 2) {
                return 2;
            }
        } catch (Exception e) {
            BtLog.logError("BluetoothUtil", "m_bt_le.getGroupDeviceConnectionState", e);
        }
        // After an exception this is whatever state was read before it, or 0 if the first query
        // failed.
        return profileState;
    }

    /**
     * Returns the other address of the LeDevice pair as a remote device: the sub address for the
     * main address, and the main address for the sub. Null when LE audio is unsupported, either
     * address is invalid, no pair is known, or the lookup throws.
     */
    public static BluetoothDevice getGroupOtherDevice(String address) {
        if (FeatureOptions.isLeAudioSupported()) {
            if (BluetoothAdapter.checkBluetoothAddress(address)) {
                try {
                    LeDevice findDevice = LeAudioDeviceManager.SingletonHolder.INSTANCE.findDevice(address);
                    BtLog.logInfoWithAddress("BluetoothUtil", new LogMessageSupplier2(27, findDevice), address);
                    if (findDevice != null) {
                        if (TextUtils.equals(address, findDevice.getMainAddress()) && BluetoothAdapter.checkBluetoothAddress(findDevice.getSubAddress())) {
                            return BluetoothHelper.getRemoteDeviceByAddress(findDevice.getSubAddress());
                        }
                        if (TextUtils.equals(address, findDevice.getSubAddress()) && BluetoothAdapter.checkBluetoothAddress(findDevice.getMainAddress())) {
                            return BluetoothHelper.getRemoteDeviceByAddress(findDevice.getMainAddress());
                        }
                    }
                } catch (Exception e) {
                    BtLog.logError("BluetoothUtil", "m_bt_le.getGroupOtherDevice", e);
                }
                return null;
            }
            BtLog.logWarningWithAddress("BluetoothUtil", "m_bt_le.getGroupOtherDevice addr invalid. ", address);
            return null;
        }
        return null;
    }

    public static int getLeAudioConnectionState(BluetoothDevice bluetoothDevice) {
        if (!FeatureOptions.isLeAudioSupported()) {
            return 0;
        }
        int state = 0;
        // Profile 22 is LE audio. Below API 33 no profile is fetched and the state stays 0.
        BluetoothProfile profile = Build.VERSION.SDK_INT >= 33 ? BluetoothProfileStateManager.getInstance(AppContext.application).getProfile(22) : null;
        if (profile != null) {
            state = profile.getConnectionState(bluetoothDevice);
        }
        BtLog.maskAddress(bluetoothDevice);
        return state;
    }

    public static int getLeDeviceType(String address) {
        // LE-only devices get 102 even when LE audio is unsupported, because isLeOnlyDevice is
        // checked first without the feature flag. Otherwise 102 requires LE audio to be supported
        // and open, and every other device gets 101.
        return isLeOnlyDevice(address) || (FeatureOptions.isLeAudioSupported() && isLeAudioOpen(address)) ? 102 : 101;
    }

    public static boolean isFakeHfpBroadcast(Intent intent) {
        // A broadcast counts as fake when its EXTRA_NAME extra holds the marker string.
        return "fake_hfp_broadcast".equals(IntentExtras.getStringExtra(intent, BluetoothDevice.EXTRA_NAME));
    }

    public static boolean isBrLeCoexistWhitelisted(String address) {
        boolean whitelisted = false;
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        // Both feature switches and the device's whitelist entry must agree. The whitelist is
        // still read when a switch is off, but the result is then false.
        boolean featureEnabled = FeatureOptions.leaWhiteListEnable && FeatureOptions.brLeCoexist;
        WhitelistConfigDTO whitelistConfig = WhitelistManager.SingletonHolder.INSTANCE.getWhitelistConfig(address);
        // A missing config or function section counts as not whitelisted; only the value 1 enables
        // coexistence.
        if (whitelistConfig != null && whitelistConfig.getFunction() != null && whitelistConfig.getFunction().getBrLeCoexist() == 1) {
            whitelisted = true;
        }
        return featureEnabled && whitelisted;
    }

    public static boolean isInBondedDevices(String address) {
        if (TextUtils.isEmpty(address)) {
            BtLog.logInfo("BluetoothUtil", "isInBondedDevices, deviceAddress is empty");
            return false;
        }
        Set bondedDevices = BluetoothHelper.INSTANCE.getBondedDevices(BluetoothAdapter.getDefaultAdapter());
        // A null bonded set is treated as empty, so the loop finds nothing. Addresses are compared
        // ignoring case.
        Iterator it = (bondedDevices == null || bondedDevices.isEmpty() ? Collections.EMPTY_SET : bondedDevices).iterator();
        while (it.hasNext()) {
            if (address.equalsIgnoreCase(((BluetoothDevice) it.next()).getAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the profile the GATT links ride on (LE audio) is connected for the device; false for
     * no device.
     */
    public static boolean isProfileConnected(BluetoothDevice bluetoothDevice) {
        return bluetoothDevice != null && isLeAudioConnected(bluetoothDevice);
    }

    public static boolean isLeAudioConnected(BluetoothDevice bluetoothDevice) {
        if (!FeatureOptions.isLeAudioSupported()) {
            return false;
        }
        BluetoothProfile profile = Build.VERSION.SDK_INT >= 33 ? BluetoothProfileStateManager.getInstance(AppContext.application).getProfile(22) : null;
        // Connected means state 2 from the LE audio profile. With no profile, as below API 33, the
        // answer is false.
        boolean connected = profile != null && profile.getConnectionState(bluetoothDevice) == 2;
        LogUtils.LogConfig logConfig = BtLog.tagFormatter;
        if (LogUtils.isLoggable()) {
            BtLog.logDebug("BluetoothUtil", "m_bt_le.isLeAudioConnected, isConnected: " + connected + ", device: " + bluetoothDevice);
        }
        return connected;
    }

    public static boolean isLeAudioDevice(BluetoothDevice bluetoothDevice) {
        if (!FeatureOptions.isLeAudioSupported()) {
            return false;
        }
        if (bluetoothDevice == null) {
            BtLog.logVerbose("BluetoothUtil", "m_bt_le.isLeAudioDevice, device is null");
            return false;
        }
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                // The cached device's class is preferred. The class reported for the device itself
                // is read only when there is no cached device or it has no class.
                CachedBluetoothDevice cachedDevice = BluetoothTaskRunnable.ConnectionManager.INSTANCE.getCachedDevice(bluetoothDevice);
                BluetoothClass bluetoothClass;
                if (cachedDevice != null) {
                    bluetoothClass = cachedDevice.bluetoothClass;
                } else {
                    bluetoothClass = null;
                }
                if (bluetoothClass == null) {
                    bluetoothClass = BluetoothHelper.INSTANCE.getBluetoothClass(bluetoothDevice);
                }
                // 16384 is the LE audio service bit of the device class.
                return bluetoothClass != null && bluetoothClass.hasService(16384);
            }
            BtLog.logWarning("BluetoothUtil", "m_bt_le.isLeAudioDevice build version not match.");
            return false;
        } catch (Exception e) {
            BtLog.logError("BluetoothUtil", "m_bt_le.isLeAudioDevice", e);
            return false;
        }
    }

    /** isLeAudioDevice for the device at address; an invalid address is no LE audio device. */
    public static boolean isLeAudioDevice(String address) {
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        return isLeAudioDevice(BluetoothHelper.getRemoteDeviceByAddress(address));
    }

    /**
     * Decides whether LE audio is the active link for a known LE device. Coexistence whitelisting
     * forces false. An LeDevice flagged open gives true. A known LeDevice gives true when headset
     * (profile 1) and A2DP (profile 2) are both disconnected but LE audio is connected. Unknown
     * devices, failures and unsupported LE audio give false.
     */
    public static boolean isLeAudioOpen(String address) {
        if (FeatureOptions.isLeAudioSupported()) {
            if (!BluetoothAdapter.checkBluetoothAddress(address)) {
                BtLog.logWarningWithAddress("BluetoothUtil", "m_bt_le.isLeAudioOpen addr invalid. ", address);
                return false;
            }
            try {
                // Runs before the LeDevice lookup, so a whitelisted coexistence device is never
                // reported open, even when flagged open.
                if (isBrLeCoexistWhitelisted(address)) {
                    BtLog.logVerboseWithAddress("BluetoothUtil", "m_bt_le.isLeAudioOpen isBrLeCoexistMode=true", address);
                    return false;
                }
                LeDevice findDevice = LeAudioDeviceManager.SingletonHolder.INSTANCE.findDevice(address);
                if (findDevice != null && findDevice.isLeOpen()) {
                    BtLog.logInfoWithAddress("BluetoothUtil", new app.adapter.LogMessageSupplier(20, findDevice), address);
                    return true;
                }
                if (findDevice != null) {
                    BluetoothDevice remoteDeviceByAddress = BluetoothHelper.getRemoteDeviceByAddress(address);
                    BluetoothProfileStateManager bluetoothProfileStateManager = BluetoothProfileStateManager.getInstance(AppContext.application);
                    boolean headsetConnected;
                    if (bluetoothProfileStateManager.getConnectionState(1, remoteDeviceByAddress) == 2) {
                        remoteDeviceByAddress.getAddress();
                        headsetConnected = true;
                    } else {
                        headsetConnected = false;
                    }
                    // A2DP and LE audio are checked only when the headset profile is down. A
                    // connected classic profile means LE audio is not treated as the open link.
                    if (!headsetConnected) {
                        boolean a2dpConnected;
                        if (bluetoothProfileStateManager.getConnectionState(2, remoteDeviceByAddress) == 2) {
                            remoteDeviceByAddress.getAddress();
                            a2dpConnected = true;
                        } else {
                            a2dpConnected = false;
                        }
                        if (!a2dpConnected && bluetoothProfileStateManager.isLeAudioDeviceConnected(remoteDeviceByAddress)) {
                            BtLog.logInfoWithAddress("BluetoothUtil", new DebugLogSupplier(5), address);
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                BtLog.logError("BluetoothUtil", "m_bt_le.isLeAudioOpen", e);
            }
        }
        return false;
    }

    /**
     * Runs three independent tests, and any one that passes returns true. The service UUIDs
     * contain LE audio but neither A2DP sink nor handsfree; or the OptionalLookup result for
     * isLeOnlyDevice is Boolean true; or the address is the sub address of a known LeDevice. An
     * invalid address gives false at once.
     */
    public static boolean isLeOnlyDevice(String address) {
        if (BluetoothAdapter.checkBluetoothAddress(address)) {
            BluetoothHelper bluetoothHelper = BluetoothHelper.INSTANCE;
            BluetoothDevice remoteDeviceByAddress = BluetoothHelper.getRemoteDeviceByAddress(address);
            ParcelUuid[] uuids = bluetoothHelper.getUuids(remoteDeviceByAddress);
            // Null UUIDs skip this test instead of failing it, so the device can still qualify
            // through the later tests.
            if (uuids != null) {
                List uuidList = Arrays.asList(uuids);
                if (uuidList.contains(ExpandableSummary.LE_AUDIO) && !uuidList.contains(ExpandableSummary.A2DP_SINK) && !uuidList.contains(ExpandableSummary.HANDSFREE)) {
                    BtLog.logInfoWithAddress("BluetoothUtil", new com.oplus.melody.diagnosis.manual.miccheck.LogMessageSupplier(12), address);
                    return true;
                }
            }
            if (remoteDeviceByAddress != null) {
                Object lookup = OptionalLookup.lookup(remoteDeviceByAddress, "isLeOnlyDevice");
                // Anything but Boolean true, including null, fails this test.
                if ((lookup instanceof Boolean) && ((Boolean) lookup).booleanValue()) {
                    BtLog.logInfoWithAddress("BluetoothUtil", new LogMessageSupplier(3), address);
                    return true;
                }
            }
            LeDevice findDevice = LeAudioDeviceManager.SingletonHolder.INSTANCE.findDevice(address);
            Objects.toString(findDevice);
            // Being the sub address of an LE pair is enough to count as LE-only.
            if (findDevice != null && TextUtils.equals(findDevice.getSubAddress(), address)) {
                return true;
            }
        }
        return false;
    }
}
