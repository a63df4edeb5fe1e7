/*
 * Carries a headset address and an integer state across processes: writeToParcel stores the whole
 * object as one Gson JSON string and CREATOR parses that string into a new instance, so the field
 * names are the format both sides share.
 */
package com.oplus.melody.btsdk.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.oplus.melody.common.data.BaseDataObject;

/**
 * A state of the headset at address.
 */
public class SimpleStateInfo extends BaseDataObject implements Parcelable {
    /**
     * Static, so Gson leaves it out of the JSON it writes.
     */
    private static final Gson GSON = new Gson();

    /** Crosses processes as its JSON text, as SetCommandStateInfo does. */
    public static final Creator<SimpleStateInfo> CREATOR = new Creator<SimpleStateInfo>() {
        @Override
        public SimpleStateInfo createFromParcel(Parcel source) {
            return GSON.fromJson(source.readString(), SimpleStateInfo.class);
        }

        @Override
        public SimpleStateInfo[] newArray(int size) {
            return new SimpleStateInfo[size];
        }
    };

    private String address;
    private int state;

    /**
     * Leaves address null and state 0 until the setters run; CREATOR's Gson reading also starts
     * from this form.
     */
    public SimpleStateInfo() {
    }

    public SimpleStateInfo(String address, int state) {
        this.address = address;
        this.state = state;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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
