package app.bluetooth.leaudio;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.SystemClock;

import app.async.BluetoothHelper;
import app.device2.BtLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A remote device the cache keeps: the device, its class, its name for sorting, the connection
 * state each profile reported and when it last connected. Connected devices sort before the
 * others (priority 0 before 1).
 */
public final class CachedBluetoothDevice {
    public final Context context;
    public final LocalBluetoothAdapter adapter;
    public final AdapterStateHandler stateHandler;
    public final BluetoothDevice device;
    public final Map<ProfileInterface, Integer> profileStates = new ConcurrentHashMap<>();
    public BluetoothClass bluetoothClass;
    public String sortName = "";
    public int priority = 1;
    /** SystemClock.elapsedRealtime() of the last connect; 0 before any. */
    public long lastConnectTime;
    /** A device the profiles skip when they choose one. */
    public boolean ignored;
    /** The second device of a pair (not the one that connects first). */
    public boolean subDevice;

    public CachedBluetoothDevice(Context context, LocalBluetoothAdapter adapter, AdapterStateHandler stateHandler, BluetoothDevice device) {
        this.context = context;
        this.adapter = adapter;
        this.stateHandler = stateHandler;
        this.device = device;
        refresh();
    }

    /** A profile's state as the profile found it bound; the same as a state change. */
    public void setProfile(ProfileInterface profile, int state) {
        onProfileStateChanged(profile, state);
    }

    public void onProfileStateChanged(ProfileInterface profile, int state) {
        Integer old = this.profileStates.put(profile, state);
        if (state == BluetoothProfile.STATE_CONNECTED && (old == null || old != BluetoothProfile.STATE_CONNECTED)) {
            this.lastConnectTime = SystemClock.elapsedRealtime();
        }
        BtLog.logVerbose("CachedBluetoothDevice", "onProfileStateChanged " + profile.getClass().getSimpleName() + " " + old + " -> " + state);
    }

    /** True while any profile reports the device connected. */
    public boolean isConnected() {
        for (Integer state : this.profileStates.values()) {
            if (state != null && state == BluetoothProfile.STATE_CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /** Reads the device's class and name again and puts it in order by its connection. */
    public void refresh() {
        BluetoothClass cls = BluetoothHelper.INSTANCE.getBluetoothClass(this.device);
        if (cls != null) {
            this.bluetoothClass = cls;
        }
        String name = BluetoothHelper.INSTANCE.getAliasName(this.device);
        if (name == null) {
            name = BluetoothHelper.INSTANCE.getDeviceName(this.device);
        }
        this.sortName = name == null ? "" : name;
        this.priority = isConnected() ? 0 : 1;
    }
}
