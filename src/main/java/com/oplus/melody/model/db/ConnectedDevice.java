/*
 * Holds one device as a mutable bean: id, name, brand, type, cover image, MAC address and a time
 * value, each with a getter and setter, on top of BtEventData. DeviceHistoryInsertAdapter binds
 * these fields into a connected_device row, and ValidMacAddressPredicate checks the MAC address.
 */
package com.oplus.melody.model.db;

import com.oplus.melody.common.data.BtEventData;

public class ConnectedDevice extends BtEventData {
    private String mBrand;
    private String mCoverImage;
    private String mId;
    private String mMacAddress;
    private String mName;
    /**
     * Public as well as behind getTime/setTime, and DeviceHistoryInsertAdapter reads it directly;
     * as a primitive it is 0 until set, never null.
     */
    public long mTime;
    private String mType;

    public String getBrand() {
        return this.mBrand;
    }

    public String getCoverImage() {
        return this.mCoverImage;
    }

    public String getId() {
        return this.mId;
    }

    public String getMacAddress() {
        return this.mMacAddress;
    }

    public String getName() {
        return this.mName;
    }

    public long getTime() {
        return this.mTime;
    }

    public String getType() {
        return this.mType;
    }

    public void setBrand(String str) {
        this.mBrand = str;
    }

    public void setCoverImage(String str) {
        this.mCoverImage = str;
    }

    public void setId(String str) {
        this.mId = str;
    }

    public void setMacAddress(String str) {
        this.mMacAddress = str;
    }

    public void setName(String str) {
        this.mName = str;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    public void setType(String str) {
        this.mType = str;
    }
}
