package com.oplus.melody.btsdk.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.oplus.melody.common.data.BaseDataObject;

import java.util.List;

/**
 * The devices that the earphone at address reports it is linked with at once.
 */
public class MultiConnectInformations extends BaseDataObject implements Parcelable {
    private static final Gson GSON = new Gson();

    /** Crosses processes as its JSON text, as DeviceInfo does. */
    public static final Creator<MultiConnectInformations> CREATOR = new Creator<MultiConnectInformations>() {
        @Override
        public MultiConnectInformations createFromParcel(Parcel source) {
            return GSON.fromJson(source.readString(), MultiConnectInformations.class);
        }

        @Override
        public MultiConnectInformations[] newArray(int size) {
            return new MultiConnectInformations[size];
        }
    };

    private String address;
    private List<MultiConnectInformationElement> obveToInformationList;

    public MultiConnectInformations(String address, List<MultiConnectInformationElement> obveToInformationList) {
        this.address = address;
        this.obveToInformationList = obveToInformationList;
    }

    public String getAddress() {
        return address;
    }

    public List<MultiConnectInformationElement> getObveToInformationList() {
        return obveToInformationList;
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
