/*
 * Parcelable payload for manual check updates: a type, TYPE_CUSTOM_VIEW or TYPE_UPDATE_CHECK, plus
 * a map of values.
 */
package com.oplus.melody.diagnosis.manual.checkitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.melody.common.data.BtEventData;

import java.util.HashMap;

public class ManuCheckData extends BtEventData implements Parcelable {
    public static final Parcelable.Creator<ManuCheckData> CREATOR = new Parcelable.Creator<ManuCheckData>() {
        @Override
        public ManuCheckData createFromParcel(Parcel parcel) {
            return new ManuCheckData(parcel, 0);
        }

        @Override
        public ManuCheckData[] newArray(int size) {
            return new ManuCheckData[size];
        }
    };
    public static final int TYPE_CUSTOM_VIEW = 1;
    public static final int TYPE_UPDATE_CHECK = 2;
    public HashMap<String, Object> mDataMap;
    public int mType;

    /**
     * Leaves mDataMap null until a caller sets it.
     */
    public ManuCheckData() {
    }

    /**
     * Used by CREATOR to reach the private Parcel constructor; the int is ignored.
     */
    public ManuCheckData(Parcel parcel, int i) {
        this(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the private Parcel constructor, which reads mType first and
        // then the map.
        parcel.writeInt(this.mType);
        parcel.writeMap(this.mDataMap);
    }

    private ManuCheckData(Parcel parcel) {
        this.mType = parcel.readInt();
        this.mDataMap = parcel.readHashMap(HashMap.class.getClassLoader());
    }
}
