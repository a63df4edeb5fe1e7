package com.oplus.melody.btsdk.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.oplus.melody.common.data.BaseDataObject;

import java.util.List;

/**
 * The devices linked with the phone (the host), sent to the earphone so it knows the other devices
 * it can switch to. Passed to the Bluetooth service in an intent, so it is Parcelable (as JSON).
 */
public class RelatedDeviceInfo extends BaseDataObject implements Parcelable {
    private static final Gson GSON = new Gson();

    public static final Creator<RelatedDeviceInfo> CREATOR = new Creator<RelatedDeviceInfo>() {
        @Override
        public RelatedDeviceInfo createFromParcel(Parcel source) {
            return GSON.fromJson(source.readString(), RelatedDeviceInfo.class);
        }

        @Override
        public RelatedDeviceInfo[] newArray(int size) {
            return new RelatedDeviceInfo[size];
        }
    };

    private String hostAddress;
    private int hostType;
    private List<RelatedDevice> relatedDevices;

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public void setHostType(int hostType) {
        this.hostType = hostType;
    }

    public void setRelatedDevices(List<RelatedDevice> relatedDevices) {
        this.relatedDevices = relatedDevices;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GSON.toJson(this));
    }

    @Override
    public String toString() {
        return "RelatedDeviceInfo{hostType=" + hostType + ", relatedDevices=" + relatedDevices + '}';
    }
}
