/*
 * Receives Android Bluetooth broadcasts and turns them into updates of the shared per-device
 * DeviceInfo records, each followed by a notification sent through the HeadsetCoreService
 * singleton under a numeric event code. onReceive only wraps the context and intent in a
 * DeviceCommandTask and runs it on the btBroadcast queue. onReceiveAsync checks Bluetooth
 * permission, initialises the SDK and lets LeAudioDeviceManager parse the intent, then dispatches
 * by action to the ACL, bond, profile-connection, adapter, battery, vendor-event and LE/BR switch
 * handling. Several handlers redirect an LE-only group member to the group's other device, or
 * ignore it. The handlers read state that earlier broadcasts wrote, such as the LE/BR switch flag
 * and the per-profile states, so the order in which broadcasts arrive shapes the outcome.
 */
package app.bluetooth.receiver;

import app.action.MessageSupplier;
import app.async.BluetoothHelper;
import app.async.FeatureOptions;
import app.async.LogMessageSupplier;
import app.async.MelodyThreads;
import app.bluetooth.leaudio.ConnectionManager;
import app.bluetooth.leaudio.LeAudioDeviceManager;
import app.bluetooth8.BatteryInfoPreferences;
import app.bluetooth8.BluetoothUtil;
import compat.BluetoothDeviceCompat;
import app.callbacks.DeviceStateConsumer;
import app.callbacks.KeyedTaskSupplier;
import app.callbacks.ProgressLogSupplier;
import app.device2.BatteryInfoUtil;
import app.device2.BtLog;
import app.devicecard.DeviceIntentSupplier;
import app.dispatch4.DeviceTask;
import app.mapper.WhitelistManager;
import app.melody.session.DispatchHandler;
import app.qualifier.AcLog;
import app.strings.TextConcat;
import app.tasks.ListStatusMessage;
import app.text.MessageBuilder;

import com.oplus.melody.alive.component.clicktakephoto.DataMapper;

import headset.bluetooth.BluetoothProfileStateManager;
import headset.bluetooth.BtsdkInitManager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.room.MultiPurposeHelper;

import com.oplus.melody.btsdk.api.data.BatteryInfo;
import com.oplus.melody.btsdk.api.data.BluetoothReceiveData;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.data.SimpleStateInfo;
import com.oplus.melody.btsdk.api.data.VersionInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.common.util.IntentExtras;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.upgrade.UpgradeMessageSupplier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class BluetoothStateReceiver extends BroadcastReceiver {
    /**
     * Assigned in the static block rather than at its declaration, so it is not a compile-time
     * constant and is read from this class at run time instead of being inlined into callers; its
     * value is still 0.
     */
    public static final int DEFAULT_VALUE;
    /** The receiver's starting state, the same as DEFAULT_VALUE. */
    public static final int DEFAULT_STATE = 0;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Builds a fresh BatteryInfo for the given type and level and copies only the charging flag
     * from the stored entry of the same type, if BatteryInfoUtil finds one. For example, if the
     * stored type 2 entry is charging and a level of 70 arrives, the result is type 2, level 70,
     * still charging. With no stored entry, mCharging keeps whatever the constructor set.
     * deviceInfo must not be null.
     */
    public static BatteryInfo buildBatteryInfo(int type, int level, DeviceInfo deviceInfo) {
        BatteryInfo orgBatteryInfo = BatteryInfoUtil.findBatteryInfo(type, deviceInfo.getBatteryInfo());

        BatteryInfo batteryInfo = new BatteryInfo(type, level);

        if (orgBatteryInfo != null) {
            batteryInfo.mCharging = orgBatteryInfo.mCharging;
        }

        return batteryInfo;
    }

    /**
     * Handles ACL connects (isConnected true) and disconnects (false), and is also called for the
     * ERA flag handled further down. It resolves the DeviceInfo and rejects unnamed devices and
     * unbonded connects. It then uses the transport, the LE audio setting and the stored profile
     * states to decide whether to record and report the ACL state, or only log. It never changes
     * the profile states.
     */
    public static void handleAclConnected(Intent intent, boolean isConnected) {
        BluetoothDevice bluetoothDevice =
                IntentExtras.getParcelable(
                        intent, "android.bluetooth.device.extra.DEVICE", BluetoothDevice.class);
        // A missing transport reads as 0. On Android 1 is BR/EDR and 2 is LE. In the main test
        // below, 0 behaves like a BR/EDR link when LE audio is off and like an LE link when it is
        // on.
        int transport = IntentExtras.getInt(intent, "android.bluetooth.device.extra.TRANSPORT", 0);
        if (bluetoothDevice == null) {
            BtLog.logWarning("BtStateReceiver", "Device is null when receive acl connected.");
            return;
        }
        // baseAddress keeps the intent's own address for logging, while address and
        // bluetoothDevice may be replaced below by the group's other device.
        String baseAddress = bluetoothDevice.getAddress();
        String address = bluetoothDevice.getAddress();

        // An LE-only member is swapped for the other device of its group, so the ACL state lands
        // on that device's DeviceInfo. If no such device is found, the broadcast is dropped.
        if (BluetoothUtil.isLeOnlyDevice(address)) {
            bluetoothDevice = BluetoothUtil.getGroupOtherDevice(address);
            if (bluetoothDevice == null) {
                BtLog.logWarning("BtStateReceiver", "mainDevice is null when receive acl connected.");
                return;
            }
            address = bluetoothDevice.getAddress();
        }

        DeviceInfo deviceInfo = DeviceInfoManager.SingletonHolder.INSTANCE.obtainDeviceInfo(bluetoothDevice);
        if (deviceInfo == null) {
            BtLog.logWarning("BtStateReceiver", "handleAclConnected set deviceInfo failed! " + LogUtil2.formatAddress(address));
            return;
        }

        String deviceName = deviceInfo.getDeviceName();

        // Devices with no name in DeviceInfo are skipped for both connects and disconnects, so no
        // ACL state is recorded for them.
        if (TextUtils.isEmpty(deviceName)) {
            BtLog.logWarning("BtStateReceiver", "handleAclConnected name is empty, return! " + LogUtil2.formatAddress(address));
            return;
        } else if (isConnected && BluetoothHelper.INSTANCE.getBondState(bluetoothDevice) != 12) {
            BtLog.logWarning("BtStateReceiver", "handleAclConnected device not bond name = " + LogUtil2.formatName(deviceName));
            deviceInfo.setDeviceAclConnectState(2);
            HeadsetCoreService.SingletonHolder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048694, deviceInfo));
            return;
        }

        boolean isLeAudioOpen = BluetoothUtil.isLeAudioOpen(address);
        boolean isLeAudioConnected = BluetoothProfileStateManager.getInstance(AppContext.context).isLeAudioDeviceConnected(bluetoothDevice);
        // Traced case by case: if the LE/BR switch flag is set, nothing is reported. With LE audio
        // off for the address, any transport except LE (2) passes. With it on, any transport
        // except BR/EDR (1) passes, unless a connect finds the ACL, overall, HFP or A2DP state
        // already at 2, or a disconnect finds ACL state 2 while LE audio is still connected.
        // Example: LE audio on, transport 2, a connect, all states 0, so state 2 is set and the
        // event is sent.
        if ((isLeAudioOpen || transport != 2) && !deviceInfo.isLeBrSwitch()
                && (!isLeAudioOpen || transport != 1
                && (deviceInfo.getDeviceAclConnectState() != 2 || !isConnected)
                && (deviceInfo.getDeviceConnectState() != 2 || !isConnected)
                && (deviceInfo.getDeviceAclConnectState() != 2 || isConnected || !isLeAudioConnected)
                && (deviceInfo.getDeviceHeadsetConnectState() != 2 || !isConnected)
                && (deviceInfo.getDeviceA2dpConnectState() != 2 || !isConnected))) {
            if (LogUtil2.isDebugEnabled()) {
                boolean isLeBrSwitch = deviceInfo.isLeBrSwitch();
                BtLog.logInfo("BtStateReceiver", "m_bt_le.handleAclConnected, isLeBrSwitch = " + isLeBrSwitch + ", connected = " + isConnected + ", action = " + intent.getAction() + ", transport = " + transport + ", baseAddr = " + LogUtil2.formatAddress(baseAddress) + ", addr = " + LogUtil2.formatAddress(address) + ", isLeOpen = " + isLeAudioOpen + ", aclState = " + deviceInfo.getDeviceAclConnectState() + ", conState = " + deviceInfo.getDeviceConnectState() + ", hfpState = " + deviceInfo.getDeviceHeadsetConnectState() + ", a2dpState = " + deviceInfo.getDeviceA2dpConnectState() + ", leState = " + deviceInfo.isLeAudioProfileConnected() + ", isLeAudioConnected = " + isLeAudioConnected);
            }
            // The code writes 2 for a connect and 3 for a disconnect, the same 3 that other paths
            // in this class use when a link is gone.
            if (isConnected) {
                deviceInfo.setDeviceAclConnectState(2);
            } else {
                deviceInfo.setDeviceAclConnectState(3);
            }
            HeadsetCoreService.SingletonHolder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048593, deviceInfo));
            return;
        }
        // Reached when the rule above rejects the broadcast. Only a verbose log is written, unless
        // the final test below applies.
        boolean isLeBrSwitch2 = deviceInfo.isLeBrSwitch();
        String action = intent.getAction();
        BtLog.logVerbose("BtStateReceiver", "m_bt_le.handleAclConnected, return, isLeBrSwitch = " + isLeBrSwitch2 + ", isConnected = " + isConnected + ", action = " + action + ", transport = " + transport + ", baseAddr = " + LogUtil2.formatAddress(baseAddress) + ", addr = " + LogUtil2.formatAddress(address) + ", isLeOpen = " + isLeAudioOpen + ", aclState = " + deviceInfo.getDeviceAclConnectState() + ", conState = " + deviceInfo.getDeviceConnectState() + ", hfpState = " + deviceInfo.getDeviceHeadsetConnectState() + ", a2dpState = " + deviceInfo.getDeviceA2dpConnectState() + ", leState = " + deviceInfo.isLeAudioProfileConnected() + ", isLeAudioConnected = " + isLeAudioConnected);

        // An LE-transport connect with LE audio on still records ACL state 2, but sends no
        // notification. This covers the cases where a state was already 2 or the switch flag was
        // set. Every other rejected broadcast leaves DeviceInfo as it was.
        if (!isConnected || !isLeAudioOpen || transport != 2) {
            return;
        }
        deviceInfo.setDeviceAclConnectState(2);
    }

    /**
     * Stores a bond-state change on the device's DeviceInfo, reports it, and reacts to a failed
     * bond, a completed bond and a bond removal. It is also called for the ERA broadcast flagged
     * br_auth_bond; when an intent lacks the bond extras, the defaults below apply.
     */
    public static void handleBondStateChanged(Intent intent) {

        BluetoothDevice bluetoothDevice =
                IntentExtras.getParcelable(
                        intent, "android.bluetooth.device.extra.DEVICE", BluetoothDevice.class);
        if (bluetoothDevice == null) {
            BtLog.logWarning("BtStateReceiver", "handleBondStateChanged device is null when receive bond state change.");
            return;
        }
        String address = bluetoothDevice.getAddress();
        // Bond changes of LE-only members are ignored. Unlike the ACL and profile handlers, this
        // one does not redirect to the group's other device.
        if (BluetoothUtil.isLeOnlyDevice(address)) {
            BtLog.logVerbose("BtStateReceiver", "handleBondStateChanged isLeOnlyDevice, return. " + LogUtil2.formatAddress(address));
            return;
        }

        DeviceInfo deviceInfo = DeviceInfoManager.SingletonHolder.INSTANCE.obtainDeviceInfo(bluetoothDevice);
        if (deviceInfo == null) {
            BtLog.logWarningWithMac("BtStateReceiver", "handleBondStateChanged bond set device info failed, return. ", bluetoothDevice.getAddress());
            return;
        }

        // Missing states default to 10 (BOND_NONE) and a missing reason to -1. An intent without
        // extras therefore reads as none to none: no failure is flagged, because the previous
        // state is not 11 and the reason is not 6, but the removal branch below still runs.
        int bondState = IntentExtras.getInt(intent, "android.bluetooth.device.extra.BOND_STATE", 10);
        int preState = IntentExtras.getInt(intent, "android.bluetooth.device.extra.PREVIOUS_BOND_STATE", 10);
        int unbondReason = IntentExtras.getInt(intent, "android.bluetooth.device.extra.REASON", -1);
        BtLog.logLazy("BtStateReceiver", new DeviceState(address, preState, bondState, unbondReason));
        // The bond state is stored and its event sent before the follow-up handling, so listeners
        // see the new state even when it also counts as a failure.
        deviceInfo.setDeviceBondState(bondState);
        HeadsetCoreService.SingletonHolder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048633, deviceInfo));

        // A failure is a drop to 10 either straight from BOND_BONDING (11), or, for an LE audio
        // device, from any state with reason 6. It sets connect error 1 and sends two more events;
        // the second uses the same code as the disconnect path of handleConnectionStateChanged.
        // Example: 11 to 10 is a failure, while 12 to 10 with reason 9 is not.
        if (bondState == 10 && (preState == 11
                || (BluetoothUtil.isLeAudioDevice(bluetoothDevice) && unbondReason == 6))) {
            BtLog.logWarningWithMac("BtStateReceiver", "handleBondStateChanged create bond failed", address);
            deviceInfo.setConnectErrorState(1);
            HeadsetCoreService.SingletonHolder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048613, deviceInfo));
            HeadsetCoreService.SingletonHolder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048615, deviceInfo));
        }
        // Once the device is bonded, it is looked up again by address through BluetoothHelper and
        // handed to ConnectionManager to connect. A failed lookup only logs.
        if (bondState == 12 && !TextUtils.isEmpty(address)) {
            BluetoothDevice remoteDeviceByAddress = BluetoothHelper.INSTANCE.getRemoteDeviceByAddress(address);
            if (remoteDeviceByAddress != null) {
                ConnectionManager.SingletonHolder.INSTANCE.connectDevice(remoteDeviceByAddress);
            } else {
                BtLog.logInfo("BtStateReceiver", "handleBondStateChanged not find this device, connect fail");
            }
        }

        // Every drop to BOND_NONE, failed or not, posts a DeviceTask built from the address and 3,
        // which runs one second later on the main serial queue.
        if (bondState == 10) {
            BtLog.logLazyWithMac("BtStateReceiver", new DeviceStateConsumer(preState, 11), address);

            MelodyThreads.MainThread.serialQueue.getHandler().postDelayed(new DeviceTask(address, 3), 1000L);
        }
    }

    /**
     * Handles HFP (1), A2DP (2) and LE audio (22) connection-state broadcasts for the intent's
     * device, or for the group's other device when the intent names an LE-only member. Each
     * profile branch stores its state, may flag a connect error and sends its profile event. The
     * shared tail then either asks for an SPP connect on a new connection or runs disconnect
     * handling once no matching audio link remains. Some branches return before the tail.
     */
    public static void handleConnectionStateChanged(Context context, Intent intent, int profileType) {
        BluetoothDevice bluetoothDevice;

        BluetoothDevice bluetoothDevice2 =
                IntentExtras.getParcelable(
                        intent, "android.bluetooth.device.extra.DEVICE", BluetoothDevice.class);
        if (bluetoothDevice2 == null) {
            BtLog.logWarning("BtStateReceiver", "handleConnectionStateChanged Device is null when receive connection state change.");
            return;
        }

        // baseAddress stays the intent's own device. The LE audio branch passes it along with the
        // state, while every other read and write uses bluetoothDevice.
        String baseAddress = bluetoothDevice2.getAddress();
        if (BluetoothUtil.isLeOnlyDevice(baseAddress)) {
            bluetoothDevice = BluetoothUtil.getGroupOtherDevice(baseAddress);
            if (bluetoothDevice == null) {
                BtLog.logWarning("BtStateReceiver", "handleConnectionStateChanged mainDevice is null when receive connection state change.");
                return;
            }
        } else {
            bluetoothDevice = bluetoothDevice2;
        }

        // A missing DeviceInfo, or one without a name, ends the handling before any profile state
        // is stored.
        DeviceInfo deviceInfo = DeviceInfoManager.SingletonHolder.INSTANCE.obtainDeviceInfo(bluetoothDevice);
        if (deviceInfo == null) {
            BtLog.logWarning("BtStateReceiver", "handleConnectionStateChanged deviceInfo is null!");
            return;
        }
        String deviceName = deviceInfo.getDeviceName();
        if (TextUtils.isEmpty(deviceName)) {
            BtLog.logWarning("BtStateReceiver", "handleConnectionStateChanged name is empty, return!");
            return;
        }

        // Integer.MIN_VALUE marks a missing extra. It matches none of the 0, 1 or 2 tests below,
        // so only the raw state is stored and the profile event sent, with neither the SPP connect
        // nor the disconnect handling.
        int state = IntentExtras.getInt(intent, "android.bluetooth.profile.extra.STATE", Integer.MIN_VALUE);
        int preState = IntentExtras.getInt(intent, "android.bluetooth.profile.extra.PREVIOUS_STATE", Integer.MIN_VALUE);
        BluetoothProfileStateManager profileStateManager = BluetoothProfileStateManager.getInstance(context);
        boolean isA2dpConnected;
        // The other profiles' live states come from BluetoothProfileStateManager, not from
        // DeviceInfo, and are read before this broadcast's state is written. They decide whether
        // dropping one profile still leaves the device connected through another. 2 is
        // STATE_CONNECTED.
        if (profileStateManager.getConnectionState(2, bluetoothDevice) == 2) {
            bluetoothDevice.getAddress();
            isA2dpConnected = true;
        } else {
            isA2dpConnected = false;
        }
        boolean isHeadsetConnected;
        if (profileStateManager.getConnectionState(1, bluetoothDevice) == 2) {
            bluetoothDevice.getAddress();
            isHeadsetConnected = true;
        } else {
            isHeadsetConnected = false;
        }
        boolean isLeAudioConnected = profileStateManager.isLeAudioDeviceConnected(bluetoothDevice);
        if (LogUtil2.isDebugEnabled()) {
            BtLog.logInfo("BtStateReceiver", DataMapper.buildIntMessage(profileType, state, "handleConnectionStateChanged profile = ", ", state = ", ", preState = ").append(preState).append(", isLeBrSwitch = ").append(deviceInfo.isLeBrSwitch()).append(", isA2dpConnected = ").append(isA2dpConnected).append(", isHeadsetConnected = ").append(isHeadsetConnected).append(", isLeAudioConnected = ").append(isLeAudioConnected).toString());
        }
        String profileName = "";
        switch (profileType) {
            // A connected HFP clears the LE/BR switch flag, which lets handleAclConnected report
            // ACL changes again, and sets product type 101. The A2DP branch does the same, and the
            // LE audio branch uses 102.
            case 1:
                // hfp
                deviceInfo.setDeviceHeadsetConnectState(state);
                if (state == 2) {
                    deviceInfo.setLeBrSwitch(false);
                    deviceInfo.setProductType(101);
                } else if (state == 0 && preState == 1) {
                    BtLog.logWarning("BtStateReceiver", "handleConnectionStateChanged headset connect failed");
                    deviceInfo.setConnectErrorState(3);
                    deviceInfo.setDeviceHeadsetConnectState(5);
                    HeadsetCoreService.SingletonHolder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048613, deviceInfo));
                }
                HeadsetCoreService.SingletonHolder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048594, deviceInfo));

                // An HFP drop while A2DP is still connected ends here, before the disconnect tail.
                // Example: HFP 2 to 0 with A2DP at 2 sends only the HFP event.
                if (state == 0 && isA2dpConnected) {
                    return;
                } else {
                    profileName = "HEADSET";
                }
                break;
            // Follows the HFP pattern, with error state 2 for a failed connect and no replacement
            // of the stored state. A new A2DP connect is also reported to the connection tracker
            // by address.
            case 2:
                // a2dp
                deviceInfo.setDeviceA2dpConnectState(state);
                if (state == 2) {
                    deviceInfo.setLeBrSwitch(false);
                    deviceInfo.setProductType(101);
                    HeadsetCoreService.SingletonHolder.INSTANCE.connectionTracker.onA2dpConnected(bluetoothDevice.getAddress());
                } else if (state == 0 && preState == 1) {
                    BtLog.logWarning("BtStateReceiver", "handleConnectionStateChanged a2dp connect failed");
                    deviceInfo.setConnectErrorState(2);
                    HeadsetCoreService.SingletonHolder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048613, deviceInfo));
                }
                HeadsetCoreService.SingletonHolder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048595, deviceInfo));

                // Mirror of the HFP case: an A2DP drop while HFP stays connected skips the
                // disconnect tail.
                if (state == 0 && isHeadsetConnected) {
                    return;
                } else {
                    profileName = "A2DP";
                }
                break;
            case 22:
                // le audio
                if (BluetoothUtil.isBrLeCoexistWhitelisted(bluetoothDevice.getAddress())) {
                    BtLog.logVerboseWithMac("BtStateReceiver", "handleConnectionStateChanged isBrLeCoexistMode=true, return", bluetoothDevice.getAddress());
                    return;
                }

                String address = bluetoothDevice.getAddress();
                // With LE audio on for the group device, both a connect and a disconnect schedule
                // a DeviceTask built from the address and 4, which runs one second later.
                // Intermediate states schedule nothing.
                if (BluetoothUtil.isLeAudioOpen(address) && (state == 2 || state == 0)) {
                    BtLog.logLazyWithMac("BtStateReceiver", new MessageSupplier(4), address);
                    MelodyThreads.SchedulerHolder.scheduler.schedule(new DeviceTask(address, 4), 1L, TimeUnit.SECONDS);
                }

                deviceInfo.setDeviceLeAudioConnectState(baseAddress, state);
                if (state == 2) {
                    deviceInfo.setLeBrSwitch(false);
                    deviceInfo.setProductType(102);
                } else if (state == 0) {
                    // A drop from connecting to disconnected flags error 5 and overwrites the LE
                    // audio state just stored for baseAddress with 5, mirroring the HFP failure.
                    if (preState == 1) {
                        BtLog.logWarning("BtStateReceiver", "handleConnectionStateChanged le audio connect failed");
                        deviceInfo.setConnectErrorState(5);
                        deviceInfo.setDeviceLeAudioConnectState(baseAddress, 5);
                        HeadsetCoreService.SingletonHolder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048613, deviceInfo));
                    }
                    // The init-commands flag is reset only when no LE audio device remains
                    // connected. ACL state drops to 3 only when HFP and A2DP are also down and no
                    // LE/BR switch is in progress.
                    if (!isLeAudioConnected) {
                        deviceInfo.setInitCmdCompleted(false);

                        if (!isHeadsetConnected && !isA2dpConnected && !deviceInfo.isLeBrSwitch()) {
                            deviceInfo.setDeviceAclConnectState(3);
                        }
                    }
                }
                HeadsetCoreService.SingletonHolder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048596, deviceInfo));

                profileName = "LE_AUDIO";
                break;
        }

        boolean isLeAudioOpen = BluetoothUtil.isLeAudioOpen(bluetoothDevice.getAddress());
        if (LogUtil2.isDebugEnabled()) {
            BtLog.logInfo("BtStateReceiver", MessageBuilder.buildMessage(profileType, "m_bt_le.handleConnectionStateChanged, ", profileName, "[", "], baseAddr: ").append(LogUtil2.formatAddress(baseAddress)).append(", addr: ").append(LogUtil2.formatAddress(bluetoothDevice.getAddress())).append(", name: ").append(LogUtil2.formatName(deviceName)).append(", state: ").append(state).append(", preState: ").append(preState).append(", conState = ").append(deviceInfo.getDeviceConnectState()).append(", devstate: ").append(HeadsetCoreService.SingletonHolder.INSTANCE.getDeviceState(bluetoothDevice.getAddress())).append(", aclState = ").append(deviceInfo.getDeviceAclConnectState()).append(", isLeOpen: ").append(isLeAudioOpen).append(", isLeConn: ").append(isLeAudioConnected).toString());
        }
        // A new connection is one whose state becomes 2 from anything else, so a repeated
        // connected broadcast does nothing here. The SPP connect is requested only when the
        // whitelist config for the address says SPP is supported.
        if (state == 2 && preState != 2) {
            long delayTime = 0;
            // An A2DP connect waits 300 ms before the connect message; HFP and LE audio connects
            // send it with no delay.
            if (profileType == 2) {
                delayTime = 300L;
            }
            WhitelistConfigDTO whitelistConfig = WhitelistManager.SingletonHolder.INSTANCE.getWhitelistConfig(bluetoothDevice.getAddress());
            if (whitelistConfig != null && whitelistConfig.getSupportSpp()) {
                HeadsetCoreService headsetCoreService = HeadsetCoreService.SingletonHolder.INSTANCE;
                String deviceAddress = bluetoothDevice.getAddress();
                // Without a work handler in HeadsetCoreService, the connect request is dropped
                // with a warning, and nothing here retries it.
                if (headsetCoreService.workHandler == null) {
                    BtLog.logWarning("HeadsetCoreService", "connectToDevice: work handler is null");
                    return;
                }
                String message = TextConcat.concat(delayTime, "m_bt_le.connectToDevice: MSG_CONNECT_TO_DEVICE, delayTime: ");
                LogUtil2.log(BtLog.buildTag("HeadsetCoreService"), BtLog.appendMac(message, deviceAddress));
                Handler workHandler = headsetCoreService.workHandler;
                // The address travels as the message object with what value 2, sent to the work
                // handler after delayTime milliseconds.
                workHandler.sendMessageDelayed(workHandler.obtainMessage(2, deviceAddress), delayTime);
                return;
            } else {
                BtLog.logWarning("BtStateReceiver", "checkThenConnect " + LogUtil2.formatAddress(bluetoothDevice.getAddress()) + " do not support spp , do not connect ");
                return;
            }
        } else if (state == 0 && (profileType != 22 && !isLeAudioOpen || profileType == 22 && isLeAudioOpen && !isLeAudioConnected)) {
            HeadsetCoreService.SingletonHolder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048615, deviceInfo));
            HeadsetCoreService.SingletonHolder.INSTANCE.handleDeviceDisconnect(bluetoothDevice.getAddress());
            LogUtil2.formatName(deviceName);
            LogUtil2.formatAddress(bluetoothDevice.getAddress());
            // After an LE audio disconnect, LeAudioDeviceManager is asked to broadcast LE audio
            // info for the group device's address.
            if (profileType == 22) {
                LeAudioDeviceManager leAudioDeviceManager = LeAudioDeviceManager.SingletonHolder.INSTANCE;
                leAudioDeviceManager.requestLeAudioInfoBroadcast(bluetoothDevice.getAddress());
            }
        }
    }

    /**
     * Handles a broadcast once Bluetooth permissions allow, routing by action string. An action
     * not listed only gets the SDK init and the LE audio parse.
     */
    public static void onReceiveAsync(Context context, Intent intent) {
        String action = intent.getAction();

        // Switching on a null String throws NullPointerException, so a missing action becomes the
        // empty string and is treated as an unknown action.
        if (action == null) {
            action = "";
        }
        if (LogUtil2.isDebugEnabled()) {
            BtLog.logDebug("BtStateReceiver", DataMapper.buildMessage("m_bt_le.onReceiveAsync ", action, ", haPermissions = ").append(BluetoothHelper.INSTANCE.hasBluetoothPermissions()).append(", getExtras = ").append(intent.getExtras()).toString());
        }
        // Without Bluetooth permissions the broadcast is dropped before any SDK set-up or state
        // change.
        if (!BluetoothHelper.INSTANCE.hasBluetoothPermissions()) {
            return;
        }

        BtsdkInitManager btsdkInitManager = BtsdkInitManager.InstanceHolder.INSTANCE;
        btsdkInitManager.init(context);

        LeAudioDeviceManager leAudioDeviceManager = LeAudioDeviceManager.SingletonHolder.INSTANCE;

        // LeAudioDeviceManager sees every permitted intent, whatever its action, before the
        // action-specific handling.
        leAudioDeviceManager.parseLeAudioInfo(intent);

        switch (action) {
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                handleAclConnected(intent, true);
                return;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                handleAclConnected(intent, false);
                return;
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                handleBondStateChanged(intent);
                return;
            case "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED":
                handleConnectionStateChanged(context, intent, 2);
                return;
            // For the adapter, 10 is STATE_OFF and 12 is STATE_ON. A missing extra reads as 0 and,
            // like the turning-on and turning-off states, is only logged.
            case "android.bluetooth.adapter.action.STATE_CHANGED":
                int apStatus = IntentExtras.getInt(intent, "android.bluetooth.adapter.extra.STATE", 0);
                BtLog.logLazy("BtStateReceiver", new ProgressLogSupplier(apStatus, 17));
                if (apStatus == 10) {
                    SimpleStateInfo simpleStateInfo = new SimpleStateInfo("", 10);
                    HeadsetCoreService.SingletonHolder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048579, simpleStateInfo));

                    // Every stored device gets 3 for its overall, ACL, HFP, A2DP and LE audio
                    // states and loses its init-commands flag. Binaural record and bond states are
                    // left as they were.
                    Iterator<DeviceInfo> it = DeviceInfoManager.SingletonHolder.INSTANCE.getDeviceInfoList().iterator();
                    while (it.hasNext()) {
                        DeviceInfo deviceInfo = it.next();
                        deviceInfo.setDeviceConnectState(3);
                        deviceInfo.setDeviceAclConnectState(3);
                        deviceInfo.setDeviceHeadsetConnectState(3);
                        deviceInfo.setDeviceA2dpConnectState(3);
                        deviceInfo.setDeviceLeAudioConnectState(3);
                        deviceInfo.setInitCmdCompleted(false);
                    }
                    return;
                } else if (apStatus != 12) {
                    return;
                } else {
                    // When the adapter turns on, the SPP-over-LE flag is read again from the
                    // system property before the adapter-on event is sent, so listeners see the
                    // current value.
                    FeatureOptions.sppOverLeSupport = FeatureOptions.getBooleanProperty("persist.sys.oplus.bt.le_audio_over_spp");

                    LogUtil2.logLazy("FeatureOptions", new LogMessageSupplier(0));
                    SimpleStateInfo simpleStateInfo2 = new SimpleStateInfo("", 12);
                    HeadsetCoreService.SingletonHolder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048579, simpleStateInfo2));
                    return;
                }
            // Binaural record state is checked like the other handlers: a device, a non-empty
            // address, not an LE-only member (rejected, not redirected) and a named DeviceInfo.
            // The raw state is then stored and sent; a missing state is stored as
            // Integer.MIN_VALUE.
            case "android.bluetooth.binauralrecord.profile.action.CONNECTION_STATE_CHANGED":
                BluetoothDevice bluetoothDevice2 = IntentExtras.getParcelable(intent, "android.bluetooth.device.extra.DEVICE", BluetoothDevice.class);
                if (bluetoothDevice2 == null) {
                    BtLog.logWarning("BtStateReceiver", "handleBinauralRecordConnectionStateChanged Device is null when receive connection state change.");
                    return;
                }
                String address2 = bluetoothDevice2.getAddress();
                if (TextUtils.isEmpty(address2)) {
                    BtLog.logWarning("BtStateReceiver", "handleBinauralRecordConnectionStateChanged address is empty");
                    return;
                } else if (BluetoothUtil.isLeOnlyDevice(address2)) {
                    BtLog.logWarning("BtStateReceiver", "handleBinauralRecordConnectionStateChanged isLeOnlyDevice");
                    return;
                } else {
                    DeviceInfo deviceInfo2 = DeviceInfoManager.SingletonHolder.INSTANCE.obtainDeviceInfo(bluetoothDevice2);
                    if (deviceInfo2 == null) {
                        BtLog.logWarning("BtStateReceiver", "handleBinauralRecordConnectionStateChanged deviceInfo is null!");
                        return;
                    } else if (TextUtils.isEmpty(deviceInfo2.getDeviceName())) {
                        BtLog.logWarning("BtStateReceiver", "handleBinauralRecordConnectionStateChanged name is empty, address = " + LogUtil2.formatAddress(address2));
                        return;
                    } else {
                        int state2 = IntentExtras.getInt(intent, "android.bluetooth.profile.extra.STATE", Integer.MIN_VALUE);
                        int preState2 = IntentExtras.getInt(intent, "android.bluetooth.profile.extra.PREVIOUS_STATE", Integer.MIN_VALUE);
                        BtLog.logLazy("BtStateReceiver", new DeviceIntentSupplier(state2, preState2, address2, 1));
                        deviceInfo2.setDeviceBinauralRecordConnectState(state2);
                        HeadsetCoreService.SingletonHolder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048676, deviceInfo2));
                        return;
                    }
                }
            // Battery level broadcast. The intent's device is used as is, with no redirect for
            // LE-only members, and its address must pass BluetoothAdapter.checkBluetoothAddress,
            // which requires upper-case hex pairs separated by colons.
            case "android.bluetooth.device.action.BATTERY_LEVEL_CHANGED":
                BluetoothDevice bluetoothDevice3 = IntentExtras.getParcelable(intent, "android.bluetooth.device.extra.DEVICE", BluetoothDevice.class);
                if (bluetoothDevice3 == null) {
                    BtLog.logWarning("BtStateReceiver", "handleBatteryLevelChanged device is null");
                    return;
                }
                String baseAddress = bluetoothDevice3.getAddress();
                if (!BluetoothAdapter.checkBluetoothAddress(baseAddress)) {
                    BtLog.logWarningWithMac("BtStateReceiver", "handleBatteryLevelChanged address is invalid", baseAddress);
                    return;
                }
                DeviceInfo deviceInfo3 = DeviceInfoManager.SingletonHolder.INSTANCE.obtainDeviceInfo(bluetoothDevice3);
                if (deviceInfo3 == null) {
                    BtLog.logWarningWithMac("BtStateReceiver", "handleBatteryLevelChanged deviceInfo is null", baseAddress);
                    return;
                }
                String deviceName = deviceInfo3.getDeviceName();
                if (TextUtils.isEmpty(deviceName)) {
                    BtLog.logWarningWithMac("BtStateReceiver", "handleBatteryLevelChanged deviceName is empty", baseAddress);
                    return;
                }
                // The level is read from the device through BluetoothDeviceCompat first. Only a
                // negative result falls back to the intent extra, which itself defaults to -1.
                int batteryLevel = BluetoothDeviceCompat.getBatteryLevel(bluetoothDevice3);
                if (batteryLevel < 0) {
                    batteryLevel = IntentExtras.getInt(intent, "android.bluetooth.device.extra.BATTERY_LEVEL", -1);
                }
                if (LogUtil2.isDebugEnabled()) {
                    BtLog.logInfo("BtStateReceiver", DispatchHandler.newLabelBuilder(batteryLevel, "m_bt_bat.handleBatteryLevelChanged level=", ", name=").append(LogUtil2.formatName(deviceName)).append(", mac=").append(LogUtil2.formatAddress(baseAddress)).toString());
                }
                // Only 1 to 100 is accepted, so 0, -1 and anything above 100 end the handling with
                // nothing stored.
                if (batteryLevel < 1 || batteryLevel > 100) {
                    return;
                }

                // For an SPP-capable device, the level is used only when its name starts with the
                // prefix tested here; otherwise the broadcast is dropped.
                if (deviceInfo3.isSupportSpp()) {
                    // for spp, return directly if not real device
                    if (TextUtils.isEmpty(deviceName) || !deviceName.startsWith("real")) {
                        return;
                    }
                }

                // Only single-type devices take this path; for any other type the level is logged
                // and dropped. The list always starts with a type 1 entry at the level.
                if (BooleanUtils.isSingleType(deviceInfo3.getType())) {
                    ArrayList arrayList = new ArrayList();

                    BatteryInfo batteryInfo = new BatteryInfo(1, batteryLevel);
                    arrayList.add(batteryInfo);
                    List<String> supportAudioCostDeviceNames = DeviceUtils.names;
                    int left;
                    int right;
                    int batteryMap;
                    // For one specific package and device name pair, the level is also added as a
                    // type 2 entry and saved as the right value. Example: level 80 there gives (1,
                    // 80) and (2, 80) and saves 0, 80, 80. Any other single-type device gives (1,
                    // 80) and saves 0, 80, 0.
                    if ("com.coloros.oppopods".equals(context.getPackageName()) && "OPPO O-Free".equals(deviceName)) {
                        left = batteryLevel;
                        right = batteryLevel;
                        batteryMap = 0;
                        arrayList.add(new BatteryInfo(2, batteryLevel));
                    } else {
                        left = batteryLevel;
                        right = 0;
                        batteryMap = 0;
                    }
                    // The first argument is the slot that the +VDBTY path below fills with the
                    // case level; here it is always 0.
                    BatteryInfoPreferences.saveBatteryInfo(batteryMap, left, right, baseAddress);
                    AcLog.notifyBatteryUpdate(context, deviceName);
                    // The new list replaces the stored battery info. Entries are built directly
                    // rather than through buildBatteryInfo, so stored charging flags are not
                    // copied.
                    deviceInfo3.setBatteryInfo(arrayList);
                    HeadsetCoreService.SingletonHolder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048590, deviceInfo3));
                    return;
                }
                return;
            // Vendor-specific AT events from the headset profile. The event needs a valid address,
            // a non-empty command and an Object[] of arguments, and must not come from an LE-only
            // member, before the +VDRV and +VDBTY commands are handled.
            case "android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT":
                BluetoothDevice bluetoothDevice = IntentExtras.getParcelable(intent, "android.bluetooth.device.extra.DEVICE", BluetoothDevice.class);

                if (bluetoothDevice == null) {
                    BtLog.logWarning("BtStateReceiver", "handleVendorSpecificHeadsetEvent device is null");
                    return;
                }

                String address = bluetoothDevice.getAddress();

                if (!BluetoothAdapter.checkBluetoothAddress(address)) {
                    BtLog.logWarningWithMac("BtStateReceiver", "handleVendorSpecificHeadsetEvent addr is invalid", address);
                    return;
                }
                String command = IntentExtras.getString(intent, "android.bluetooth.headset.extra.VENDOR_SPECIFIC_HEADSET_EVENT_CMD");

                if (TextUtils.isEmpty(command)) {
                    BtLog.logWarningWithMac("BtStateReceiver", "handleVendorSpecificHeadsetEvent command is empty", address);
                    return;
                }
                // The args extra is read from the Bundle and kept only if it is an Object[]. Any
                // other type, or no extras at all, counts as missing and drops the event.
                Object[] args = null;
                BaseBundle extras = intent.getExtras();

                if (extras != null) {
                    Object object = extras.get("android.bluetooth.headset.extra.VENDOR_SPECIFIC_HEADSET_EVENT_ARGS");

                    if (object != null && Object[].class.isInstance(object)) {
                        args = (Object[]) object;
                    }
                }
                if (args == null) {
                    BtLog.logWarningWithMac("BtStateReceiver", "handleVendorSpecificHeadsetEvent args is null", address);
                    return;
                }

                if (BluetoothUtil.isLeOnlyDevice(address)) {
                    BtLog.logWarningWithMac("BtStateReceiver", "handleVendorSpecificHeadsetEvent isLeOnlyDevice", address);
                    return;
                }

                DeviceInfoManager deviceInfoManager = DeviceInfoManager.SingletonHolder.INSTANCE;
                DeviceInfo deviceInfo = deviceInfoManager.obtainDeviceInfo(bluetoothDevice);
                if (deviceInfo == null) {
                    BtLog.logWarningWithMac("BtStateReceiver", "handleVendorSpecificHeadsetEvent deviceInfo is null", address);
                    return;
                }
                String deviceName2 = deviceInfo.getDeviceName();

                if (TextUtils.isEmpty(deviceName2)) {
                    BtLog.logWarningWithMac("BtStateReceiver", "handleVendorSpecificHeadsetEvent name is empty", address);
                    return;
                }
                BatteryInfo batteryInfo;
                // For +VDRV, the arguments are parsed according to the device type into
                // VersionInfo entries tagged 1, 2 or 3, which are then stored in DeviceInfo and in
                // preferences.
                if ("+VDRV".equals(command)) {
                    String left;
                    List<VersionInfo> vinfo = new ArrayList<>();

                    if (BluetoothUtil.isLeOnlyDevice(bluetoothDevice.getAddress())) {
                        BtLog.logWarning("Utils", "getVersionCodeByAT isLeOnlyDevice");
                    } else {
                        DeviceInfo deviceInfo4 = deviceInfoManager.obtainDeviceInfo(bluetoothDevice);

                        if (deviceInfo4 != null) {
                            try {
                                // single headset:
                                if (BooleanUtils.isSingleType(deviceInfo4.getType())) {
                                    // A single-type device must send exactly seven arguments. The
                                    // seventh becomes a type 1 entry; any other count yields no
                                    // version.
                                    if (args.length == 7) {
                                        String right = String.valueOf(args[6]);

                                        if (!TextUtils.isEmpty(right)) {
                                            vinfo.add(new VersionInfo(1, 2, right));
                                        }
                                    }
                                } else if (BooleanUtils.isDualType(deviceInfo4.getType())) {
                                    String batteryMap;

                                    // For a dual-type device, mapFromPairs turns the arguments
                                    // into a map. The values under keys 9, 3 and 6 are padded by
                                    // padToThreeDigits and become entries of type 3, 1 and 2. The
                                    // local batteryMap holds the key 3 version string here.
                                    Map parseMap = MultiPurposeHelper.mapFromPairs(args);

                                    if (!parseMap.isEmpty()) {
                                        left = String.valueOf(parseMap.get(9));
                                        left = MultiPurposeHelper.padToThreeDigits(left);
                                        String right = String.valueOf(parseMap.get(3));
                                        batteryMap = MultiPurposeHelper.padToThreeDigits(right);
                                        right = String.valueOf(parseMap.get(6));
                                        right = MultiPurposeHelper.padToThreeDigits(right);

                                        if (!TextUtils.isEmpty(left)) {
                                            vinfo.add(new VersionInfo(3, 2, left));
                                        }
                                        if (!TextUtils.isEmpty(batteryMap)) {
                                            vinfo.add(new VersionInfo(1, 2, batteryMap));
                                        }
                                        if (!TextUtils.isEmpty(right)) {
                                            vinfo.add(new VersionInfo(2, 2, right));
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // An exception during parsing is logged and not rethrown. Entries
                                // added before it stay in vinfo and are used below.
                                BtLog.logError("Utils", "getVersionInfoByAT throws Exception:", e);
                            }
                        }
                    }
                    // An empty result ends the handling without touching DeviceInfo or
                    // preferences.
                    if (AppContext.isEmpty(vinfo)) {
                        BtLog.logWarningWithMac("BtStateReceiver", "handleVendorSpecificHeadsetEvent version is empty!", address);
                        return;
                    }
                    BtLog.logLazyWithMac("BtStateReceiver", new ListStatusMessage(vinfo, 4), address);

                    String vLeft = null;
                    String vRight = null;
                    String vCase = null;
                    // Entries are sorted by type into vLeft (3), vRight (1) and vCase (2). Null
                    // entries and empty versions are skipped, and a later entry of the same type
                    // overwrites an earlier one.
                    for (VersionInfo information : vinfo) {
                        if (information == null || TextUtils.isEmpty(information.getVersion())) {
                            continue;
                        }

                        if (information.getDeviceType() == 3) {
                            vLeft = information.getVersion();
                        } else if (information.getDeviceType() == 1) {
                            vRight = information.getVersion();
                        } else if (information.getDeviceType() == 2) {
                            vCase = information.getVersion();
                        }
                    }

                    BtLog.logLazyWithMac("BtHeadsetVersionPreferences", new UpgradeMessageSupplier(vLeft, vRight, vCase, 2), address);

                    // All three keys are written through one editor and applied asynchronously. A
                    // type missing from vinfo writes null, which removes its key.
                    MelodyAlivePreferencesHelper.getPreferences().edit()
                            .putString(MelodyAlivePreferencesHelper.getKey(4, address), vLeft)
                            .putString(MelodyAlivePreferencesHelper.getKey(5, address), vRight)
                            .putString(MelodyAlivePreferencesHelper.getKey(6, address), vCase).apply();

                    // DeviceInfo gets the full list, not the three picked strings, before the
                    // version event is sent.
                    deviceInfo.setVersionInfo(vinfo);

                    HeadsetCoreService.SingletonHolder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048600, deviceInfo));
                } else if ("+VDBTY".equals(command)) {
                    Map parseMap2 = MultiPurposeHelper.mapFromPairs(args);

                    int vBattLeft = MultiPurposeHelper.readBatteryLevel(parseMap2, 1);
                    int vBattRight = MultiPurposeHelper.readBatteryLevel(parseMap2, 2);
                    int vBattCase = MultiPurposeHelper.readBatteryLevel(parseMap2, 3);

                    BtLog.logLazyWithMac("BtStateReceiver", new DeviceEventSupplier(vBattLeft, vBattRight, vBattCase, deviceName2, 0), address);

                    ArrayList arrayList2 = new ArrayList(3);
                    // Only positive levels become entries, each built through buildBatteryInfo so
                    // the stored charging flag is kept. Example: levels 90, 0, 40 give entries of
                    // type 1 and 3 only, yet all three values, including the 0, are saved below.
                    if (vBattLeft > 0) {
                        batteryInfo = buildBatteryInfo(1, vBattLeft, deviceInfo);
                        arrayList2.add(batteryInfo);
                    }
                    if (vBattRight > 0) {
                        batteryInfo = buildBatteryInfo(2, vBattRight, deviceInfo);
                        arrayList2.add(batteryInfo);
                    }

                    if (vBattCase > 0) {
                        batteryInfo = buildBatteryInfo(3, vBattCase, deviceInfo);
                        arrayList2.add(batteryInfo);
                    }

                    deviceInfo.setBatteryInfo(arrayList2);

                    HeadsetCoreService.SingletonHolder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048589, deviceInfo));

                    // The case level goes in first, the same slot the battery-level path above
                    // fills with 0, followed by left and right.
                    BatteryInfoPreferences.saveBatteryInfo(vBattCase, vBattLeft, vBattRight, address);

                    AcLog.notifyBatteryUpdate(context, deviceName2);
                } else {
                    BtLog.logVerboseWithMac("BtStateReceiver", "handleVendorSpecificHeadsetEvent unknown command=" + command, address);
                }
                return;
            case "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED":
                // HFP broadcasts that BluetoothUtil.isFakeHfpBroadcast flags are dropped before
                // any state handling.
                if (BluetoothUtil.isFakeHfpBroadcast(intent)) {
                    return;
                }
                handleConnectionStateChanged(context, intent, 1);
                return;
            case "android.bluetooth.action.LE_AUDIO_CONNECTION_STATE_CHANGED":
                handleConnectionStateChanged(context, intent, 22);
                return;
            // The NAME extra carries a flag that picks the handling: the bond handler, the ACL
            // handler as a connect, or the start of an LE/BR switch. Unknown or missing flags do
            // nothing.
            case "oplus.bluetooth.device.action.NOTIFY_ERA_APP_CONNECT_SHOW":
                String flag = IntentExtras.getString(intent, "android.bluetooth.device.extra.NAME");

                BtLog.logDebug("BtStateReceiver", "m_bt_le.OPLUS_ACTION_NOTIFY_ERA_APP_CONNECT_SHOW, flag: " + flag + ", intent: " + intent);
                if ("br_auth_bond".equals(flag)) {
                    handleBondStateChanged(intent);
                } else if ("br_disconnect_0x1a".equals(flag)) {
                    handleAclConnected(intent, true);
                } else if ("br_lea_switch".equals(flag)) {
                    BluetoothDevice bluetoothDevice4 = IntentExtras.getParcelable(intent, "android.bluetooth.device.extra.DEVICE", BluetoothDevice.class);
                    if (bluetoothDevice4 == null) {
                        BtLog.logVerbose("BtStateReceiver", "handleLeBrSwitchChanged Device is null when receive acl connected.");
                        return;
                    }
                    String address4 = bluetoothDevice4.getAddress();
                    if (BluetoothUtil.isLeOnlyDevice(address4)) {
                        BtLog.logVerbose("BtStateReceiver", "handleLeBrSwitchChanged isLeOnlyDevice = true! " + LogUtil2.formatAddress(address4));
                        return;
                    }
                    // Looked up with getDeviceInfo by address, unlike the obtainDeviceInfo calls
                    // elsewhere. A device with no record ends the handling.
                    DeviceInfo deviceInfo4 = DeviceInfoManager.SingletonHolder.INSTANCE.getDeviceInfo(address4);
                    if (deviceInfo4 == null) {
                        BtLog.logVerbose("BtStateReceiver", "handleLeBrSwitchChanged deviceInfo is null! " + LogUtil2.formatAddress(address4));
                        return;
                    }
                    BtLog.logLazy("BtStateReceiver", new KeyedTaskSupplier(address4, 10));
                    // With the switch flag set, handleAclConnected sends no ACL events for this
                    // device until an HFP, A2DP or LE audio connect clears the flag. A
                    // DeviceTaskRunnable built from 0 and the record runs five seconds later on
                    // the shared scheduler.
                    deviceInfo4.setLeBrSwitch(true);
                    MelodyThreads.SchedulerHolder.scheduler.schedule(new DeviceTaskRunnable(0, deviceInfo4), 5L, TimeUnit.SECONDS);
                    return;
                } else {
                    return;
                }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null context or intent is only logged; nothing is queued.
        if (context == null || intent == null) {
            BtLog.logVerbose("BtStateReceiver", "onReceive intent is null");
        } else {
            BtLog.logDebug("BtStateReceiver", "onReceive " + intent.getAction());

            // The context, intent and this receiver are wrapped in a DeviceCommandTask and
            // executed on the btBroadcast queue, so onReceive, which Android calls on the main
            // thread, does no more than log and queue.
            MelodyThreads.QueueNames.btBroadcast.execute(new DeviceCommandTask(this, context, intent));
        }
    }
}
