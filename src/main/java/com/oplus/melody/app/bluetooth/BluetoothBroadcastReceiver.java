/*
 * Reacts to Bluetooth and BLE scan broadcasts and decides whether to prompt for the privacy
 * statement or for Bluetooth runtime permissions. onReceive does no real work: it hands the
 * receiver, context and intent to a BackgroundTask on one of two thread queues. onReceiveAsync
 * switches on the action and handles three groups: scan results, device connection changes and
 * adapter state changes. Scan results go to ScanCallback when the statement is accepted and
 * permissions are held; otherwise they decide whether to prompt. All prompting goes through
 * checkRequestPrivateStatementAndBtPermissions, which is limited by counters kept in
 * MelodyPreferences2.
 */
package com.oplus.melody.app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.async.BluetoothHelper;
import app.async.MelodyThreads;
import app.async.MessengerServerHelper;

import app.bluetooth8.BluetoothUtil;
import app.bluetooth8.CrcUtil;

import android.app.Application;
import com.oplus.melody.btsdk.protocol.commands.IntLogMessageSupplier;
import com.oplus.melody.btsdk.protocol.commands.UnsupportedCommandSupplier;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.common.util.IntentExtras;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.common.util.PermissionUtils;
import com.oplus.melody.model.repository.earphone.LogMessageSupplier;
import com.oplus.melody.model.repository.zenmode.ZenModeResultFunction;
import com.oplus.melody.model.repository.zenmode.ZenModeValueFunction;
import com.oplus.melody.model.scan.ScanDeviceInfo;
import com.oplus.melody.model.scan.ScanResultParser;

import app.utils.CommonUtils;

import app.bluetooth.BluetoothController;

import app.dress.DispatchSupplier;

import app.firmware.UpgradeLogMessage;

import app.ai.helpers.MelodyPreferences2;
import app.ai.helpers.StatementNavigationUtils;

import app.model.MelodyModelManager;

import app.callbacks3.RuntimePermissionHelper;

import scan.logs.ScanCallback;
import scan.logs.ScanFilterLogSupplier;
import scan.logs.ScanTwsLogSupplier;

import app.util.SharedUtils;

import app.startup.StartupTask;

import app.devicecard.BackgroundTask;

import app.devicecard4.WhitelistRepository;

import java.util.Optional;
import java.util.concurrent.TimeUnit;

public class BluetoothBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "BluetoothBroadcastReceiver";

    /** The class's stability marker, read by the log texts that name this receiver. */
    public static final int defaultValue = 0;

    /**
     * The decision tree: stop if the first isRejectDialog check fails. With the statement
     * accepted, do nothing when permission is already granted or the background check limit is
     * reached; otherwise bump the stored count and request permissions. With the statement not
     * accepted, stop when the exit limit is reached or a second isRejectDialog check (different
     * argument) fails; otherwise open the statement activity.
     */
    public static void checkRequestPrivateStatementAndBtPermissions() {
        if (DeviceUtils.isRejectDialog(AppContext.application, 64)) {
            LogUtil2.warn(TAG, "checkRequestPrivateStatementAndBtPermissions: isRejectDialog, return");
            return;
        }
        if (MelodyPreferences2.isStatementAccepted()) {
            if (PermissionUtils.isPermissionGranted()) {
                return;
            }
            if (MelodyPreferences2.isBtPermissionCheckedFromBg()) {
                LogUtil2.debug(TAG, "checkRequestPrivateStatementAndBtPermissions: check permission count exceed max!");
                return;
            }
            // The stored count defaults to 0 and is written back incremented before the request is
            // made, so a stored 2 becomes 3 even if the permission request later fails.
            int checkCount = (Integer) MelodyPreferences2.getCachedPreferenceValue(0, "bt_permission_checkcount_from_bg");
            MelodyPreferences2.setBtPermissionCheckCountFromBg(checkCount + 1);
            LogUtil2.debugLazy(TAG, new IntLogMessageSupplier(checkCount, 19));
            RuntimePermissionHelper.requestBluetoothPermissions(1, AppContext.application, null);
            return;
        }
        if (MelodyPreferences2.isStatementExitTimesReached()) {
            LogUtil2.debug(TAG, "checkRequestPrivateStatementAndBtPermissions: isUserExitStatement, return!");
            return;
        }
        LogUtil2.debug(TAG, "checkRequestPrivateStatementAndBtPermissions: jumpToStatementActivity");
        Application application = AppContext.application;
        if (DeviceUtils.isRejectDialog(application, 96)) {
            LogUtil2.error("StatementNavigationUtils", "jumpToStatementActivity rejected by isRejectDialog");
            return;
        }
        // An application context is used because this can run from a receiver with no activity in
        // front.
        StatementNavigationUtils.jumpToStatementActivity(application, null, 0, 0, null, true);
    }

    /**
     * The null check has to run before getAction() is dereferenced. Only the MELODY_BT_SCAN action
     * uses the BLE queue; the two older scan actions share the same handler but run on the
     * btBroadcast queue.
     */
    @Override // android.content.BroadcastReceiver
    public final void onReceive(final Context context, final Intent intent) {
        if (context == null || intent == null) {
            LogUtil2.error(TAG, "onReceive intent is null");
            return;
        }
        if (LogUtil2.isDebugEnabled()) {
            LogUtil2.info(TAG, "m_event_start.onReceive " + intent.getAction());
        }
        // BLE scan broadcasts run on their own queue
        ("oplus.intent.action.MELODY_BT_SCAN".equals(intent.getAction())
                ? MelodyThreads.QueueNames.bleBroadcast
                : MelodyThreads.QueueNames.btBroadcast)
                .execute(new BackgroundTask(this, context, intent, 17));
    }

    /**
     * Runs off the main thread. It is also the point where each broadcast action is routed to its
     * own handling.
     */
    public final void onReceiveAsync(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            // Switching on a null String throws NullPointerException, so a missing action is
            // mapped to "" and falls through to the default branch.
            action = "";
        }
        LogUtil2.info(TAG, "onReceiveAsync ".concat(action));
        ScanDeviceInfo scanDeviceInfo = null;
        switch (action) {
            case "oplus.intent.action.MELODY_BT_SCAN":
            case "oppo.intent.action.OPPOPODS_BT_SCAN":
            case "oplus.intent.action.OPLUSPODS_BT_SCAN": {
                boolean statementAgreed = MelodyPreferences2.isStatementAccepted();
                // Gating table: statement not accepted and exit limit reached means stop;
                // statement accepted but Bluetooth off also means stop. Not accepted and under the
                // limit continues to the prompt path below.
                if (!statementAgreed && MelodyPreferences2.isStatementExitTimesReached()) {
                    LogUtil2.debug(TAG, "onReceive: MELODY_BT_SCAN user exit statement, return ...");
                    return;
                }
                if (statementAgreed && !BluetoothController.Companion.getInstance().isEnabled()) {
                    LogUtil2.warn(TAG, "onReceive: MELODY_BT_SCAN bluetooth is not enable, return...");
                    return;
                }
                ScanResult scanResult = IntentExtras.getParcelable(intent, "ble_scan_result", ScanResult.class);
                if (scanResult == null) {
                    LogUtil2.warn(TAG, "onReceive: MELODY_BT_SCAN scan result is null, return...");
                    return;
                }
                // Fast path: with consent and permissions, the result is parsed and forwarded to
                // ScanCallback; control never reaches the prompt logic below.
                if (statementAgreed && BluetoothHelper.INSTANCE.hasBluetoothPermissions()) {
                    int pluginVersionCode = IntentExtras.getInt(intent, "plugin_version_code", 0);
                    ScanCallback scanCallback = (ScanCallback) CommonUtils.resolveExplicitClass(ScanCallback.class);
                    scanCallback.onScanStart();
                    try {
                        scanDeviceInfo = ScanResultParser.parseScanResult(scanResult);
                    } catch (Throwable th) {
                        LogUtil2.exception("ScanResultParser", "parseScanResult", th);
                    }
                    if (scanDeviceInfo == null) {
                        scanResult.getRssi();
                        return;
                    }
                    // Only products accepted by CrcUtil reach onDeviceFound, with RSSI taken from
                    // the raw ScanResult; other products are only logged.
                    if (CrcUtil.isSupportedProduct(scanDeviceInfo.getProductId())) {
                        LogUtil2.debugLazy(TAG, new ScanFilterLogSupplier(scanDeviceInfo, pluginVersionCode));
                        ((ScanCallback) CommonUtils.resolveExplicitClass(ScanCallback.class)).onDeviceFound(scanDeviceInfo, scanResult.getRssi());
                        return;
                    } else {
                        LogUtil2.debugLazy(TAG, new ScanTwsLogSupplier(scanDeviceInfo, pluginVersionCode));
                        return;
                    }
                }
                // Reached when the statement is not accepted or Bluetooth permissions are missing.
                // The result is parsed only to decide whether to prompt the user.
                LogUtil2.debugLazy(TAG, new DispatchSupplier(5, this, scanResult));
                try {
                    scanDeviceInfo = ScanResultParser.parseScanResult(scanResult);
                } catch (Throwable th) {
                    LogUtil2.exception("ScanResultParser", "parseScanResult", th);
                }
                if (scanDeviceInfo == null) {
                    LogUtil2.error(TAG, "handleMelodyBtPermissionAndBasicFunctions ScanResult is null!");
                    return;
                }
                String name = scanDeviceInfo.getName();
                int productId = scanDeviceInfo.getProductId();
                // A zero product id together with an empty name leaves nothing to look up in the
                // whitelist, so the result is dropped.
                if (productId == 0 && TextUtils.isEmpty(name)) {
                    LogUtil2.error(TAG, "handleMelodyBtPermissionAndBasicFunctions invalid productId = " + SharedUtils.intToBase64Upper(productId) + " devName = " + LogUtil2.maskName(name));
                    return;
                }
                int rssi = scanDeviceInfo.getRssi();
                LogUtil2.debugLazy(TAG, new UpgradeLogMessage(rssi, productId, name, 1));
                // Prompts only for a nearby device and a whitelist config whose mapped int has bit
                // 0 set. Example: RSSI -50 gives 50 <= 55 and passes; -60 gives 60 and is ignored.
                // A missing config falls back to the value from the supplier.
                if (Math.abs(rssi) <= 55 && (((Integer) Optional.ofNullable(WhitelistRepository.getInstance().getConfigById(productId, name)).map(new ZenModeValueFunction(7)).map(new ZenModeResultFunction(15)).orElseGet(new UnsupportedCommandSupplier(28))).intValue() & 1) != 0) {
                    checkRequestPrivateStatementAndBtPermissions();
                    return;
                }
                return;
            }
            case "android.bluetooth.action.LE_AUDIO_CONNECTION_STATE_CHANGED":
            case "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED":
            case "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED":
            case "android.bluetooth.device.action.ACL_CONNECTED": {
                // The scanning flag is set before any of the filters below, so it is set even when
                // the event is then discarded.
                BluetoothController.Companion.getInstance().setScanning(true);
                if (DeviceUtils.isRestrictedMode(AppContext.application)) {
                    return;
                }
                if (DeviceUtils.isIncompatibleApp()) {
                    LogUtil2.debug(TAG, "handleDeviceConnected: Incompatible app for coloros");
                    return;
                }
                BluetoothDevice bluetoothDevice = IntentExtras.getParcelable(intent, "android.bluetooth.device.extra.DEVICE", BluetoothDevice.class);
                if (bluetoothDevice == null) {
                    LogUtil2.warn(TAG, "handleDeviceConnected: Device is null when receive connection state change.");
                    return;
                }
                // Only LE audio events are skipped for addresses in the BR/LE coexist whitelist;
                // the other connection actions for the same address still go on.
                if (TextUtils.equals(intent.getAction(), "android.bluetooth.action.LE_AUDIO_CONNECTION_STATE_CHANGED") && BluetoothUtil.isBrLeCoexistWhitelisted(bluetoothDevice.getAddress())) {
                    LogUtil2.error(TAG, "handleDeviceConnected isBrLeCoexistMode=true, return, addr: " + LogUtil2.maskAddress(bluetoothDevice.getAddress()));
                    return;
                }
                String deviceName = BluetoothHelper.INSTANCE.getDeviceName(bluetoothDevice);
                if (TextUtils.isEmpty(deviceName)) {
                    LogUtil2.warn(TAG, "handleDeviceConnected: device name is empty ... ");
                    return;
                }
                boolean supported = true;
                // A name starting with "realme" on a realme phone counts as supported without a
                // whitelist lookup. Every other case needs a whitelist match by name.
                if (!("realme".equals(deviceName) || (deviceName != null && deviceName.startsWith("realme"))) || !DeviceUtils.isRealmePhone()) {
                    supported = WhitelistRepository.getInstance().matchConfig(null, deviceName) != null;
                } else {
                    LogUtil2.debugLazy(TAG, new LogMessageSupplier(deviceName, 11));
                }
                if (!supported) {
                    LogUtil2.debug(TAG, "handleDeviceConnected: device not support ...");
                    return;
                } else {
                    checkRequestPrivateStatementAndBtPermissions();
                    return;
                }
            }
            case "android.bluetooth.adapter.action.STATE_CHANGED": {
                boolean statementAgreed = MelodyPreferences2.isStatementAccepted();
                if (!statementAgreed && MelodyPreferences2.isStatementExitTimesReached()) {
                    LogUtil2.error(TAG, "onReceive: user exit statement,return ...");
                    return;
                }
                // A missing state extra reads as 0, which matches neither branch below and only
                // updates the controller.
                int state = IntentExtras.getInt(intent, "android.bluetooth.adapter.extra.STATE", 0);
                LogUtil2.debugLazy(TAG, new IntLogMessageSupplier(state, 18));
                // The state is stored before permission gating, so the controller sees every
                // adapter change even when no prompt follows.
                BluetoothController.Companion.getInstance().setState(state);
                if (DeviceUtils.needsBtPermission(AppContext.application) && (!statementAgreed || !BluetoothHelper.INSTANCE.hasBluetoothPermissions())) {
                    LogUtil2.error(TAG, "onReceive has no bt permissions!");
                    // Without consent or permissions, only Bluetooth turning on (12) on a realme
                    // phone triggers a prompt; all other states stop here.
                    if (state == 12 && DeviceUtils.isRealmePhone()) {
                        MelodyModelManager.getInstance().isFeatureTwoEnabled();
                        checkRequestPrivateStatementAndBtPermissions();
                        return;
                    }
                    return;
                }
                // 12 = STATE_ON, 10 = STATE_OFF
                if (state == 12 || state == 10) {
                    // Both on and off send the name command and stop the scan callback.
                    LogUtil2.trace(TAG);
                    WhitelistRepository.getInstance().sendNameCommand(TAG);
                    ((ScanCallback) CommonUtils.resolveExplicitClass(ScanCallback.class)).onScanStop();
                    if (state == 12) {
                        // Only on STATE_ON: the main-process check runs, and then StartupTask is
                        // scheduled one second later on the shared scheduler.
                        MessengerServerHelper.checkKillMainProcess("BT_STATE_ON", true);
                        MelodyThreads.SchedulerHolder.scheduler.schedule(new StartupTask(context), 1L, TimeUnit.SECONDS);
                        return;
                    }
                    return;
                }
                return;
            }
            default:
                return;
        }
    }
}
