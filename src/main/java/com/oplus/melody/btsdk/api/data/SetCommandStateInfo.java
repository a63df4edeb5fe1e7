package com.oplus.melody.btsdk.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.oplus.melody.common.data.BaseDataObject;

/**
 * The headset's answer to a set command: which command, the status and the value it sent back.
 */
public class SetCommandStateInfo extends BaseDataObject implements Parcelable {
    private static final Gson GSON = new Gson();

    /** Crosses processes as its JSON text, as DeviceInfo does. */
    public static final Creator<SetCommandStateInfo> CREATOR = new Creator<SetCommandStateInfo>() {
        @Override
        public SetCommandStateInfo createFromParcel(Parcel source) {
            return GSON.fromJson(source.readString(), SetCommandStateInfo.class);
        }

        @Override
        public SetCommandStateInfo[] newArray(int size) {
            return new SetCommandStateInfo[size];
        }
    };

    public String mAddress;
    public int mResponseCommand;
    public int mSetStatus;
    public int mRspValue;

    public SetCommandStateInfo() {
    }

    public String getAddress() {
        return mAddress;
    }

    public int getSetStatus() {
        return mSetStatus;
    }

    /** Whether the set command went through (status 0). */
    public boolean isSuccess() {
        return mSetStatus == 0;
    }

    /** Whether this answers the one-shot record start or stop command (1067, reply bit cleared). */
    public boolean isSetOneshotRecordStartOrStopRsp() {
        return (mResponseCommand & ~0x8000) == 1067;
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
