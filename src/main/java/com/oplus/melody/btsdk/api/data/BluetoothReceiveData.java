package com.oplus.melody.btsdk.api.data;

import android.os.Parcelable;

/**
 * One event from the headset: its id and the data that came with it.
 */
public class BluetoothReceiveData<T extends Parcelable> {
    private final int eventId;
    private final T data;

    public BluetoothReceiveData(int eventId, T data) {
        this.eventId = eventId;
        this.data = data;
    }

    public int getEventId() {
        return eventId;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BluetoothReceiveData{eventId=" + eventId + ", data=" + data + '}';
    }
}
