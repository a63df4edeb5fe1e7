/*
 * Snapshots one scanned earphone from a ScanDeviceInfo and carries it across processes. The
 * constructor copies each value once, so the element keeps what the info returned at that moment.
 * writeToParcel and the private Parcel constructor must list the fields in the same order, with
 * the box flag sent as an int, 1 for open and 0 for closed.
 */
package com.oplus.melody.btsdk.api.scan;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.melody.model.scan.ScanDeviceInfo;

/**
 * One BLE advertisement of an earphone as the scanner keeps it: the device, its advertised
 * product id, color, pairing state and RSSI, and whether its box is closed.
 */
public final class BleScanElement implements Parcelable {
    public BluetoothDevice mDevice;
    public String mMacAddress;
    public String mName;
    public int mProductId;
    public int mColor;
    /**
     * The pairing state, taken from getPairingState.
     */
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

    /**
     * True when mBoxOpen is false, so the box counts as closed unless it was reported or set open.
     */
    public boolean isBoxClose() {
        return !mBoxOpen;
    }

    private BleScanElement(Parcel in) {
        // Uses BluetoothDevice's class loader to rebuild the nested device; a null written by
        // writeParcelable reads back as null.
        this.mDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.mMacAddress = in.readString();
        this.mName = in.readString();
        this.mProductId = in.readInt();
        this.mColor = in.readInt();
        this.mState = in.readInt();
        this.mRssi = in.readInt();
        // Any nonzero value counts as open, matching the 1 or 0 that writeToParcel writes.
        this.mBoxOpen = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mDevice, flags);
        dest.writeString(mMacAddress);
        dest.writeString(mName);
        dest.writeInt(mProductId);
        dest.writeInt(mColor);
        dest.writeInt(mState);
        dest.writeInt(mRssi);
        dest.writeInt(mBoxOpen ? 1 : 0);
    }

    public static final Creator<BleScanElement> CREATOR = new Creator<BleScanElement>() {
        @Override
        public BleScanElement createFromParcel(Parcel in) {
            return new BleScanElement(in);
        }

        @Override
        public BleScanElement[] newArray(int size) {
            return new BleScanElement[size];
        }
    };
}
