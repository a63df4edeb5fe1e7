package com.oplus.melody.app.discovery;

import com.oplus.melody.btsdk.api.data.BatteryInfo;
import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.List;

/**
 * One earphone as the discovery popup shows it: its address (id), product, name and color, how far
 * pairing, connecting, account binding and audio sharing have come, and the firmware facts the
 * popup's update hint needs. Changes are made on copies (BtEventData.copyOf), so a posted value is
 * never changed in place.
 */
public class DiscoveryTalbeRix extends BtEventData {
    private String id;
    private String productId;
    private String name;
    private int productColorId;
    /** The earphone's connection state (2 is connected). */
    private int connectState;
    /** 1 once the earphone is paired with this phone. */
    private int pairingState;
    private int accountBindingState;
    private int accountBindingResultCode;
    private int shareAudioState;
    private String softwareVersion;
    private boolean otaEnabled;
    private boolean autoOtaOn;
    /** Battery levels in percent (0 when not reported) and charging flags. */
    private int leftBattery;
    private int rightBattery;
    private int boxBattery;
    private boolean leftCharging;
    private boolean rightCharging;
    private boolean boxCharging;

    public DiscoveryTalbeRix() {
    }

    /** An earphone that the popup knows by what its launch names: address, product, name and color. */
    public DiscoveryTalbeRix(String id, String productId, String name, int productColorId) {
        this.id = id;
        this.productId = productId;
        this.name = name;
        this.productColorId = productColorId;
    }

    /** The earphone's current facts; the popup's own states (binding, sharing) start at 0. */
    public DiscoveryTalbeRix(EarphoneDTO earphone) {
        this.id = earphone.getMacAddress();
        this.productId = earphone.getProductId();
        this.name = earphone.getName();
        this.productColorId = earphone.getColorId();
        this.connectState = earphone.getConnectionState();
        this.pairingState = earphone.isDeviceBonded() ? 1 : 0;
        this.autoOtaOn = earphone.getAutoOTASwitch() == 1;
    }

    public String getId() {
        return this.id;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getName() {
        return this.name;
    }

    public int getProductColorId() {
        return this.productColorId;
    }

    public int getConnectState() {
        return this.connectState;
    }

    public int getPairingState() {
        return this.pairingState;
    }

    public int getAccountBindingState() {
        return this.accountBindingState;
    }

    public void setAccountBindingState(int state) {
        this.accountBindingState = state;
    }

    public int getAccountBindingResultCode() {
        return this.accountBindingResultCode;
    }

    public void setAccountBindingResultCode(int code) {
        this.accountBindingResultCode = code;
    }

    public int getShareAudioState() {
        return this.shareAudioState;
    }

    public void setShareAudioState(int state) {
        this.shareAudioState = state;
    }

    public String getSoftwareVersion() {
        return this.softwareVersion;
    }

    public void setSoftwareVersion(String version) {
        this.softwareVersion = version;
    }

    public boolean isOtaEnabled() {
        return this.otaEnabled;
    }

    public void setOtaEnabled(boolean enabled) {
        this.otaEnabled = enabled;
    }

    public boolean isAutoOtaOn() {
        return this.autoOtaOn;
    }

    /** Takes the reported batteries: device type 1 is the left bud, 2 the right bud, 3 the box. */
    public void setBatteries(List<BatteryInfo> batteries) {
        if (batteries == null) {
            return;
        }
        for (BatteryInfo info : batteries) {
            boolean charging = info.mCharging == 1;
            switch (info.mDeviceType) {
                case 1:
                    this.leftBattery = info.mLevel;
                    this.leftCharging = charging;
                    break;
                case 2:
                    this.rightBattery = info.mLevel;
                    this.rightCharging = charging;
                    break;
                case 3:
                    this.boxBattery = info.mLevel;
                    this.boxCharging = charging;
                    break;
                default:
                    break;
            }
        }
    }

    public int getLeftBattery() {
        return this.leftBattery;
    }

    public int getRightBattery() {
        return this.rightBattery;
    }

    public int getBoxBattery() {
        return this.boxBattery;
    }

    public boolean isLeftCharging() {
        return this.leftCharging;
    }

    public boolean isRightCharging() {
        return this.rightCharging;
    }

    public boolean isBoxCharging() {
        return this.boxCharging;
    }
}
