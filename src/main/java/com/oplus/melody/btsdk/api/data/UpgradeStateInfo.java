package com.oplus.melody.btsdk.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.oplus.melody.common.data.BaseDataObject;

/**
 * The progress of an upgrade of the headset at mAddress (a firmware upgrade, or a tone sent to it).
 */
public class UpgradeStateInfo extends BaseDataObject implements Parcelable {
    private static final Gson GSON = new Gson();

    /** Crosses processes as its JSON text, as SetCommandStateInfo does. */
    public static final Creator<UpgradeStateInfo> CREATOR = new Creator<UpgradeStateInfo>() {
        @Override
        public UpgradeStateInfo createFromParcel(Parcel source) {
            return GSON.fromJson(source.readString(), UpgradeStateInfo.class);
        }

        @Override
        public UpgradeStateInfo[] newArray(int size) {
            return new UpgradeStateInfo[size];
        }
    };

    public String mAddress;
    public int mUpgradeState;
    public int mUpgradePercent;
    public int mUpgradeFinishStatus;

    public UpgradeStateInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GSON.toJson(this));
    }
}
