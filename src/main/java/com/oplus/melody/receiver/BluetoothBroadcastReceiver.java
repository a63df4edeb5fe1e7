/*
 * Receives Bluetooth adapter-state, device-connection and BLE scan broadcasts and handles each one
 * on a background executor in onReceiveAsync, which branches on the action. Until the privacy
 * statement is accepted and Bluetooth permissions are granted, the connection and scan paths only
 * decide whether to call checkPrivacyStatementAndPermissions, which then requests permissions or
 * opens the statement screen. After acceptance with permissions, each scan result is parsed and
 * passed to the shared RssiDetectHelper singleton. Adapter on/off transitions reset logging,
 * reload product config and detach that same helper's RSSI detect manager, so the scan and state
 * paths share this helper's state.
 */
package com.oplus.melody.receiver;

import whitelist.ProductConfigManager;

import core.BtOnTask;
import core.BtStateTracker;
import core.ExecutorUtils;
import app.async.BluetoothHelper;
import core.SystemFeatures;

import statement.StatementSettings;
import statement.StatementNavigator;

import rssi.RssiDetectHelper;
import rssi.RssiDetectTask;

import helper.LogFormatter;
import helper.PermissionRequester;

import product.ProductUtils;

import app.bytes.ByteUtils;

import state.BtStateHolder;

import discovery.DiscoveryManager;

import tasks.ReceiveTask;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.common.addon.BluetoothRssiDetectManager;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.common.util.FeatureUtils;
import com.oplus.melody.common.util.ProductFormatter;
import com.oplus.melody.common.util.AppContextHolder;
import com.oplus.melody.common.util.IntentExtras;
import com.oplus.melody.common.util.LogUtils;
import com.oplus.melody.model.repository.earphone.EarphoneLogHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.scan.ScanDeviceInfo;
import com.oplus.melody.model.scan.ScanResultParser;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * 监听广播消息receiver
 */
public class BluetoothBroadcastReceiver extends BroadcastReceiver {

    public static final int DEFAULT_INT = 0;
    private static final String TAG = "BluetoothBroadcastReceiver";

    /**
     * Chooses between a background permission request and the statement screen. When basic
     * functions are accepted, each request first bumps the stored background check count, so
     * requests stop once isCheckCountExceeded reports true. A user who exited the statement gets
     * nothing. Otherwise the statement activity is launched unless the reject-dialog check blocks
     * it.
     */
    public static void checkPrivacyStatementAndPermissions() {
        if (FeatureUtils.isRejectDialog(AppContextHolder.application, 64)) {
            LogUtils.i(TAG, "checkRequestPrivateStatementAndBtPermissions: isRejectDialog, return");
            return;
        }
        if (StatementSettings.isBasicFunctionsAccepted()) {
            if (DeviceUtils.shouldSkipPermissionRequest()) {
                return;
            }
            if (StatementSettings.isCheckCountExceeded()) {
                LogUtils.d(TAG, "checkRequestPrivateStatementAndBtPermissions: check permission count exceed max!");
                return;
            }
            // The count is read before it is incremented, so the log shows the value before this
            // attempt; for example, a stored 2 is saved as 3 and logged as count=2.
            int count = ((Integer) StatementSettings.getValue(0, "bt_permission_checkcount_from_bg")).intValue();
            StatementSettings.setCheckCount(count + 1);
            LogUtils.d(TAG, "checkRequestPrivateStatementAndBtPermissions: count=" + count);
            PermissionRequester.request(1, AppContextHolder.application, null);
        } else if (StatementSettings.isUserExitStatement()) {
            LogUtils.d(TAG, "checkRequestPrivateStatementAndBtPermissions: isUserExitStatement, return!");
        } else {
            LogUtils.d(TAG, "checkRequestPrivateStatementAndBtPermissions: jumpToStatementActivity");
            final MelodyApplication application2 = AppContextHolder.application;
            // A second reject-dialog check, with a different flag value from the one at the top,
            // guards only the statement launch.
            if (FeatureUtils.isRejectDialog(application2, 96)) {
                LogUtils.e("StatementNavigationUtils", "jumpToStatementActivity rejected by isRejectDialog");
            } else {
                StatementNavigator.jumpToStatementActivity(application2, null, 0, 0, null, true);
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            LogUtils.e(TAG, "onReceive intent is null");
            return;
        }
        if (LogUtils.isDebug()) {
            LogUtils.v(TAG, "m_event_start.onReceive " + intent.getAction(), null);
        }
        Executor executor;
        // Only the MELODY_BT_SCAN action uses the serial executor; the other two scan actions that
        // onReceiveAsync handles go to the scheduled executor, like every other action.
        if ("oplus.intent.action.MELODY_BT_SCAN".equals(intent.getAction())) {
            executor = ExecutorUtils.Background.serialExecutor;
        } else {
            executor = ExecutorUtils.Background.scheduleExecutor;
        }
        executor.execute(new ReceiveTask(this, context, intent, 1));
    }

    /**
     * A null action becomes the empty string because a switch on a null String throws
     * NullPointerException. Actions without a case fall through with no effect.
     */
    public static void onReceiveAsync(Context context, Intent intent) {
        BluetoothDevice device;
        String action = intent.getAction();
        if (action == null) {
            action = "";
        }
        LogUtils.v(TAG, "onReceiveAsync " + action, null);
        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:

                // Adapter state is handled only when the user has accepted basic functions or has
                // not exited the statement, so a user who exited without accepting is ignored.
                boolean accepted = StatementSettings.isBasicFunctionsAccepted();
                boolean allowed = accepted || !StatementSettings.isUserExitStatement();
                if (allowed) {
                    int intExtra = IntentExtras.getIntExtra(intent, "android.bluetooth.adapter.extra.STATE", 0);
                    if (LogUtils.isDebug()) {
                        EarphoneLogHelper.logState("onReceive ACTION_STATE_CHANGED blueState=", intExtra, TAG);
                    }

                    // The state is stored before the permission check, so BtStateHolder stays
                    // current even when the handler returns early below.
                    BtStateHolder.Holder.getInstance().setBluetoothState(intExtra);

                    if (FeatureUtils.needsPermissionCheck(AppContextHolder.application)) {

                        // Without statement acceptance, permissions count as missing. Of these
                        // cases, only a Realme phone whose adapter turned on (12 is
                        // BluetoothAdapter.STATE_ON) refreshes discovery and prompts; every other
                        // case returns silently.
                        boolean hasPermissions = accepted && BluetoothHelper.INSTANCE.hasBluetoothPermissions();
                        if (!hasPermissions) {
                            LogUtils.e(TAG, "onReceive has no bt permissions!");
                            if (intExtra != 12 || !FeatureUtils.isRealmePhone()) {
                                return;
                            } else {
                                DiscoveryManager.getInstance().refresh();
                                checkPrivacyStatementAndPermissions();
                                return;
                            }
                        }
                    }

                    // 12 is STATE_ON and 10 is STATE_OFF, so the TURNING_ON and TURNING_OFF states
                    // skip this reset. Both final states reset logging, reload product config and
                    // detach the RSSI detect manager under the helper's lock.
                    if (intExtra == 12 || intExtra == 10) {
                        LogUtils.reset(TAG);
                        ProductConfigManager.getInstance().reload(TAG);
                        RssiDetectHelper rssiDetectHelper = RssiDetectHelper.Holder.INSTANCE;
                        synchronized (rssiDetectHelper) {
                            BluetoothRssiDetectManager manager = rssiDetectHelper.rssiDetectManager;
                            // The field is cleared before unregistering, so the helper no longer
                            // holds the manager even if unregistering throws.
                            rssiDetectHelper.rssiDetectManager = null;
                            if (manager != null) {
                                try {
                                    // The callback is unregistered only when one of the two
                                    // feature flags is set; otherwise the manager is just dropped.
                                    // The repository is notified only after unregistering
                                    // succeeds.
                                    if (SystemFeatures.isRssiDetectSupported || SystemFeatures.isRssiDetectLegacySupported) {
                                        LogUtils.d("MelodyRssiDetectCallbackHelper", "unregisterDiscoverPolicy");
                                        manager.unregisterBluetoothRssiDetectCallback(rssiDetectHelper);
                                        EarphoneRepository.getInstance().onDiscoverPolicyUnregistered();
                                    }
                                } catch (Exception e) {
                                    LogUtils.logException("MelodyRssiDetectCallbackHelper", "unregisterDiscoverPolicy failed!", e);
                                }
                            }
                        }

                        if (intExtra == 12) {
                            BtStateTracker.record("BT_STATE_ON", true);
                            // BtOnTask runs one second later on the scheduled executor, not inline
                            // on this thread.
                            ExecutorUtils.Scheduled.scheduleExecutor.schedule(new BtOnTask(context), 1L, TimeUnit.SECONDS);
                        }
                    }
                    return;
                }
                LogUtils.e(TAG, "onReceive: user exit statement,return ...");
                return;
            case BluetoothDevice.ACTION_ACL_CONNECTED:
            case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
            case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
            case "android.bluetooth.action.LE_AUDIO_CONNECTION_STATE_CHANGED":
                // This is set for every one of these four actions before any filter, and no
                // connection-state extra is read.
                BtStateHolder.Holder.getInstance().setDeviceConnected(true);
                if (FeatureUtils.shouldIgnoreConnection(AppContextHolder.application)) {
                    return;
                }
                if (FeatureUtils.isIncompatibleApp()) {
                    LogUtils.w(TAG, "handleDeviceConnected: Incompatible app for coloros");
                    return;
                }
                device = IntentExtras.getParcelableExtra(intent, "android.bluetooth.device.extra.DEVICE", BluetoothDevice.class);
                if (device == null) {
                    LogUtils.i(TAG, "handleDeviceConnected: Device is null when receive connection state change.");
                    return;
                }
                String name = BluetoothHelper.INSTANCE.getDeviceName(device);
                if (TextUtils.isEmpty(name)) {
                    LogUtils.i(TAG, "handleDeviceConnected: device name is empty ... ");
                    return;
                } else {

                    // On a Realme phone, a name starting with "realme" skips the whitelist lookup.
                    // Any other name needs a whitelist config found by name, and an unlisted name
                    // returns without prompting.
                    if (("realme".equals(name) || (name != null && name.startsWith("realme"))) && FeatureUtils.isRealmePhone()) {
                        LogUtils.d(TAG, "handleDeviceConnected: RLM check brand only " + LogUtils.maskName(name));
                    } else {
                        WhitelistConfigDTO config = ProductConfigManager.getInstance().findConfigByName(null, name);
                        if (config == null) {
                            LogUtils.d(TAG, "handleDeviceConnected: device not support ...");
                            return;
                        }
                    }

                    // Reached only for a device that passed the brand check or has a whitelist
                    // config.
                    checkPrivacyStatementAndPermissions();
                    return;
                }
            case "oplus.intent.action.MELODY_BT_SCAN":
            case "oppo.intent.action.OPPOPODS_BT_SCAN":
            case "oplus.intent.action.OPLUSPODS_BT_SCAN":
                // The same statement gate as the adapter-state case: a user who exited without
                // accepting is ignored.
                boolean scanAccepted = StatementSettings.isBasicFunctionsAccepted();
                boolean scanAllowed = scanAccepted || !StatementSettings.isUserExitStatement();
                if (!scanAllowed) {
                    LogUtils.d(TAG, "onReceive: MELODY_BT_SCAN user exit statement, return ...");
                    return;
                }
                // The Bluetooth-enabled check applies only after acceptance; before acceptance,
                // scans continue so that a nearby product can still trigger the statement prompt.
                if (scanAccepted && !BtStateHolder.Holder.getInstance().isBluetoothEnabled()) {
                    LogUtils.i(TAG, "onReceive: MELODY_BT_SCAN bluetooth is not enable, return...");
                    return;
                }
                ScanResult scanResult = IntentExtras.getParcelableExtra(intent, "ble_scan_result", ScanResult.class);
                if (scanResult == null) {
                    LogUtils.i(TAG, "onReceive: MELODY_BT_SCAN scan result is null, return...");
                    return;
                }
                // Before acceptance, or without permissions, the scan result is used only to
                // decide whether to prompt, based on a product id parsed from manufacturer data,
                // the device name and the signal strength.
                if (!scanAccepted || !BluetoothHelper.INSTANCE.hasBluetoothPermissions()) {
                    LogUtils.w(TAG, "onReceive: MELODY_BT_SCAN rssi=" + scanResult.getRssi() + ", hasBluetoothPermissions=" + BluetoothHelper.INSTANCE.hasBluetoothPermissions() + ", isBasicFunctionsAccepted=" + StatementSettings.isBasicFunctionsAccepted());
                    ScanRecord data = scanResult.getScanRecord();
                    // productId stays 0 when the scan record is null or none of the three
                    // manufacturer IDs is present.
                    int productId = 0;
                    if (data == null) {
                        LogUtils.warn("ScanResultParser", "parseProductId data null, return");
                    } else {

                        // 依次按厂商ID解析productId
                        byte[] value = data.getManufacturerSpecificData(1946);

                        // The first manufacturer ID found wins; the later IDs are read only when
                        // the earlier ones are absent.
                        if (value != null) {
                            productId = ScanParser.readProductId(value);
                        } else {

                            value = data.getManufacturerSpecificData(41992);
                            if (value != null) {
                                // For the second ID, the first three bytes are read as an int, and
                                // that value is kept only if a config exists for it; otherwise the
                                // id falls back to readProductId.
                                productId = ByteUtils.toInt(value, 0, 3, false);
                                WhitelistConfigDTO config = ProductConfigManager.getInstance().getConfig(productId, null);
                                if (config == null) {
                                    productId = ScanParser.readProductId(value);
                                }
                            } else {

                                value = data.getManufacturerSpecificData(1839);
                                if (value != null) {
                                    productId = ScanParser.readProductId(value);
                                    // For the third ID, the parsed id is passed through
                                    // ProductUtils.mapProductId before use.
                                    productId = ProductUtils.mapProductId(productId);
                                } else {
                                    LogUtils.warn("ScanResultParser", "parseProductId OldVersion!");
                                }
                            }
                        }
                    }

                    String devName = "";
                    final ScanRecord data2 = scanResult.getScanRecord();
                    if (data2 != null) {
                        devName = data2.getDeviceName();
                    }
                    LogUtils.d(TAG, "handleMelodyBtPermissionAndBasicFunctions productId = " + ProductFormatter.formatProductId(productId) + ", devName = " + LogUtils.maskName(devName));
                    // Either an id or a name is enough to continue; for example, id 0 with a
                    // non-empty name still goes on to the config lookup by name.
                    if ((productId != 0) || (!TextUtils.isEmpty(devName))) {
                        final int rssi = scanResult.getRssi();
                        // Only strong signals qualify: an RSSI of -50 passes, while -60 gives an
                        // absolute value of 60 and returns.
                        if (Math.abs(rssi) <= 55) {
                            WhitelistConfigDTO config = ProductConfigManager.getInstance().getConfig(productId, devName);
                            if (config != null) {
                                final WhitelistConfigDTO.Function function = config.getFunction();
                                if (function != null) {
                                    final int fastDiscovery = function.getFastDiscovery();
                                    // Bit 0 of fastDiscovery must be set: a value of 2 returns,
                                    // while 3 goes on to the prompt. A config with a null function
                                    // also prompts.
                                    if ((fastDiscovery & 1) == 0) {
                                        LogUtils.w(TAG, "handleMelodyBtPermissionAndBasicFunctions has no fastDiscovery function");
                                        return;
                                    }
                                }
                            } else {
                                // With no config, discovery is refreshed, and the prompt is shown
                                // only if the product id is in the supported set.
                                DiscoveryManager.getInstance().refresh();
                                if (ProductUtils.isSupportedProductId(productId)) {
                                    checkPrivacyStatementAndPermissions();
                                    return;
                                }
                                LogUtils.e(TAG, LogFormatter.buildMessage(productId, "handleMelodyBtPermissionAndBasicFunctions config is null! productId = ", ", devName = ").append(LogUtils.maskName(devName)).toString());
                                return;
                            }
                        } else {
                            LogFormatter.logValue(rssi, "handleMelodyBtPermissionAndBasicFunctions rssi is invalid, rssi = ", TAG);
                            return;
                        }
                    } else {
                        LogUtils.e(TAG, "handleMelodyBtPermissionAndBasicFunctions productId is 0 and devName is empty!");
                        return;
                    }

                    // Reached for a nearby scan whose config exists and either has the
                    // fast-discovery bit set or has no function.
                    checkPrivacyStatementAndPermissions();
                    return;
                } else {
                    // Accepted-with-permissions path: the scan result is parsed and handed to the
                    // shared RSSI helper.
                    int pluginVersionCode = IntentExtras.getIntExtra(intent, "plugin_version_code", 0);
                    RssiDetectHelper mMelodyRssiDetectCallbackHelper = RssiDetectHelper.Holder.INSTANCE;
                    mMelodyRssiDetectCallbackHelper.prepare();
                    ScanDeviceInfo scanDevice = ScanResultParser.parseScanResult(scanResult);
                    if (scanDevice != null) {
                        // Results with unsupported product ids are dropped; debug builds only add
                        // a log line first.
                        if (!ProductUtils.isSupportedProductId(scanDevice.getProductId())) {
                            if (LogUtils.isDebug()) {
                                LogUtils.d(TAG, "onReceiveAsync: MELODY_BT_SCAN unsupported productId=" + ProductFormatter.formatProductId(scanDevice.getProductId()) + " pluginVersionCode=" + pluginVersionCode + " mac=" + LogUtils.maskAddress(scanDevice.getAddress()));
                                return;
                            }
                            return;
                        } else {
                            if (LogUtils.isDebug()) {
                                LogUtils.d(TAG, "onReceiveAsync: MELODY_BT_SCAN rssi=" + scanDevice.getRssi() + " boxOpen=" + scanDevice.isBoxOpen() + " pairingState=" + scanDevice.getPairingState() + " pluginVersionCode=" + pluginVersionCode + " mac=" + LogUtils.maskAddress(scanDevice.getAddress()));
                            }
                            // The raw RSSI from the ScanResult, not the parsed device's value, is
                            // passed on as a float.
                            float rssi2 = scanResult.getRssi();
                            // When shouldUseSerialExecutor is true, handling is re-queued on the
                            // serial executor via RssiDetectTask. Otherwise the helper handles the
                            // device on the current thread with its third argument set to false.
                            if (ExecutorUtils.shouldUseSerialExecutor()) {
                                ExecutorUtils.Background.serialExecutor.execute(new RssiDetectTask(mMelodyRssiDetectCallbackHelper, scanDevice, rssi2));
                                return;
                            } else {
                                mMelodyRssiDetectCallbackHelper.handleScanDevice(scanDevice, rssi2, false);
                                return;
                            }
                        }
                    } else {
                        // When parsing returns null, the scan is logged with its RSSI and dropped.
                        LogUtils.warn(TAG, "onReceiveAsync: MELODY_BT_SCAN null rssi=" + scanResult.getRssi());
                        return;
                    }
                }
        }
    }
}
