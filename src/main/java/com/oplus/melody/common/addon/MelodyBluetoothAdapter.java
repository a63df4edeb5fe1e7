package com.oplus.melody.common.addon;

import android.bluetooth.BluetoothAdapter;

/** The phone's Bluetooth adapter as the app uses it, with descriptions of it for the logs. */
public final class MelodyBluetoothAdapter {
    private static final MelodyBluetoothAdapter INSTANCE = new MelodyBluetoothAdapter();

    private MelodyBluetoothAdapter() {
    }

    public static MelodyBluetoothAdapter getInstance() {
        return INSTANCE;
    }

    public static String describeAdapter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return "bluetooth adapter: " + (adapter == null ? "none" : "present");
    }

    public static String describeState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return "bluetooth adapter state: " + (adapter == null ? "none" : adapter.getState());
    }
}
