package com.oplus.melody.btsdk.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import com.oplus.melody.common.data.BaseDataObject;

/**
 * An info that the btsdk service sends as an event, parcelled in its JSON form (as the other event
 * infos are); a subclass gives its CREATOR by creator(its class).
 */
public abstract class JsonEventInfo extends BaseDataObject implements Parcelable {
    private static final Gson GSON = new Gson();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GSON.toJson(this));
    }

    /** The CREATOR of an info class: its JSON form read back. */
    protected static <T> Creator<T> creator(Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return GSON.fromJson(source.readString(), type);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T[] newArray(int size) {
                return (T[]) java.lang.reflect.Array.newInstance(type, size);
            }
        };
    }
}
