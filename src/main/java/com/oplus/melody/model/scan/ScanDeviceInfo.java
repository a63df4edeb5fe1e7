/*
 * Holds what one earphone advertisement tells, as plain fields that the scanning side fills
 * through the setters and readers query through the getters. The creation time is fixed when the
 * object is built, from the elapsed-realtime clock, so it is unaffected by wall-clock changes and
 * keeps counting through deep sleep. Nothing is validated or synchronized: each setter stores its
 * argument as given, including null, and a field never set reads as null, 0 or false.
 */
package com.oplus.melody.model.scan;

import android.bluetooth.BluetoothDevice;
import android.os.SystemClock;

/** What one BLE advertisement of an earphone tells: identity, pairing state, box and bud states, batteries and flags. */
public class ScanDeviceInfo {
    /** When this info was made, in elapsed-realtime milliseconds. */
    private final long mCreateTime = SystemClock.elapsedRealtime();
    /**
     * The device address as the caller supplies it; no format check is made, and getAddress
     * returns exactly what setAddress stored.
     */
    private String mAddress;
    private String mAnotherAddress;
    private String mName;
    private String mBrand;
    private int mProductId;
    private int mColor;
    private int mFastPairingId;
    /**
     * Signal strength as set by the caller, kept unchanged with no range applied.
     */
    private int mRssi;
    private int mPairingState;
    /**
     * The platform device object is held by reference, so this info and the caller share the same
     * instance.
     */
    private BluetoothDevice mBluetoothDevice;
    private boolean mBoxOpen;
    private boolean mFreemanMode;
    private int mLeftEarBudsStatus;
    private int mRightEarBudsStatus;
    private boolean mSupportEarBudsStatus;
    private boolean mSupportEarAccessBox;
    private int mLeftBatteryLevel;
    private int mRightBatteryLevel;
    private int mBoxBatteryLevel;
    private boolean mEarphoneSupportBindAccount;
    private String mAccountKeyFilter;
    private boolean mMultiConnectionOpened;
    private boolean mAnotherDeviceAutoSwitchLinkOn;
    private boolean mInBusy;
    private boolean mInCalling;
    private boolean mScreenOn;
    private boolean mPhoneAddressCrc16Supported;
    private int mPhoneAddressCrc16Value;

    /**
     * Gives milliseconds since boot at construction; subtract it from a later
     * SystemClock.elapsedRealtime() to get the info's age, e.g. 120000 now minus a create time of
     * 119500 gives 500 ms.
     */
    public long getCreateTime() {
        return this.mCreateTime;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public void setAnotherAddress(String anotherAddress) {
        this.mAnotherAddress = anotherAddress;
    }

    public String getName() {
        return this.mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getBrand() {
        return this.mBrand;
    }

    public void setBrand(String brand) {
        this.mBrand = brand;
    }

    public int getProductId() {
        return this.mProductId;
    }

    public void setProductId(int productId) {
        this.mProductId = productId;
    }

    public int getColor() {
        return this.mColor;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public void setFastPairingId(int fastPairingId) {
        this.mFastPairingId = fastPairingId;
    }

    public int getRssi() {
        return this.mRssi;
    }

    public void setRssi(int rssi) {
        this.mRssi = rssi;
    }

    public int getPairingState() {
        return this.mPairingState;
    }

    public void setPairingState(int pairingState) {
        this.mPairingState = pairingState;
    }

    public BluetoothDevice getBluetoothDevice() {
        return this.mBluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.mBluetoothDevice = bluetoothDevice;
    }

    public boolean isBoxOpen() {
        return this.mBoxOpen;
    }

    /**
     * Stores the box state from this one advertisement; a later advertisement comes in a new
     * object, so this value never updates on its own.
     */
    public void setBoxOpen(boolean boxOpen) {
        this.mBoxOpen = boxOpen;
    }

    public void setFreemanMode(boolean freemanMode) {
        this.mFreemanMode = freemanMode;
    }

    public void setLeftEarBudsStatus(int leftEarBudsStatus) {
        this.mLeftEarBudsStatus = leftEarBudsStatus;
    }

    public void setRightEarBudsStatus(int rightEarBudsStatus) {
        this.mRightEarBudsStatus = rightEarBudsStatus;
    }

    public void setSupportEarBudsStatus(boolean supportEarBudsStatus) {
        this.mSupportEarBudsStatus = supportEarBudsStatus;
    }

    public void setSupportEarAccessBox(boolean supportEarAccessBox) {
        this.mSupportEarAccessBox = supportEarAccessBox;
    }

    public void setLeftBatteryLevel(int leftBatteryLevel) {
        this.mLeftBatteryLevel = leftBatteryLevel;
    }

    public void setRightBatteryLevel(int rightBatteryLevel) {
        this.mRightBatteryLevel = rightBatteryLevel;
    }

    public void setBoxBatteryLevel(int boxBatteryLevel) {
        this.mBoxBatteryLevel = boxBatteryLevel;
    }

    public boolean isEarphoneSupportBindAccount() {
        return this.mEarphoneSupportBindAccount;
    }

    public void setEarphoneSupportBindAccount(boolean earphoneSupportBindAccount) {
        this.mEarphoneSupportBindAccount = earphoneSupportBindAccount;
    }

    public String getAccountKeyFilter() {
        return this.mAccountKeyFilter;
    }

    /**
     * The filter string is stored as given; null stays null when no filter was set.
     */
    public void setAccountKeyFilter(String accountKeyFilter) {
        this.mAccountKeyFilter = accountKeyFilter;
    }

    public boolean isMultiConnectionOpened() {
        return this.mMultiConnectionOpened;
    }

    /**
     * The setter carries an Is prefix while the getter is isMultiConnectionOpened; both read and
     * write the same field.
     */
    public void setIsMultiConnectionOpened(boolean multiConnectionOpened) {
        this.mMultiConnectionOpened = multiConnectionOpened;
    }

    public boolean isAnotherDeviceAutoSwitchLinkOn() {
        return this.mAnotherDeviceAutoSwitchLinkOn;
    }

    public void setIsAnotherDeviceAutoSwitchLinkOn(boolean anotherDeviceAutoSwitchLinkOn) {
        this.mAnotherDeviceAutoSwitchLinkOn = anotherDeviceAutoSwitchLinkOn;
    }

    public boolean isInBusy() {
        return this.mInBusy;
    }

    public void setIsInBusy(boolean inBusy) {
        this.mInBusy = inBusy;
    }

    public boolean isInCalling() {
        return this.mInCalling;
    }

    public void setIsInCalling(boolean inCalling) {
        this.mInCalling = inCalling;
    }

    public boolean isScreenOn() {
        return this.mScreenOn;
    }

    /**
     * A snapshot of the screen state supplied by the caller; it does not follow later screen
     * changes.
     */
    public void setScreenOn(boolean screenOn) {
        this.mScreenOn = screenOn;
    }

    public void setPhoneAddressCrc16Supported(boolean phoneAddressCrc16Supported) {
        this.mPhoneAddressCrc16Supported = phoneAddressCrc16Supported;
    }

    /**
     * The value is stored independently of the supported flag set above; nothing here checks one
     * against the other.
     */
    public void setPhoneAddressCrc16Value(int phoneAddressCrc16Value) {
        this.mPhoneAddressCrc16Value = phoneAddressCrc16Value;
    }

    @Override
    public String toString() {
        // Only name, product id, pairing state, RSSI and box state are printed, so the addresses,
        // the account key filter and the CRC value never appear in logs made from this string.
        return "ScanDeviceInfo{name=" + this.mName + ", productId=" + this.mProductId + ", pairingState=" + this.mPairingState + ", rssi=" + this.mRssi + ", boxOpen=" + this.mBoxOpen + '}';
    }
}
