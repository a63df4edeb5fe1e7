/*
 * Maps one row of hearing_enhancement, keyed by u_id, with the data column converted through
 * MelodyTypeConverters. It extends BtEventData, whose copyOf the encrypt DAO uses to copy it
 * before swapping the address. findMatchEntity pairs entities across lists by uid, and
 * getDisplayName picks the label shown for a profile.
 */
package com.oplus.melody.model.db;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;

import java.util.List;

/** A saved hearing enhancement profile of one earphone. */
@Entity(tableName = "hearing_enhancement")
@TypeConverters(MelodyTypeConverters.class)
public class HearingEnhancementEntity extends BtEventData {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "u_id")
    private String mUid = "";
    @ColumnInfo(name = "name")
    private String mName;
    @ColumnInfo(name = "address")
    private String mAddress;
    /**
     * getByAddress orders by name and then by this value, both descending.
     */
    @ColumnInfo(name = "create_time")
    private long mCreateTime;
    @ColumnInfo(name = "local_index")
    private String mLocalIndex;
    @ColumnInfo(name = "data")
    private HearingEnhanceDataDTO mData;

    /** The entry of the list with the same uid as the entity, or null. */
    public static HearingEnhancementEntity findMatchEntity(List<HearingEnhancementEntity> list, HearingEnhancementEntity entity) {
        if (list == null || entity == null) {
            return null;
        }
        // Null entries are skipped and the first entry in list order wins; TextUtils.equals also
        // matches two null uids.
        for (HearingEnhancementEntity item : list) {
            if (item != null && TextUtils.equals(item.getUid(), entity.getUid())) {
                return item;
            }
        }
        return null;
    }

    public String getUid() {
        return this.mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public String getName() {
        return this.mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    /**
     * The record name the user gave it, or without one the given default text with the local index (none without
     * one); the name (the test's time) is the row's summary.
     */
    public String getDisplayName(int defaultNameResId) {
        if (this.mData != null && !TextUtils.isEmpty(this.mData.getRecordName())) {
            return this.mData.getRecordName();
        }
        // Example: with no record name and local index "3", the string resource is filled with
        // "3"; a null index fills in an empty string instead.
        return AppContext.context.getString(defaultNameResId, this.mLocalIndex == null ? "" : this.mLocalIndex);
    }

    public String getAddress() {
        return this.mAddress;
    }

    /**
     * HearingEnhancementEncryptDao puts the encrypted address here before storing and the
     * decrypted one after reading.
     */
    public void setAddress(String address) {
        this.mAddress = address;
    }

    public long getCreateTime() {
        return this.mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public String getLocalIndex() {
        return this.mLocalIndex;
    }

    public void setLocalIndex(String localIndex) {
        this.mLocalIndex = localIndex;
    }

    public HearingEnhanceDataDTO getData() {
        return this.mData;
    }

    public void setData(HearingEnhanceDataDTO data) {
        this.mData = data;
    }
}
