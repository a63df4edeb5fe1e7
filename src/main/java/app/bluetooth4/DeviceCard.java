/*
 * Builds a display snapshot of one earphone from a DeviceInfo, doing all the work in the
 * constructor: identity and colour, connection and in-ear state, battery levels, whitelist-driven
 * noise reduction options, feature switches and cached media URIs. Connection checks consult the
 * default BluetoothAdapter and BluetoothController, colour can fall back to EarphoneRepository2,
 * and noise reduction settings come from WhitelistRepository keyed by product id and name. After
 * construction, the two URI setters are the only methods that change state.
 */
package app.bluetooth4;

import android.bluetooth.BluetoothAdapter;

import app.ai.helpers.DeviceResUtils;
import app.bluetooth.BluetoothController;
import app.devicecard4.WhitelistRepository;
import app.util.SharedUtils;

import com.oplus.melody.btsdk.api.data.BatteryInfo;
import com.oplus.melody.btsdk.api.data.CurrentNoiseModeInfo;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.data.FeatureSwitchInfo;
import com.oplus.melody.btsdk.api.data.StatusInfo;
import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class DeviceCard extends BtEventData {
    private static final String TAG = "DeviceCardDO";
    public String mAddress;
    public int mBondStatus;
    private String mBoxImageUri;
    public boolean mBoxCharging;
    public int mBoxBatteryLevel;
    private String mCapsuleVideoUri;
    public int mColorId;
    public boolean mIsConnected;
    private CurrentNoiseModeInfo mCurrentNoiseReductionMode;
    public boolean mIsLeaConnected;
    public String mName;
    public boolean mLeftCharging;
    public int mLeftBatteryLevel;
    public boolean mMultiConnSwitchOpen;
    public boolean mRightCharging;
    public int mRightBatteryLevel;
    public String mProductId;
    public boolean mSupportWearDetection;
    private boolean mSupportRelated;
    private boolean mSupportTriangle;
    private int mTriangleCapability;
    private int mTriangleVersion;
    private String mAccountKey;
    /**
     * Stays 1 when no whitelist config or function is found for the product.
     */
    private int mNoiseReductionUIVersion = 1;
    /**
     * Starts empty and is replaced wholesale by the whitelist function's list; the constructor's
     * support check tolerates that list being null.
     */
    private List<WhitelistConfigDTO.NoiseReductionMode> mNoiseReductionModeList = new ArrayList();
    private boolean mSupportNoiseReduction;
    public boolean mBothInEar;

    /**
     * Fills the fields from deviceInfo in a fixed order: mAddress and mProductId must be set
     * before mColorId, and all three before the cached URIs at the end, because those later
     * lookups take them as keys.
     */
    public DeviceCard(DeviceInfo deviceInfo) {
        boolean supportNoiseReduction;
        this.mName = deviceInfo.getDeviceName();
        this.mAddress = deviceInfo.getDeviceAddress();
        this.mProductId = SharedUtils.intToBase64Upper(deviceInfo.getProductId());
        this.mColorId = getDeviceColor(deviceInfo, this.mAddress);
        this.mBondStatus = deviceInfo.getDeviceBondState();
        this.mIsConnected = isDeviceConnected(deviceInfo);
        this.mIsLeaConnected = isLeaDeviceConnected(deviceInfo);
        this.mBothInEar = isHeadSetBothInEar(deviceInfo);
        List<BatteryInfo> batteryInfo = deviceInfo.getBatteryInfo();
        LogUtil2.logAddress(this.mAddress);
        deviceInfo.getBatteryInfoNanos();
        deviceInfo.getConnectedChangedNanos();
        Objects.toString(batteryInfo);
        // Battery data is used only while connected and only when it was reported after the last
        // connection change, so readings from before a reconnect are ignored; otherwise all levels
        // stay 0 and all charging flags false.
        if (deviceInfo.isConnected()
                && deviceInfo.getBatteryInfoNanos() > deviceInfo.getConnectedChangedNanos()
                && batteryInfo != null) {
            // Charging state: 0 = not charging, 1 = charging, anything else keeps the previous value
            for (BatteryInfo entry : batteryInfo) {
                // Type 1 fills the left fields, 2 the right, 3 the box; other types are skipped.
                // If a type repeats, the later entry's level wins, but its charging flag wins only
                // when it is 0 or 1. Example: entries (1, level 80, charging 1) then (1, level 75,
                // charging 5) leave left level 75 and charging true.
                int mDeviceType = entry.mDeviceType;
                if (mDeviceType == 1) {
                    this.mLeftBatteryLevel = entry.mLevel;
                    int charging = entry.mCharging;
                    boolean leftCharging = this.mLeftCharging;
                    if (charging == 0) {
                        leftCharging = false;
                    } else if (charging == 1) {
                        leftCharging = true;
                    }
                    this.mLeftCharging = leftCharging;
                }
                if (mDeviceType == 2) {
                    this.mRightBatteryLevel = entry.mLevel;
                    int charging = entry.mCharging;
                    boolean rightCharging = this.mRightCharging;
                    if (charging == 0) {
                        rightCharging = false;
                    } else if (charging == 1) {
                        rightCharging = true;
                    }
                    this.mRightCharging = rightCharging;
                }
                if (mDeviceType == 3) {
                    this.mBoxBatteryLevel = entry.mLevel;
                    int charging = entry.mCharging;
                    boolean boxCharging = this.mBoxCharging;
                    if (charging == 0) {
                        boxCharging = false;
                    } else if (charging == 1) {
                        boxCharging = true;
                    }
                    this.mBoxCharging = boxCharging;
                }
            }
        }
        // The config lookup uses the numeric product id and the name, not the converted string
        // held in mProductId.
        WhitelistConfigDTO configById =
                WhitelistRepository.getInstance()
                        .getConfigById(deviceInfo.getProductId(), deviceInfo.getDeviceName());
        if (configById != null) {
            WhitelistConfigDTO.Function function = configById.getFunction();
            if (function != null) {
                this.mNoiseReductionUIVersion = function.getNoiseReductionUIVersion();
                this.mNoiseReductionModeList = function.getNoiseReductionMode();
            }
        }
        // Noise reduction counts as supported only when the mode list is non-null and has at least
        // one entry.
        List<WhitelistConfigDTO.NoiseReductionMode> modeList = this.mNoiseReductionModeList;
        if (modeList != null && modeList.size() > 0) {
            supportNoiseReduction = true;
        } else {
            supportNoiseReduction = false;
        }
        this.mSupportNoiseReduction = supportNoiseReduction;
        this.mCurrentNoiseReductionMode = deviceInfo.getCurrentNoiseModeInfo();
        this.mSupportRelated = deviceInfo.getSupportRelated();
        this.mSupportTriangle = deviceInfo.getSupportTriangle();
        // Without triangle info, capability and version keep their default 0.
        if (deviceInfo.getTriangleInfo() != null) {
            this.mTriangleCapability = deviceInfo.getTriangleInfo().getCapability();
            this.mTriangleVersion = deviceInfo.getTriangleInfo().getVersion();
        }
        this.mAccountKey = deviceInfo.getAccountKey();
        List<FeatureSwitchInfo> featureSwitches = deviceInfo.getFeatureSwitchInfo();
        // A null list is treated as empty so the loop below needs no guard.
        if (featureSwitches == null) {
            featureSwitches = Collections.EMPTY_LIST;
        }
        // Null entries are skipped; status 1 turns a flag on and any other status turns it off.
        // Type 17 drives mMultiConnSwitchOpen and type 4 drives mSupportWearDetection; if a type
        // appears twice, the last entry decides.
        for (FeatureSwitchInfo featureSwitchInfo : featureSwitches) {
            if (featureSwitchInfo != null) {
                if (featureSwitchInfo.getFeatureType() == 17) {
                    this.mMultiConnSwitchOpen = featureSwitchInfo.getStatus() == 1;
                }
                if (featureSwitchInfo.getFeatureType() == 4) {
                    this.mSupportWearDetection = featureSwitchInfo.getStatus() == 1;
                }
            }
        }
        String address = this.mAddress;
        String productId = this.mProductId;
        // Both media URIs come from DeviceResUtils caches keyed by colour, address and product id;
        // they may be replaced later through the setters.
        this.mBoxImageUri = DeviceResUtils.getCachedBoxImage(this.mColorId, address, productId);
        this.mCapsuleVideoUri =
                DeviceResUtils.getCachedCapsuleVideo(this.mColorId, this.mAddress, productId);
    }

    /**
     * Uses the DeviceInfo colour unless it is -1, in which case the stored earphone record for
     * this address supplies it; if no record exists, -1 is returned unchanged.
     */
    private static int getDeviceColor(DeviceInfo deviceInfo, String address) {
        EarphoneDTO earphoneByAddress;
        int colorId = deviceInfo.getColorId();
        if (colorId == -1
                && (earphoneByAddress =
                                EarphoneRepository2.getInstance().getEarphoneByAddress(address))
                        != null) {
            return earphoneByAddress.getColorId();
        }
        return colorId;
    }

    /**
     * Returns false with a warning when there is no default adapter or BluetoothController reports
     * Bluetooth disabled. Otherwise the device counts as connected if the general, headset or A2DP
     * state equals 2, or the LE Audio profile is connected.
     */
    public static boolean isDeviceConnected(DeviceInfo deviceInfo) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && BluetoothController.getInstance().isEnabled()) {
            deviceInfo.getDeviceConnectState();
            deviceInfo.getDeviceHeadsetConnectState();
            deviceInfo.getDeviceA2dpConnectState();
            deviceInfo.isLeAudioProfileConnected();
            return deviceInfo.getDeviceConnectState() == 2
                    || deviceInfo.getDeviceHeadsetConnectState() == 2
                    || deviceInfo.getDeviceA2dpConnectState() == 2
                    || deviceInfo.isLeAudioProfileConnected();
        } else {
            LogUtil2.logWarning(TAG, "initHeadsetConnectionState adapter is null! or bluetooth off");
            return false;
        }
    }

    /**
     * Scans the status entries, keeping the last in-ear value seen for type 1 and for type 2; both
     * must be true. A missing side counts as not in ear, so a list with only a type 1 entry
     * returns false, as does a null or empty list.
     */
    private static boolean isHeadSetBothInEar(DeviceInfo deviceInfo) {
        List<StatusInfo> statusInfo = deviceInfo.getStatusInfo();
        if (statusInfo != null && !statusInfo.isEmpty()) {
            boolean isInEar = false;
            boolean isInEar2 = false;
            for (StatusInfo statusInfo2 : statusInfo) {
                int deviceType = statusInfo2.getDeviceType();
                if (deviceType != 1) {
                    if (deviceType == 2) {
                        isInEar2 = statusInfo2.isInEar();
                    }
                } else {
                    isInEar = statusInfo2.isInEar();
                }
            }
            if (isInEar && isInEar2) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Same scan as isHeadSetBothInEar, but returns true when either side's last reported value is
     * in ear.
     */
    private static boolean isHeadSetEitherInEar(DeviceInfo deviceInfo) {
        List<StatusInfo> statusInfo = deviceInfo.getStatusInfo();
        if (statusInfo == null || statusInfo.isEmpty()) {
            return false;
        }
        boolean isInEar = false;
        boolean isInEar2 = false;
        for (StatusInfo statusInfo2 : statusInfo) {
            int deviceType = statusInfo2.getDeviceType();
            if (deviceType != 1) {
                if (deviceType == 2) {
                    isInEar2 = statusInfo2.isInEar();
                }
            } else {
                isInEar = statusInfo2.isInEar();
            }
        }
        if (isInEar || isInEar2) {
            return true;
        }
        return false;
    }

    /**
     * Gated on the adapter and Bluetooth being enabled like isDeviceConnected, but reports only
     * the LE Audio profile state.
     */
    private static boolean isLeaDeviceConnected(DeviceInfo deviceInfo) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && BluetoothController.getInstance().isEnabled()) {
            deviceInfo.isLeAudioProfileConnected();
            return deviceInfo.isLeAudioProfileConnected();
        } else {
            LogUtil2.logWarning(
                    TAG, "isLeaDeviceConnected adapter is null! or bluetooth off");
            return false;
        }
    }

    public String getAccountKey() {
        return this.mAccountKey;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public int getBondStatus() {
        return this.mBondStatus;
    }

    public int getBoxBatteryLevel() {
        return this.mBoxBatteryLevel;
    }

    public String getBoxImageUri() {
        return this.mBoxImageUri;
    }

    public String getCapsuleVideoUri() {
        return this.mCapsuleVideoUri;
    }

    public int getColorId() {
        return this.mColorId;
    }

    public CurrentNoiseModeInfo getCurrentNoiseReductionMode() {
        return this.mCurrentNoiseReductionMode;
    }

    public int getLeftBatteryLevel() {
        return this.mLeftBatteryLevel;
    }

    public String getName() {
        return this.mName;
    }

    /**
     * Returns the list from the whitelist config when one was found, otherwise the empty default.
     */
    public List<WhitelistConfigDTO.NoiseReductionMode> getNoiseReductionModeList() {
        return this.mNoiseReductionModeList;
    }

    public int getNoiseReductionUIVersion() {
        return this.mNoiseReductionUIVersion;
    }

    /**
     * Returns the string produced by SharedUtils.intToBase64Upper from the numeric product id.
     */
    public String getProductId() {
        return this.mProductId;
    }

    public int getRightBatteryLevel() {
        return this.mRightBatteryLevel;
    }

    public boolean isBoxCharging() {
        return this.mBoxCharging;
    }

    /**
     * Reflects the connection state at construction time only; the value is not refreshed.
     */
    public boolean isConnected() {
        return this.mIsConnected;
    }

    public boolean isLeftCharging() {
        return this.mLeftCharging;
    }

    public boolean isRightCharging() {
        return this.mRightCharging;
    }

    public boolean isSupportNoiseReduction() {
        return this.mSupportNoiseReduction;
    }

    /**
     * Replaces the cached box image URI chosen in the constructor.
     */
    public void setBoxImageUri(String uri) {
        this.mBoxImageUri = uri;
    }

    public void setCapsuleVideoUri(String uri) {
        this.mCapsuleVideoUri = uri;
    }
}
