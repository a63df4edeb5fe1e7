/*
 * Holds one listed earphone's address, name, product id, color id, type and active flag, all set
 * together by create, with setActive as the only later change. Equality and hashing cover all six
 * fields, so the list can tell when any of them, including the active flag, changed; toString
 * leaves out the address and the name.
 */
package com.oplus.melody.app.discovery;

import android.text.TextUtils;

import java.util.Objects;

/** One earphone shown in the discovery dialog's list. */
public class DiscoveryRecycleItemVO {
    private String mMacAddress;
    private String mName;
    private String mProductId;
    private int mColorId;
    private String mType;
    private boolean mActive;

    /**
     * Values are stored as given; null strings are allowed, since equals compares them with
     * TextUtils.equals (two nulls are equal) and hashCode passes them to Objects.hash.
     */
    public static DiscoveryRecycleItemVO create(String macAddress, String name, String productId, int colorId, String type, boolean active) {
        DiscoveryRecycleItemVO item = new DiscoveryRecycleItemVO();
        item.mMacAddress = macAddress;
        item.mName = name;
        item.mProductId = productId;
        item.mColorId = colorId;
        item.mType = type;
        item.mActive = active;
        return item;
    }

    public String getMacAddress() {
        return this.mMacAddress;
    }

    public String getName() {
        return this.mName;
    }

    /** The name the device shows, which names its product in the popup list. */
    public String getProductName() {
        return this.mName;
    }

    public String getProductId() {
        return this.mProductId;
    }

    public int getColorId() {
        return this.mColorId;
    }

    /** The product type, such as "N", "S", "O1" or "O2". */
    public String getType() {
        return this.mType;
    }

    /** Whether this is the earphone the dialog acts on. */
    public boolean isActive() {
        return this.mActive;
    }

    /**
     * mActive is part of hashCode, so flipping it changes the hash of an item already kept in a
     * hashed collection.
     */
    public void setActive(boolean active) {
        this.mActive = active;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DiscoveryRecycleItemVO)) {
            return false;
        }
        DiscoveryRecycleItemVO other = (DiscoveryRecycleItemVO) o;
        // For example, two items with the same address, name, product id, color id 3 and type "N"
        // are unequal when only one of them is active.
        return this.mColorId == other.mColorId && this.mActive == other.mActive
                && TextUtils.equals(this.mMacAddress, other.mMacAddress) && TextUtils.equals(this.mName, other.mName)
                && TextUtils.equals(this.mProductId, other.mProductId) && TextUtils.equals(this.mType, other.mType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.mMacAddress, this.mName, this.mProductId, this.mColorId, this.mType, this.mActive);
    }

    @Override
    public String toString() {
        return "DiscoveryRecycleItemVO{productId=" + this.mProductId + ", type=" + this.mType + ", active=" + this.mActive + '}';
    }
}
