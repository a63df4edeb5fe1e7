package com.oplus.melody.btsdk.api.scan;

import android.bluetooth.BluetoothDevice;

import com.oplus.melody.model.scan.ScanDeviceInfo;

/**
 * One BLE advertisement of an earphone as the scanner keeps it: the device, its advertised
 * product id, color, pairing state and RSSI, and whether its box is closed.
 */
public final class BleScanElement {
    public BluetoothDevice mDevice;
    public String mMacAddress;
    public String mName;
    public int mProductId;
    public int mColor;
    public int mState;
    public int mRssi;
    public boolean mBoxOpen;

    /** Copies the fields of a parsed advertisement. */
    public BleScanElement(ScanDeviceInfo info) {
        this.mDevice = info.getBluetoothDevice();
        this.mMacAddress = info.getAddress();
        this.mName = info.getName();
        this.mProductId = info.getProductId();
        this.mColor = info.getColor();
        this.mState = info.getPairingState();
        this.mRssi = info.getRssi();
        this.mBoxOpen = info.isBoxOpen();
    }

    public boolean isBoxClose() {
        return !mBoxOpen;
    }
}
