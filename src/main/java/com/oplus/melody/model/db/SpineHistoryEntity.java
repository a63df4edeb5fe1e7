/*
 * Declares the Room row of spine_history_data: one record per UTC time, with counts of normal,
 * mild, bad and unknown times and the product the record came from. Room reads and writes the
 * private fields through the getters and setters, matching them to the fields without the m
 * prefix. The constructor from SpineHistoryDataInfo fills only the time and the counts; product
 * name, id and MAC stay null until set.
 */
package com.oplus.melody.model.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.oplus.melody.btsdk.api.data.SpineHistoryDataInfo;

/**
 * A stored posture history record (table spine_history_data), keyed by its UTC time; address and
 * product name are stored encrypted by the caller.
 */
@Entity(tableName = "spine_history_data")
public class SpineHistoryEntity {
    /**
     * The time alone is the key, with no autogeneration. A second record with the same time
     * conflicts with the first, and the DAO's insert replaces the stored one.
     */
    @PrimaryKey
    @ColumnInfo(name = "utc_time")
    private int mUtc;
    @ColumnInfo(name = "product_name")
    private String mProductName;
    @ColumnInfo(name = "product_id")
    private String mProductId;
    @ColumnInfo(name = "product_mac")
    private String mMacAddress;
    @ColumnInfo(name = "normal_times")
    private int mNormalTimes;
    @ColumnInfo(name = "mild_times")
    private int mMildTimes;
    @ColumnInfo(name = "bad_times")
    private int mBadTimes;
    @ColumnInfo(name = "unknown_times")
    private int mUnKnowns;

    public SpineHistoryEntity() {
    }

    public SpineHistoryEntity(SpineHistoryDataInfo info) {
        this.mUtc = info.mUtcTime;
        this.mNormalTimes = info.mNormalTimes;
        this.mMildTimes = info.mMildTimes;
        this.mBadTimes = info.mBadTimes;
        this.mUnKnowns = info.mUnknowns;
    }

    /**
     * utc_time is an int column, and both DAO queries order records by it, newest first.
     */
    public int getUtc() {
        return mUtc;
    }

    public void setUtc(int utc) {
        mUtc = utc;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public void setMacAddress(String macAddress) {
        mMacAddress = macAddress;
    }

    public int getNormalTimes() {
        return mNormalTimes;
    }

    public void setNormalTimes(int normalTimes) {
        mNormalTimes = normalTimes;
    }

    public int getMildTimes() {
        return mMildTimes;
    }

    public void setMildTimes(int mildTimes) {
        mMildTimes = mildTimes;
    }

    public int getBadTimes() {
        return mBadTimes;
    }

    public void setBadTimes(int badTimes) {
        mBadTimes = badTimes;
    }

    public int getUnKnowns() {
        return mUnKnowns;
    }

    public void setUnKnowns(int unKnowns) {
        mUnKnowns = unKnowns;
    }
}
