/*
 * Keeps one record per LE Audio earphone pair: its main address, its sub address and whether LE
 * Audio mode is on. Records are cached in the devices map and persisted as JSON in the
 * "le-device-info" preferences, keyed by main address. A receiver registered in the constructor
 * handles two actions: PUT_LEA_MODE_INFO intents go to parseLeAudioInfo, which also handles LE
 * Audio, A2DP, headset and ACL actions, and LEA_SWITCH_BR intents become a feature-status update.
 * Reads go through getLeDevice (map, then preferences) and findDevice (which falls back to
 * scanning cached values); writes go through addLeDevice, updateDevice and saveLeDevice. Static
 * helpers send GET_LEA_MODE_INFO and CHANGE_LEA_CONN_STATE broadcasts to the Bluetooth package
 * after feature, permission and address checks.
 */
package app.bluetooth.leaudio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.async.BluetoothHelper;
import app.async.FeatureOptions;
import app.async.MelodyThreads;
import app.bluetooth6.BtServiceHelper;
import app.bluetooth8.BluetoothUtil;
import app.bluetooth2.DeviceLogSupplier;
import app.device2.BtLog;
import app.tasks.DeferredRunnable;
import dispatch.DispatchRunnable;
import headset.bluetooth.BluetoothProfileStateManager;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.btsdk.settinglib.LeDevice;
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.IntentExtras;
import com.oplus.melody.common.util.IntentUtil;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.common.util.PermissionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

/**
 * Shared use goes through SingletonHolder.INSTANCE; every instance built registers its own
 * receiver, so building more than one would handle each broadcast more than once.
 */
public final class LeAudioDeviceManager {
    /**
     * Cache keyed by Bluetooth address: addLeDevice keys by main address, while getLeDevice caches
     * under whatever address was queried. ConcurrentHashMap allows access from the broadcast
     * handler thread and callers on other threads, but it rejects null keys, which findDevice has
     * to work around.
     */
    public final ConcurrentHashMap<String, LeDevice> devices;

    public static final class SingletonHolder {
        /**
         * Holder idiom: the instance, and with it the receiver registration, is created only when
         * INSTANCE is first read.
         */
        public static final LeAudioDeviceManager INSTANCE = new LeAudioDeviceManager();
    }

    public LeAudioDeviceManager() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // Intents without an action are dropped first, so the equals calls below never see
                // a null action.
                if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                    return;
                }
                if (LogUtil2.isLogEnabled()) {
                    BtLog.logDebug("m_bt_le.LeAudioDeviceManager", "LeAudioInfoReceiver, action = " + intent.getAction() + ", " + "getExtras = " + intent.getExtras());
                }
                String action = intent.getAction();
                // PUT_LEA_MODE_INFO falls through to parseLeAudioInfo at the end; LEA_SWITCH_BR is
                // handled inline, and any other action is ignored.
                if (!action.equals("oplus.bluetooth.device.action.PUT_LEA_MODE_INFO")) {
                    if (action.equals("oplus.bluetooth.device.action.LEA_SWITCH_BR")) {
                        BluetoothDevice bluetoothDevice = IntentExtras.getParcelable(intent, "android.bluetooth.device.extra.DEVICE", BluetoothDevice.class);
                        if (bluetoothDevice == null || !BluetoothUtil.isLeAudioDevice(bluetoothDevice)) {
                            BtLog.logWarning("m_bt_le.LeAudioDeviceManager", "LEA_SWITCH_BR.CMD_SWITCH_FEATURE_LEA Device is null.");
                            return;
                        }
                        // A missing transport extra defaults to 0, which is treated as unusable
                        // and ends handling.
                        int transport = IntentExtras.getInt(intent, "android.bluetooth.device.extra.TRANSPORT", 0);
                        if (transport == 0) {
                            BtLog.logWarning("m_bt_le.LeAudioDeviceManager", "LEA_SWITCH_BR.CMD_SWITCH_FEATURE_LEA transport = 0");
                            return;
                        }
                        // baseAddress keeps the reporting device's address for the log, because
                        // address may be replaced by the group's other device below.
                        String baseAddress = bluetoothDevice.getAddress();
                        String address = bluetoothDevice.getAddress();
                        // An LE-only device reports through its group's main device
                        if (BluetoothUtil.isLeOnlyDevice(address)) {
                            BluetoothDevice groupOtherDevice = BluetoothUtil.getGroupOtherDevice(address);
                            if (groupOtherDevice == null) {
                                BtLog.logWarning("m_bt_le.LeAudioDeviceManager", "LEA_SWITCH_BR.CMD_SWITCH_FEATURE_LEA mainDevice is null.");
                                return;
                            }
                            address = groupOtherDevice.getAddress();
                        }
                        // The switch is reported only for devices that DeviceInfoManager already
                        // knows under the resolved address.
                        if (DeviceInfoManager.Holder.INSTANCE.getDeviceInfoByAddress(address) == null) {
                            BtLog.logWarning("m_bt_le.LeAudioDeviceManager", "LEA_SWITCH_BR.CMD_SWITCH_FEATURE_LEA, deviceInfo null " + LogUtil2.maskAddress(address));
                            return;
                        }
                        // Only transport 2 (BluetoothDevice.TRANSPORT_LE) counts as LE on. For
                        // example, transport 1 gives isLeOpen false, so the feature status is sent
                        // as off.
                        boolean isLeOpen = transport == 2;
                        if (LogUtil2.isLogEnabled()) {
                            BtLog.logDebug("m_bt_le.LeAudioDeviceManager", "LEA_SWITCH_BR.CMD_SWITCH_FEATURE_LEA, transport = " + transport + ", isLeOpen = " + isLeOpen + ", baseAddress = " + baseAddress + ", address = " + address);
                        }
                        BtServiceHelper.sendFeatureStatus(AppContext.application, address, 31, isLeOpen, false);
                        return;
                    }
                    return;
                }
                LeAudioDeviceManager.this.parseLeAudioInfo(intent);
            }
        };
        // The map is created before the receiver is registered, so a broadcast delivered at once
        // finds it already set.
        this.devices = new ConcurrentHashMap<>();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("oplus.bluetooth.device.action.PUT_LEA_MODE_INFO");
        intentFilter.addAction("oplus.bluetooth.device.action.LEA_SWITCH_BR");
        // Only senders holding OPLUS_COMPONENT_SAFE reach onReceive, and onReceive runs on the
        // btBroadcast queue's handler, not the main thread.
        IntentUtil.registerReceiver(AppContext.application, receiver, intentFilter, "oplus.permission.OPLUS_COMPONENT_SAFE", MelodyThreads.QueueNames.btBroadcast.getHandler());
        ForkJoinPool.commonPool().execute(new DispatchRunnable(17, this));
    }

    /**
     * Asks the Bluetooth package to connect or disconnect LE Audio for one address. Each guard
     * returns early: no LE Audio feature, no Bluetooth permission, a malformed address, LE Audio
     * neither open nor coexistence-whitelisted, or a remote device that is not LE Audio. connect
     * true sends conn_state "connect"; false sends "disconnect".
     */
    public static void changeLeAudioConnectStateBroadcast(String str, boolean connect) {
        if (!FeatureOptions.isLeAudioSupported()) {
            return;
        }
        if (!PermissionUtils.hasBluetoothPermission()) {
            BtLog.logVerbose("m_bt_le.LeAudioDeviceManager", "changeLeAudioConnectStateBroadcast: no bt permissions!");
            return;
        }
        if (!BluetoothAdapter.checkBluetoothAddress(str)) {
            BtLog.logInfoWithMac("m_bt_le.LeAudioDeviceManager", "changeLeAudioConnectStateBroadcast, addr is invalid", str);
            return;
        }
        if (!BluetoothUtil.isLeAudioOpen(str) && !BluetoothUtil.isBrLeCoexistWhitelisted(str)) {
            BtLog.logInfoWithMac("m_bt_le.LeAudioDeviceManager", "changeLeAudioConnectStateBroadcast, le is not open", str);
            return;
        }
        BluetoothDevice remoteDeviceByAddress = BluetoothHelper.getRemoteDeviceByAddress(str);
        if (!BluetoothUtil.isLeAudioDevice(remoteDeviceByAddress)) {
            BtLog.logInfoWithMac("m_bt_le.LeAudioDeviceManager", "changeLeAudioConnectStateBroadcast, device is not lea", str);
            return;
        }
        Intent intent = new Intent("oplus.bluetooth.device.action.CHANGE_LEA_CONN_STATE");
        intent.setPackage("com.android.bluetooth");
        intent.putExtra("android.bluetooth.device.extra.DEVICE", remoteDeviceByAddress);
        intent.putExtra("conn_state", connect ? "connect" : "disconnect");
        if (LogUtil2.isLogEnabled()) {
            BtLog.logInfo("m_bt_le.LeAudioDeviceManager", "changeLeAudioConnectStateBroadcast, addr = " + LogUtil2.maskAddress(str) + ", connect = " + connect);
        }
        IntentUtil.sendBroadcast(AppContext.application, intent, "oplus.permission.OPLUS_COMPONENT_SAFE");
    }

    /**
     * Reads the persisted JSON for one address from le-device-info. An invalid address, a missing
     * entry or an empty string all give null. saveLeDevice writes under the main address, so a sub
     * address usually finds nothing here.
     */
    public static LeDevice loadDevice(String str) {
        if (!BluetoothAdapter.checkBluetoothAddress(str)) {
            BtLog.logError("m_bt_le.LeAudioDeviceManager", "parseDevice addr is error ", str);
            return null;
        }
        String string = MelodyAlivePreferencesHelper.getSharedPreferences("le-device-info").getString(str, null);
        if (!TextUtils.isEmpty(string)) {
            if (LogUtil2.isLogEnabled()) {
                BtLog.logDebug("m_bt_le.LeAudioDeviceManager", "parseDevice, " + string);
            }
            return (LeDevice) JsonUtils.parseDataObject(LeDevice.class, string);
        }
        return null;
    }

    /**
     * Deletes only the persisted entry; the devices map is left as it is, so findDevice removes
     * the cached entry itself before calling this.
     */
    public static void removeDevice(String str) {
        if (!BluetoothAdapter.checkBluetoothAddress(str)) {
            BtLog.logDebug("m_bt_le.LeAudioDeviceManager", "removeDevice addr is invalid, addr = " + str);
            return;
        }
        SharedPreferences preferences = MelodyAlivePreferencesHelper.getSharedPreferences("le-device-info");
        if (preferences.contains(str)) {
            preferences.edit().remove(str).apply();
        }
    }

    /**
     * Sends the request with no feature, permission or address checks; requestLeAudioInfoBroadcast
     * applies those before calling it.
     */
    public static void sendGetLeModeInfoBroadcast(BluetoothDevice bluetoothDevice) {
        Intent intent = new Intent("oplus.bluetooth.device.action.GET_LEA_MODE_INFO");
        intent.setPackage("com.android.bluetooth");
        intent.putExtra("android.bluetooth.device.extra.DEVICE", bluetoothDevice);
        BtLog.logLazy("m_bt_le.LeAudioDeviceManager", new DeviceLogSupplier(1, bluetoothDevice));
        IntentUtil.sendBroadcast(AppContext.application, intent, "oplus.permission.OPLUS_COMPONENT_SAFE");
    }

    /**
     * Returns the existing record for the device's address, from the map or the preferences, or
     * creates one with that main address and puts it in the map. A new record is not persisted
     * here; parseLeAudioInfo fills it in and then calls saveLeDevice. The last line re-reads
     * through getLeDevice and returns what the map now holds.
     */
    public final LeDevice addLeDevice(BluetoothDevice bluetoothDevice) {
        LeDevice leDevice = getLeDevice(bluetoothDevice.getAddress());
        BtLog.logLazy("m_bt_le.LeAudioDeviceManager", new LeDeviceLogSupplier(0, leDevice));
        if (leDevice == null) {
            if (this.devices.containsKey(bluetoothDevice.getAddress())) {
                BtLog.logInfoWithMac("m_bt_le.LeAudioDeviceManager", "addLeDevice The device is already exists.", bluetoothDevice.getAddress());
            } else {
                LeDevice newDevice = new LeDevice();
                newDevice.setMainAddress(bluetoothDevice.getAddress());
                this.devices.put(bluetoothDevice.getAddress(), newDevice);
            }
        }
        return getLeDevice(bluetoothDevice.getAddress());
    }

    /**
     * Resolves an address to a record in two steps. First it tries an exact key through
     * getLeDevice, then it scans cached values for those the AddressMatchConsumer collects for
     * this address. No match gives null, and a single match is returned directly.
     */
    public final LeDevice findDevice(String str) {
        if (TextUtils.isEmpty(str)) {
            BtLog.logWarning("m_bt_le.LeAudioDeviceManager", "findDevice addr is null!");
            return null;
        }
        LeDevice leDevice = getLeDevice(str);
        if (leDevice == null) {
            ArrayList arrayList = new ArrayList();
            // A parallelism threshold of Long.MAX_VALUE makes forEachValue run sequentially on the
            // calling thread, so the plain ArrayList is never filled concurrently.
            this.devices.forEachValue(Long.MAX_VALUE, new AddressMatchConsumer(0, str, arrayList));
            if (arrayList.size() == 1) {
                return (LeDevice) arrayList.get(0);
            }
            if (arrayList.size() > 1) {
                // Keep the bonded match and drop entries whose main device is no longer bonded
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    LeDevice candidate = (LeDevice) it.next();
                    // If several candidates are still bonded, the last one visited is returned.
                    // For example, with three matches and only the second bonded, the second is
                    // returned and the first and third are removed from both the map and the
                    // preferences.
                    if (BluetoothUtil.isInBondedDevices(candidate.getMainAddress())) {
                        BtLog.logVerbose("m_bt_le.LeAudioDeviceManager", "findDevice match, device: " + candidate);
                        leDevice = candidate;
                    } else {
                        BtLog.logWarning("m_bt_le.LeAudioDeviceManager", "findDevice remove unbounded, device: " + candidate);
                        ConcurrentHashMap<String, LeDevice> concurrentHashMap = this.devices;
                        String mainAddress = candidate.getMainAddress();
                        // ConcurrentHashMap.remove throws on a null key, so a missing main address
                        // is replaced by an empty string instead.
                        if (mainAddress == null) {
                            mainAddress = "";
                        }
                        concurrentHashMap.remove(mainAddress);
                        // A null main address is passed on unchanged; removeDevice's address check
                        // rejects it and only logs.
                        removeDevice(candidate.getMainAddress());
                    }
                }
            }
        }
        return leDevice;
    }

    /**
     * Checks the map first, then the preferences. A record loaded from the preferences is cached
     * under the queried address, so later lookups skip the JSON parse. A null or empty address
     * returns null with a warning.
     */
    public final LeDevice getLeDevice(String str) {
        if (TextUtils.isEmpty(str)) {
            BtLog.logWarning("m_bt_le.LeAudioDeviceManager", "getLeDevice addr is null");
            return null;
        }
        LeDevice leDevice = this.devices.get(str);
        if (leDevice == null) {
            leDevice = loadDevice(str);
            if (leDevice != null) {
                this.devices.put(str, leDevice);
            }
        }
        return leDevice;
    }

    /**
     * Turns a device broadcast into changes to the matching record. Intents flagged by
     * isFakeHfpBroadcast are ignored, as are devices that are missing or not LE Audio. Then one of
     * three paths runs: mode info with a role and mode (coexistence or normal case), an LE Audio
     * profile connection that marks LE open, or an A2DP or headset connection that marks it
     * closed.
     */
    public final void parseLeAudioInfo(Intent intent) {
        if (BluetoothUtil.isFakeHfpBroadcast(intent)) {
            return;
        }
        BluetoothDevice bluetoothDevice = IntentExtras.getParcelable(intent, "android.bluetooth.device.extra.DEVICE", BluetoothDevice.class);
        if (bluetoothDevice == null || !BluetoothUtil.isLeAudioDevice(bluetoothDevice)) {
            return;
        }
        BluetoothDevice subDevice = IntentExtras.getParcelable(intent, "android.bluetooth.device.csip_device", BluetoothDevice.class);
        int role = IntentExtras.getInt(intent, "android.bluetooth.device.csip_role", -1);
        String mode = IntentExtras.getString(intent, "android.bluetooth.device.csip_mode");
        // A missing state defaults to Integer.MIN_VALUE, so it never equals the connected value 2
        // tested below.
        int state = IntentExtras.getInt(intent, "android.bluetooth.profile.extra.STATE", Integer.MIN_VALUE);
        // Role 0 (or unknown) means the reporting device is the main ear, otherwise the CSIP device is
        BluetoothDevice mainDevice = (role == -1 || role == 0) ? bluetoothDevice : subDevice;
        // Example: device A reporting role 1 with csip_device B gives main B and sub A; with role
        // 0 or no role, A stays main and B stays sub.
        if (role != -1 && role != 0) {
            subDevice = bluetoothDevice;
        }
        String mainAddress = mainDevice != null ? mainDevice.getAddress() : null;
        String subAddress = subDevice != null ? subDevice.getAddress() : null;
        // Only the exact mode "LEA" counts as open; any other or missing mode means closed.
        boolean isLeOpen = !TextUtils.isEmpty(mode) && mode.equals("LEA");
        if (LogUtil2.isLogEnabled()) {
            BtLog.logDebug("m_bt_le.LeAudioDeviceManager", "parseLeAudioInfo----base, action: " + intent.getAction() + ", device: " + bluetoothDevice + ", main: " + mainDevice + ", sub: " + subDevice + ", main.isLeOnly: " + BluetoothUtil.isLeOnlyDevice(mainAddress) + ", sub.isLeOnly: " + BluetoothUtil.isLeOnlyDevice(subAddress) + ", roleStatus: " + role + ", isLeOpen: " + isLeOpen + ", state: " + state + ", mode: " + mode + ", isBrLeCoexist: " + BluetoothUtil.isBrLeCoexistWhitelisted(mainAddress));
        }
        // For coexistence-whitelisted devices the record is written once: only when main, sub,
        // role and mode are all present and no record exists yet. Later reports leave it as it is,
        // including its open flag.
        if (BluetoothUtil.isBrLeCoexistWhitelisted(mainAddress)) {
            BtLog.logVerboseWithMac("m_bt_le.LeAudioDeviceManager", "parseLeAudioInfo isBrLeCoexistMode=true", bluetoothDevice.getAddress());
            if (mainDevice == null || subDevice == null || role == -1 || TextUtils.isEmpty(mode) || getLeDevice(mainDevice.getAddress()) != null) {
                return;
            }
            LeDevice addLeDevice = addLeDevice(mainDevice);
            addLeDevice.setSubAddress(subDevice.getAddress());
            saveLeDevice(addLeDevice);
            BtLog.logVerbose("m_bt_le.LeAudioDeviceManager", "parseLeAudioInfo.saveLeDevice, action = " + intent.getAction() + ", main = " + LogUtil2.maskAddress(mainAddress) + ", sub = " + LogUtil2.maskAddress(subAddress) + ", isLeOpen = " + isLeOpen);
            return;
        }
        // Normal path: it needs a main device, a known role and a mode. The record is created if
        // absent and is rewritten only when the open flag or sub address differs from what is
        // stored.
        if (mainDevice != null && role != -1 && !TextUtils.isEmpty(mode)) {
            LeDevice leDevice = addLeDevice(mainDevice);
            if (leDevice != null && (leDevice.isLeOpen() != isLeOpen || !TextUtils.equals(leDevice.getSubAddress(), subAddress))) {
                // An ACL_DISCONNECTED report with no sub address keeps the stored sub address
                // instead of clearing it; any other action, or a non-empty sub address, overwrites
                // it.
                if (!TextUtils.isEmpty(subAddress) || !TextUtils.equals(intent.getAction(), "android.bluetooth.device.action.ACL_DISCONNECTED")) {
                    leDevice.setSubAddress(subAddress);
                }
                leDevice.notifyAndSetLeOpen(isLeOpen);
                // Saved after both the sub address and the flag are set, so the stored JSON holds
                // both changes.
                saveLeDevice(leDevice);
                // The DeviceInfo product type is recomputed after a change, but only while
                // Bluetooth permissions are held.
                if (BluetoothHelper.INSTANCE.hasBluetoothPermissions()) {
                    DeviceInfo deviceInfo = DeviceInfoManager.Holder.INSTANCE.getDeviceInfo(mainDevice);
                    if (deviceInfo != null) {
                        deviceInfo.setProductType(BluetoothUtil.getLeDeviceType(deviceInfo.getDeviceAddress()));
                    }
                }
            }
            StringBuilder sb = new StringBuilder("parseLeAudioInfo, action = ");
            sb.append(intent.getAction());
            sb.append(", mainDevice = ");
            sb.append(LogUtil2.maskAddress(mainAddress));
            sb.append(", subDevice = ");
            sb.append(LogUtil2.maskAddress(subAddress));
            sb.append(", earStatus = ");
            // Role 0 is logged with the main-ear label, role 1 with the secondary-ear label, and
            // any other role as NA.
            androidx.media3.session.EarphoneFieldFunction.appendParts(sb, role == 0 ? "主耳" : role == 1 ? "从耳" : "NA", ", statusMode = ", mode, ", ");
            sb.append(leDevice);
            BtLog.logVerbose("m_bt_le.LeAudioDeviceManager", sb.toString());
            return;
        }
        // Without complete mode info, an LE Audio profile reaching state 2 (connected) marks the
        // record LE open; updatedDevice is null when nothing changed.
        if (TextUtils.equals(intent.getAction(), "android.bluetooth.action.LE_AUDIO_CONNECTION_STATE_CHANGED") && state == 2) {
            LeDevice updatedDevice = updateDevice(bluetoothDevice, true);
            if (LogUtil2.isLogEnabled()) {
                StringBuilder sb = new StringBuilder("parseLeAudioInfo le profile connected, action = ");
                sb.append(intent.getAction());
                sb.append(", mainDevice = ");
                sb.append(LogUtil2.maskAddress(mainAddress));
                sb.append(", subDevice = ");
                sb.append(LogUtil2.maskAddress(subAddress));
                sb.append(", earStatus = ");
                androidx.media3.session.EarphoneFieldFunction.appendParts(sb, role == 0 ? "主耳" : role == 1 ? "从耳" : "NA", ", statusMode = ", mode, ", state = ");
                sb.append(state);
                sb.append(", ");
                sb.append(updatedDevice);
                BtLog.logInfo("m_bt_le.LeAudioDeviceManager", sb.toString());
                return;
            }
            return;
        }
        // Any other action ends here with no update, including ACL_CONNECTED and PUT_LEA_MODE_INFO
        // intents that lacked a role or mode.
        if (!TextUtils.equals(intent.getAction(), "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED") && !TextUtils.equals(intent.getAction(), "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")) {
            if (TextUtils.equals(intent.getAction(), "android.bluetooth.device.action.ACL_CONNECTED") || TextUtils.equals(intent.getAction(), "oplus.bluetooth.device.action.PUT_LEA_MODE_INFO")) {
                intent.getAction();
                LogUtil2.maskAddress(mainAddress);
                LogUtil2.maskAddress(subAddress);
                return;
            }
            return;
        }
        // An A2DP or headset connection marks the record LE closed; other states of these profiles
        // are ignored.
        if (state == 2) {
            LeDevice updatedDevice = updateDevice(bluetoothDevice, false);
            if (LogUtil2.isLogEnabled()) {
                BtLog.logInfo("m_bt_le.LeAudioDeviceManager", "parseLeAudioInfo a2dp or headset profile connected, action = " + intent.getAction() + ", device = " + LogUtil2.maskAddress(bluetoothDevice.getAddress()) + ", state = " + state + ", " + updatedDevice);
            }
        }
    }

    /**
     * Requests mode info for one address after the same feature, permission, address and LE Audio
     * device checks as changeLeAudioConnectStateBroadcast. Coexistence-whitelisted devices are
     * skipped.
     */
    public final void requestLeAudioInfoBroadcast(String str) {
        if (!FeatureOptions.isLeAudioSupported()) {
            return;
        }
        if (!PermissionUtils.hasBluetoothPermission()) {
            BtLog.logVerbose("m_bt_le.LeAudioDeviceManager", "requestLeAudioInfoBroadcast: no bt permissions!");
            return;
        }
        if (!BluetoothAdapter.checkBluetoothAddress(str)) {
            BtLog.logVerboseWithMac("m_bt_le.LeAudioDeviceManager", "requestLeAudioInfoBroadcast, addr is invalid ", str);
            return;
        }
        BluetoothDevice remoteDeviceByAddress = BluetoothHelper.getRemoteDeviceByAddress(str);
        if (!BluetoothUtil.isLeAudioDevice(remoteDeviceByAddress)) {
            BtLog.logVerboseWithMac("m_bt_le.LeAudioDeviceManager", "requestLeAudioInfoBroadcast, is not le device ", str);
            return;
        }
        if (BluetoothUtil.isBrLeCoexistWhitelisted(remoteDeviceByAddress.getAddress())) {
            BtLog.logVerboseWithMac("m_bt_le.LeAudioDeviceManager", "requestLeAudioInfoBroadcast isBrLeCoexistMode=true", remoteDeviceByAddress.getAddress());
            return;
        }
        // With LE audio and a classic profile both connected, the request is delayed by one second
        if (BluetoothProfileStateManager.getInstance(AppContext.application).isLeAudioDeviceConnected(remoteDeviceByAddress)) {
            // Profiles 1 and 2 are HEADSET and A2DP in BluetoothProfile, and 2 is STATE_CONNECTED.
            // For example, LE connected plus A2DP connected schedules the request, while LE
            // connected with neither classic profile sends it at once.
            if (BluetoothProfileStateManager.getInstance(AppContext.application).getConnectionState(1, remoteDeviceByAddress) == 2) {
                remoteDeviceByAddress.getAddress();
            } else {
                if (BluetoothProfileStateManager.getInstance(AppContext.application).getConnectionState(2, remoteDeviceByAddress) != 2) {
                    sendGetLeModeInfoBroadcast(remoteDeviceByAddress);
                    return;
                }
                remoteDeviceByAddress.getAddress();
            }
            BtLog.logVerboseWithMac("m_bt_le.LeAudioDeviceManager", "requestLeAudioInfoBroadcast, all le and br connected, delay request.", str);
            MelodyThreads.SchedulerHolder.scheduler.schedule(new DeferredRunnable(8, this, remoteDeviceByAddress), 1L, TimeUnit.SECONDS);
            return;
        }
        // Without an LE Audio connection the request is sent immediately.
        sendGetLeModeInfoBroadcast(remoteDeviceByAddress);
    }

    /**
     * Persists a record as JSON under its main address, and rejects it when neither address is a
     * valid Bluetooth address. A record whose main address is LE-only is not written; it is
     * dropped from the map instead.
     */
    public final void saveLeDevice(LeDevice leDevice) {
        if (!BluetoothAdapter.checkBluetoothAddress(leDevice.getMainAddress()) && !BluetoothAdapter.checkBluetoothAddress(leDevice.getSubAddress())) {
            BtLog.logWarning("m_bt_le.LeAudioDeviceManager", "saveLeDevice addr is error, device = " + leDevice);
            return;
        }
        if (BluetoothUtil.isLeOnlyDevice(leDevice.getMainAddress())) {
            BtLog.logWarning("m_bt_le.LeAudioDeviceManager", "saveLeDevice isLeOnlyDevice return, leDevice = " + leDevice);
            this.devices.remove(leDevice.getMainAddress());
            return;
        }
        String jsonString = JsonUtils.toJsonString(leDevice);
        if (LogUtil2.isLogEnabled()) {
            BtLog.logDebug("m_bt_le.LeAudioDeviceManager", "saveLeDevice, leDeviceJson = " + jsonString);
        }
        MelodyAlivePreferencesHelper.getSharedPreferences("le-device-info").edit().putString(leDevice.getMainAddress(), jsonString).apply();
    }

    /**
     * Sets a record's LE open flag after a profile connection, locating it through findDevice, so
     * a non-key address that the scan matches also works. It returns null both when no record
     * exists and when the flag already has the requested value; a non-null result means the flag
     * changed and was saved.
     */
    public final LeDevice updateDevice(BluetoothDevice bluetoothDevice, boolean isLeOpen) {
        LeDevice findDevice = findDevice(bluetoothDevice.getAddress());
        if (LogUtil2.isLogEnabled()) {
            BtLog.logDebug("m_bt_le.LeAudioDeviceManager", "updateDevice, isLeOpen = " + isLeOpen + ", device = " + bluetoothDevice + ", leDevice = " + findDevice);
        }
        if (findDevice == null || findDevice.isLeOpen() == isLeOpen) {
            return null;
        }
        findDevice.notifyAndSetLeOpen(isLeOpen);
        saveLeDevice(findDevice);
        if (BluetoothHelper.INSTANCE.hasBluetoothPermissions()) {
            // For an LE-only address, the DeviceInfo is looked up through the group's other
            // device, as the LEA_SWITCH_BR handling does.
            if (BluetoothUtil.isLeOnlyDevice(bluetoothDevice.getAddress())) {
                bluetoothDevice = BluetoothUtil.getGroupOtherDevice(bluetoothDevice.getAddress());
            }
            DeviceInfo deviceInfo = DeviceInfoManager.Holder.INSTANCE.getDeviceInfo(bluetoothDevice);
            if (deviceInfo != null) {
                deviceInfo.setProductType(BluetoothUtil.getLeDeviceType(deviceInfo.getDeviceAddress()));
            }
        }
        return findDevice;
    }
}
