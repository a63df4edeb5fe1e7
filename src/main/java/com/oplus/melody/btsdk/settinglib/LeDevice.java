package com.oplus.melody.btsdk.settinglib;

import com.oplus.melody.common.util.LogUtil2;

/**
 * An LE audio earphone pair as the app records it: the main and sub (CSIP set member) addresses and
 * whether LE audio is open. Saved as JSON by LeAudioDeviceManager.
 */
public class LeDevice {
    private static final String TAG = "m_bt_le.LeDevice";

    private String mainAddress;
    private String subAddress;
    private boolean leOpen;

    public LeDevice() {
    }

    public String getMainAddress() {
        return mainAddress;
    }

    public void setMainAddress(String mainAddress) {
        this.mainAddress = mainAddress;
    }

    public String getSubAddress() {
        return subAddress;
    }

    public void setSubAddress(String subAddress) {
        this.subAddress = subAddress;
    }

    public boolean isLeOpen() {
        return leOpen;
    }

    /** Sets the LE open flag and reports the change when it differs from the stored one. */
    public void notifyAndSetLeOpen(boolean leOpen) {
        if (this.leOpen != leOpen) {
            this.leOpen = leOpen;
            onStateChanged(this, leOpen);
        }
    }

    public static void onStateChanged(LeDevice device, boolean leOpen) {
        LogUtil2.info(TAG, "LE open changed to " + leOpen + " for " + LogUtil2.maskAddress(device.mainAddress));
    }

    @Override
    public String toString() {
        return "LeDevice{main=" + LogUtil2.maskAddress(mainAddress) + ", sub=" + LogUtil2.maskAddress(subAddress)
                + ", leOpen=" + leOpen + '}';
    }
}
