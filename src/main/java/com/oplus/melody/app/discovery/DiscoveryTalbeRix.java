package com.oplus.melody.app.discovery;

import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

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

    public DiscoveryTalbeRix() {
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
}
