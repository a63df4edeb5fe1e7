/*
 * Builds "my devices" headset cards for Bluetooth earphones and answers which devices may get one.
 * A card is built either from a live BluetoothDevice or from an account-bound record. Both paths
 * gather battery, name and product id, then go through createDeviceInfoAudio, which adds the
 * detail-page menu, feature bits and linkage version from DeviceInfoManager's cached per-address
 * info. createDeviceInfo then assembles the SDK DeviceInfo. The constructor wires Bluetooth
 * broadcasts and, when the feature is on and not restricted, repository observers and a preference
 * listener. All of them share one handler on the work looper, which also runs the delayed pending
 * checks.
 */
package com.oplus.melody.mydevices.devicecard;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import com.oplus.melody.common.util.IntentUtil;

import meltetec.DeviceInfo2;

import com.oplus.melody.R;
import com.oplus.melody.btsdk.multidevice.DeviceInfoManager;
import com.oplus.melody.btsdk.api.data.TriangleInfo;
import com.oplus.melody.leaudio.model.LeAudioRepository;
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepository;
import com.oplus.mydevices.sdk.device.ActionMenu;
import com.oplus.mydevices.sdk.device.BatteryInfo;
import com.oplus.mydevices.sdk.device.BatteryType;
import com.oplus.mydevices.sdk.device.ConnectState;
import com.oplus.mydevices.sdk.device.Connection;
import com.oplus.mydevices.sdk.device.DeviceInfo;
import com.oplus.mydevices.sdk.device.DeviceType;
import com.oplus.mydevices.sdk.device.IntentExtra;
import com.oplus.mydevices.sdk.device.UseState;

import common.CommonUtils;

import compat.BluetoothDeviceCompat;

import config.ProductConfig;

import app.async.BluetoothHelper;
import core.FutureUtils;
import core.ThreadUtils;

import app.bluetooth.receiver.BluetoothStateReceiver;
import device.ConnectionUtils;
import device.DeviceNameUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mode.ModeManager;

import numbers.NumberUtils;

import product.ProductConfigManager;

import storage.DevicePreferences;
import storage.UriHelper;

import com.oplus.melody.common.util.AppContext;
import utils.AppFeatures;
import utils.FlagUtils;
import com.oplus.melody.common.util.LogUtil;
import utils.ReceiverUtils;

public class EarDeviceCardViewModel {
    private static final String TAG = "EarDeviceCardViewModel";
    public final Context appContext;
    public final Handler handler;
    public final BluetoothAdapter bluetoothAdapter;

    /**
     * Receivers and observers get this instance, so it must be fully usable once construction
     * ends. The receiver is registered with the work-looper handler, so bond, alias and
     * adapter-state broadcasts run on that thread, not the main thread. The three repository
     * observers and the preference listener are added only when the feature check passes and
     * ModeManager reports no restriction. Otherwise only the Bluetooth receiver is active.
     */
    public EarDeviceCardViewModel(Context context) {
        LogUtil.warn(TAG, "EarDeviceCardViewModel..");
        this.appContext = context.getApplicationContext();
        this.handler = new Handler(ThreadUtils.getWorkLooper());
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        m7.a_2 pendingCheckPrefListener = new m7.a_2(this, 1);
        IntentFilter intentFilter = new IntentFilter("oplus.bluetooth.device.action.BOND_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.device.action.ALIAS_CHANGED");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        IntentUtil.registerReceiver(appContext, new BluetoothStateReceiver(this), intentFilter, null, handler);
        if (AppFeatures.isMyDeviceEnabled(AppContext.context)) {
            if (!ModeManager.getInstance().isRestricted()) {
                FutureUtils.observe(TriangleMyDeviceRepository.getInstance().getLiveDataAccountBondDeviceList(), new b7.a_2(this, 9));
                FutureUtils.observe(TriangleMyDeviceRepository.getInstance().getBoxUriChangedAccountBondDevice(),
                        new com.oplus.melody.alive.component.health.module.a_2(this, 11));
                FutureUtils.observe(TriangleMyDeviceRepository.getInstance().getLiveDataDeleteDeviceIdList(), new f7.b_2(this, 18));
                DevicePreferences.getPreferences().registerOnSharedPreferenceChangeListener(pendingCheckPrefListener);
            }
        }
    }

    /**
     * 如果当前需要移除的设备确定是仅LE设备，则走my device驻留内容清理流程，而非退出LE时，返回false继续走传统流程
     *
     * @param address 蓝牙设备地址
     * @return 是否是LE onlyste
     */
    public final boolean removeLeOnlyDevice(String address) {
        // The returned flag reflects only the LE-only check, not whether a card record was found.
        // A true result means the caller skips its normal removal path even when nothing was
        // removed here.
        boolean isLeOnly = LeAudioRepository.getInstance().isLeOnlyDevice(address);
        if (isLeOnly) {
            com.oplus.mydevices.sdk.a_2 dmSdk = com.oplus.mydevices.sdk.a_2.d;
            DeviceInfo deviceInfo = dmSdk.d(address);
            if (LogUtil.DEBUG) {
                LogUtil.debug(TAG, "m_bt_le.checkLeOnlyDevice, remove from my device. "
                        + address + ", deviceInfo: " + deviceInfo, null);
            }
            // A null lookup result skips the hand-off, but the method still returns true for an
            // LE-only address.
            if (deviceInfo != null) {
                dmSdk.g(deviceInfo);
            }
        }
        return isLeOnly;
    }

    /**
     * Builds a disconnected, unused card for a live device with no box image or capsule video. The
     * model id is the product config id found by the device key, or an empty string when no config
     * matches. If the name lookup gives null, createDeviceInfoAudio returns null, and so does this
     * method.
     */
    public final DeviceInfo createDeviceInfoFromDevice(BluetoothDevice bluetoothDevice) {
        int batteryValue = BluetoothDeviceCompat.getBatteryLevel(bluetoothDevice);
        ArrayList<BatteryInfo> batteryInfoList = new ArrayList<>();
        // The native level goes in only when it lies in 1..100, as one SINGLE, not-charging entry.
        // Otherwise the card has an empty battery list.
        if (isValidBatteryValue(batteryValue)) {
            BatteryInfo batteryInfo = new BatteryInfo();
            batteryInfo.setBatteryType(BatteryType.SINGLE);
            batteryInfo.setValue(batteryValue);
            batteryInfo.setCharge(false);
            batteryInfoList.add(batteryInfo);
        }
        String str = "";
        ProductConfig productConfig;
        String deviceName = DeviceNameUtils.getName(bluetoothDevice);
        String str1;
        if ((productConfig = ProductConfigManager.getInstance()
                .getConfigByKey(BluetoothHelper.INSTANCE.getDeviceKey(bluetoothDevice))) != null){
            str1 = productConfig.getId();
        }else {
            str1 = str;
        }
        LogUtil.info(TAG, "createDeviceInfo  name:" + LogUtil.mask(deviceName) +
                " nativeBattery: " + batteryValue);

        final DeviceInfo deviceInfo =
                createDeviceInfoAudio(str1, bluetoothDevice.getAddress(), deviceName,
                        false, batteryInfoList, null, null, UseState.UNUSED, false);

        return deviceInfo;
    }

    /**
     * Same card shape as createDeviceInfoFromDevice, but keyed by the account record's MAC. It
     * passes that record's box image and capsule video URIs, and its connected state is read from
     * DeviceInfoManager rather than assumed false.
     */
    public final DeviceInfo createDeviceInfoFromAccountBond(DeviceInfo2 accountBondDevice) {
        BluetoothDevice device = null;
        BluetoothAdapter bluetoothAdapterDf = BluetoothAdapter.getDefaultAdapter();
        // Stays 0 when there is no adapter or no remote device, and 0 fails isValidBatteryValue.
        // Such cards carry no battery entry.
        int batteryValue = 0;
        if (bluetoothAdapterDf != null) {
            device = bluetoothAdapterDf.getRemoteDevice(accountBondDevice.getMac());
        }

        if (null != device) {
            batteryValue = BluetoothDeviceCompat.getBatteryLevel(device);
        }

        ArrayList<BatteryInfo> batteryInfoList = new ArrayList<>();
        if (isValidBatteryValue(batteryValue)) {
            BatteryInfo batteryInfo = new BatteryInfo();
            batteryInfo.setBatteryType(BatteryType.SINGLE);
            batteryInfo.setValue(batteryValue);
            batteryInfo.setCharge(false);
            batteryInfoList.add(batteryInfo);
        }
        String str = "";
        ProductConfig productConfig;
        String deviceName = DeviceNameUtils.getName(device);
        // The Bluetooth-side name wins. The account record's stored name is used only when that
        // name is null or empty, for example when no device could be resolved.
        if(TextUtils.isEmpty(deviceName)){
            deviceName = accountBondDevice.getDeviceName();
        }
        String str1;
        // Here the config is looked up by the account record's product id, not by a device key. No
        // match gives an empty model id.
        if ((productConfig = ProductConfigManager.getInstance().getConfig(accountBondDevice.getProductId(), null)) != null){
            str1 = productConfig.getId();
        }else {
            str1 = str;
        }
        LogUtil.info(TAG, "createDeviceInfo with account device  name:" + LogUtil.mask(deviceName) +
                " nativeBattery: " + batteryValue);

        final DeviceInfo deviceInfo =
                createDeviceInfoAudio(str1, accountBondDevice.getMac(),
                        deviceName, isConnected(accountBondDevice.getMac()), batteryInfoList,
                        accountBondDevice.getBoxImageUri(), accountBondDevice.getCapsuleVideoUri(),
                        UseState.UNUSED, false);

        return deviceInfo;
    }

    /**
     * Returns null when name is null, and both card builders pass that null on. The single menu
     * entry opens the detail activity with the address and name as extras. Its authority string
     * depends on which app variant is running.
     */
    public final DeviceInfo createDeviceInfoAudio(String modelId, String address, String name, boolean connection,
                                             ArrayList<BatteryInfo> batteryInfoList,
                                             String boxUri, String capsuleUri,
                                             UseState useState, boolean easyBleSwitchOpen) {
        if (name == null) {
            LogUtil.info(TAG, "createDeviceInfo name is null");
            return null;
        }
        final String openQuick = "com.oplus.melody.ui.component.detail.DetailMainActivity";
        final String openQuickAction = "com.oplus.mydevices.ACTION_DEVICE_DETAILED_PAGE";
        final ArrayList<ActionMenu> actionMenuList = new ArrayList<>();

        final ActionMenu menu = new ActionMenu();
        menu.setMDeviceId(address);
        menu.setMMenuActionType("activity");
        menu.setMMenuIntentPackage(appContext.getPackageName());
        menu.setMMenuIntentClass(openQuick);
        menu.setMMenuIntentAction(openQuickAction);
        menu.setMMenuIntentHaveExtra(1);
        menu.setMAuthority(AppFeatures.isOppoPodsApp(AppContext.context) ? "com.coloros.oppopods.related.MyDeviceProvider" : "com.oplus.melody.devicecard.MyDeviceProvider");
        ArrayList<IntentExtra> intentExtraList = new ArrayList<>();
        intentExtraList.add(new IntentExtra("device_mac_info", address));
        intentExtraList.add(new IntentExtra("device_name", name));
        menu.setIntentExtraList(intentExtraList);
        actionMenuList.add(menu);

        // A non-empty box or capsule URI is prepared through UriHelper before it is put on the
        // card. An empty or null one is only logged and later stored as an empty string.
        if (!TextUtils.isEmpty(boxUri)) {
            UriHelper.prepare(boxUri);
        } else {
            LogUtil.info(TAG, "createDeviceInfo imageUri is null");
        }
        if (!TextUtils.isEmpty(capsuleUri)) {
            UriHelper.prepare(capsuleUri);
        } else {
            LogUtil.info(TAG, "createDeviceInfo videoUri is null");
        }

        // Passed on as an empty list; nothing in this method adds to it.
        ArrayList<Integer> bleThreadDevMacList = new ArrayList<>();
        int linkageVersion = getEarphoneLinkageVersion(address);
        DeviceInfoManager infoManager = DeviceInfoManager.getInstance();
        // Starts with bits 4 and 8 set. The later ORs only add bits 1 and 2, so (supportFeature &
        // 4) is always set on cards from this path. For example, a related-capable device with the
        // switch closed ends at 13 (12 | 1).
        int supportFeature = 12;
        // Mapping null to "" keeps the cache lookup from ever being given a null key. The same
        // guard is used in getEarphoneLinkageVersion and isConnected.
        String curAddress = address == null ? "" : address;
        com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo devInfo = infoManager.deviceInfoMap.get(curAddress);
        if (devInfo == null) {
            LogUtil.error(TAG, "getSupportFeature devInfo is null! adr = " + address);
        } else if (devInfo.getDeviceName() == null) {
            LogUtil.error(TAG, "getSupportFeature devInfo.getDeviceName() is null! adr = " + address);
        } else {
            ProductConfig config = ProductConfigManager.getInstance().getConfigById(devInfo.getProductId(),
                    devInfo.getDeviceName());
            if (config == null || config.getFunction() == null) {
                LogUtil.warn(TAG, "getSupportFeature config or function is null! = " + LogUtil.mask(devInfo.getDeviceName()));
            } else {
                // Bit 1 needs both the product config flag and the device's own support. If either
                // is missing, or the config or its function block is absent, the bits keep their
                // starting value of 12.
                if (FlagUtils.isEnabled(config.getFunction().getRelated())
                        && devInfo.getSupportRelated()) {
                    supportFeature |= 1;
                }
                // Bit 2 also needs easyBleSwitchOpen. Both card builders in this class pass false,
                // so their cards never get this bit.
                if (FlagUtils.isEnabled(config.getFunction().getMultiDevicesConnect())
                        && devInfo.getSupportMultiDeviceConnect()
                        && easyBleSwitchOpen) {
                    supportFeature |= 2;
                }
            }
        }
        boolean autoSwitch = DevicePreferences.isAutoSwitchEnabled(address);
        if (LogUtil.DEBUG) {
            LogUtil.info(TAG
                    , "createDeviceInfo linkageVersion = " + linkageVersion
                            + ", connected = " + connection
                            + ", supportFeature = " + supportFeature
                            + ", autoSwitch = " + autoSwitch
                            + ", multiConnSwitchOpen = " + easyBleSwitchOpen);
        }
        return createDeviceInfo(modelId, address, name,
                DeviceType.HEADSET, connection ? ConnectState.CONNECTED : ConnectState.DISCONNECTED,
                batteryInfoList, useState,
                supportFeature,
                boxUri, capsuleUri, actionMenuList, bleThreadDevMacList, linkageVersion, autoSwitch);
    }

    /**
     * Returns 0..3. Returns 0 when the cached info or its triangle info is missing, or when the
     * triangle version is -1. Otherwise only bits 1 and 2 of the version are copied. Version 3
     * gives 3, version 6 gives 2, and version 4 gives 0.
     */
    public final int getEarphoneLinkageVersion(String address) {
        int version = 0;
        DeviceInfoManager infoManager = DeviceInfoManager.getInstance();
        String curAddress = address == null ? "" : address;
        com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo devInfo = infoManager.deviceInfoMap.get(curAddress);
        if (devInfo == null) {
            LogUtil.error(TAG, "getEarphoneLinkageVersion, devInfo is null!");
            return version;
        }

        TriangleInfo triangleInfo = devInfo.getTriangleInfo();
        if (triangleInfo == null) {
            LogUtil.error(TAG, "getEarphoneLinkageVersion, triangleInfo is null!");
            return version;
        }

        // -1 has every bit set and would pass both masks below, so it must be excluded first to
        // count as unsupported.
        boolean triangleSupport = triangleInfo.getVersion() != -1;

        int v1 = 0x0001;
        int v2 = 0x0002;
        if (triangleSupport) {
            if ((triangleInfo.getVersion() & v1) != 0) {
                version = version | 1;
            }
            if ((triangleInfo.getVersion() & v2) != 0) {
                version = version | 2;
            }
        }
        return version;
    }

    /**
     * Only createDeviceInfoAudio calls this. The three boolean flags near the end are read back
     * from supportFeature bits 1, 2 and 4. Null image or video URIs become empty strings, and the
     * box image string fills both image slots.
     */
    private DeviceInfo createDeviceInfo(String modelId,
                                        String address,
                                        String name,
                                        DeviceType type,
                                        ConnectState connectState,
                                        List<BatteryInfo> batteryInfo,
                                        UseState mUseState,
                                        int supportFeature,
                                        String boxImgUri,
                                        String capsulesVideoUri,
                                        ArrayList<ActionMenu> actionMenuList,
                                        ArrayList<Integer> bleThreadDevMacList,
                                        int linkPlayVersion,
                                        boolean autoSwitch
    ) {
        // Batteries in display order, and their values in a second order
        ArrayList<BatteryInfo> sortedBatteryInfo = new ArrayList<>(batteryInfo);
        // The sort works on a copy, so the caller's list keeps its order. The card gets the list
        // sorted by the first comparator. The separate batteryValues list holds the values after
        // re-sorting with the second comparator, so the two orders can differ.
        Collections.sort(sortedBatteryInfo, new ae.a_2<>());
        ArrayList<BatteryInfo> valueOrder = new ArrayList<>(sortedBatteryInfo);
        Collections.sort(valueOrder, new ae.b_2<>());
        ArrayList<Integer> batteryValues = new ArrayList<>(valueOrder.size());
        for (BatteryInfo info : valueOrder) {
            batteryValues.add(Integer.valueOf(info.getValue()));
        }
        // Both timestamps are 0. The same connect state is also passed on its own further down the
        // constructor call.
        Connection connection = new Connection(connectState, 0L, 0L);
        String imageUri = boxImgUri != null ? boxImgUri : "";
        DeviceInfo deviceInfo = new DeviceInfo(
                CommonUtils.getDeviceId(address),
                address, modelId, name, type, null, connection, sortedBatteryInfo, mUseState, false, 0, "",
                supportFeature, 0L, 8,
                imageUri, capsulesVideoUri != null ? capsulesVideoUri : "",
                0, 0L,
                new ArrayList<>(), bleThreadDevMacList, linkPlayVersion, autoSwitch, connection.getConnectState(),
                null, null, -1,
                imageUri,
                "",
                0,
                System.currentTimeMillis(),
                (supportFeature & 1) == 1 ? true : false,
                (supportFeature & 2) == 2 ? true : false,
                null,
                (supportFeature & 4) == 4 ? true : false, actionMenuList, batteryValues);
        deviceInfo.setMDeviceIcon(R.drawable.melody_mydevices_ic_report_headset);
        deviceInfo.setMAuthority(AppFeatures.isOppoPodsApp(AppContext.context) ? "com.coloros.oppopods.related.MyDeviceProvider" : "com.oplus.melody.devicecard.MyDeviceProvider");
        return deviceInfo;
    }

    /**
     * Returns false when DeviceInfoManager has no cached info for the MAC. An unknown or
     * never-connected account device therefore shows as disconnected.
     */
    private boolean isConnected(String mac) {
        DeviceInfoManager infoManager = DeviceInfoManager.getInstance();
        String curAddress = mac == null ? "" : mac;
        com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo devInfo = infoManager.deviceInfoMap.get(curAddress);
        if (devInfo == null) {
            LogUtil.error(TAG, "isConnected, devInfo is null!");
            return false;
        }
        return ConnectionUtils.isDeviceConnected(devInfo);
    }

    /**
     * Runs the pending check after a short delay.
     */
    public void scheduleRefresh() {
        // After 1.5 seconds postPendingCheck runs on the work thread. That method posts once more
        // to the same handler, so the check itself runs one message later still. Repeated calls
        // are not merged, and each one schedules its own check.
        handler.postDelayed(() -> postPendingCheck(), 1500L);
    }

    /**
     * Needs a non-null card with both MAC and model id set. The current account-bond list from the
     * repository is scanned with a case-insensitive MAC match. Only the first matching entry
     * decides the result, so a later duplicate with a different product id is never looked at.
     */
    public final boolean isInAccountBondDeviceList(DeviceInfo deviceInfo) {
        if (deviceInfo == null
                || TextUtils.isEmpty(deviceInfo.getMacAddress())
                || TextUtils.isEmpty(deviceInfo.getModelId())) {
            return false;
        }
        List<DeviceInfo2> accountBondDeviceList = TriangleMyDeviceRepository.getInstance().getLiveDataAccountBondDeviceList().d();
        boolean listValid = !CommonUtils.isEmpty(accountBondDeviceList);
        if (!listValid) {
            return false;
        }
        for (DeviceInfo2 accountBondDevice : accountBondDeviceList) {
            if (accountBondDevice != null && deviceInfo.getMacAddress().equalsIgnoreCase(accountBondDevice.getMac())) {
                String productId = accountBondDevice.getProductId();
                // A match with no product id is rejected outright rather than scanning on for
                // another entry.
                if (TextUtils.isEmpty(productId)) {
                    LogUtil.info(TAG, "isInAccountBondDeviceList productId is empty!");
                    return false;
                }
                boolean passByProductId = isProductIdAllowed(productId);
                LogUtil.info(TAG, "isInAccountBondDeviceList passByProductId = " + passByProductId);
                return passByProductId;
            }
        }

        return false;
    }

    /**
     * Rejects one exact name and any name with no product config. It also rejects configs whose
     * brand equals the excluded value, and accepts all others.
     */
    public boolean isSupportedDeviceName(String name) {
        LogUtil.info(TAG, "name is " + LogUtil.mask(name));
        if ("OPPO O-Free".equals(name)) {
            return false;
        }
        ProductConfig productConfig = ProductConfigManager.getInstance().getConfig(null, name);
        if (productConfig == null) {
            return false;
        }
        return !TextUtils.equals(productConfig.getBrand(), "realme");
    }

    /**
     * Returns false for text that NumberUtils rejects with NumberFormatException, such as "abc".
     * It also returns false for one specific parsed id and for ids with no product config. The
     * same brand exclusion as isSupportedDeviceName applies to the rest.
     */
    public boolean isProductIdAllowed(String productIdStr) {
        LogUtil.info(TAG, "passByProductId productIdStr is " + productIdStr);
        int productId;
        try {
            productId = NumberUtils.parseNumber(productIdStr);
            if (394258 == productId) {
                return false;
            }
            ProductConfig productConfig = ProductConfigManager.getInstance().getConfigById(productId, null);
            if (productConfig == null) {
                return false;
            }
            return !TextUtils.equals(productConfig.getBrand(), "realme");
        } catch (NumberFormatException exception) {
            LogUtil.warn(TAG, "passByProductId NumberFormatException: " + productIdStr);
            return false;
        }
    }

    public final void postPendingCheck() {
        // Only queues the task on the work-looper handler and returns at once, so callers on any
        // thread never run the check inline.
        handler.post(z8.e.n);
    }

    /**
     * Accepts 1 through 100 inclusive. A reading of 0 or a negative value, such as the 0 default
     * in createDeviceInfoFromAccountBond, yields no battery entry, and so does any value over 100.
     */
    public final boolean isValidBatteryValue(int value) {
        return value > 0 && value <= 100;
    }
}
