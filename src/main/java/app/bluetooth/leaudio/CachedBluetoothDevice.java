package app.bluetooth.leaudio;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.device2.BtLog;

/**
 * A remote device as the LE audio stack keeps it: the connection state of each profile, its
 * class and the name it sorts by. Bonded devices sort before the others (priority 0 before 1).
 */
public final class CachedBluetoothDevice {
    public final WeakReference<Context> contextRef;
    public final LocalBluetoothAdapter adapter;
    public final AdapterStateHandler profileManager;
    public final BluetoothDevice device;
    public final Map<ProfileInterface, Integer> profileStates = new ConcurrentHashMap<>();
    public volatile BluetoothClass bluetoothClass;
    public volatile String sortName = "";
    public volatile int priority = 1;
    /** elapsedRealtime of the last change of a profile to connected; 0 before any. */
    public volatile long lastConnectTime;
    /** Whether this is the second device of a coordinated set (not listed on its own). */
    public volatile boolean subDevice;
    /** Whether this device is left out of the connected lists. */
    public volatile boolean ignored;

    public CachedBluetoothDevice(Context context, LocalBluetoothAdapter adapter, AdapterStateHandler profileManager,
            BluetoothDevice device) {
        this.contextRef = new WeakReference<>(context);
        this.adapter = adapter;
        this.profileManager = profileManager;
        this.device = device;
        refresh();
    }

    public void setProfile(ProfileInterface profile, int state) {
        onProfileStateChanged(profile, state);
    }

    public void onProfileStateChanged(ProfileInterface profile, int state) {
        if (profile == null) {
            return;
        }
        Integer previous = this.profileStates.put(profile, state);
        if (state == BluetoothProfile.STATE_CONNECTED && (previous == null || previous != BluetoothProfile.STATE_CONNECTED)) {
            this.lastConnectTime = SystemClock.elapsedRealtime();
        }
        BtLog.logVerbose("CachedBluetoothDevice", "onProfileStateChanged " + profile + " " + previous + " -> " + state);
    }

    /** Whether any profile is connected. */
    public boolean isConnected() {
        for (Integer state : this.profileStates.values()) {
            if (state != null && state == BluetoothProfile.STATE_CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /** Reads the device's class, name and bond state again. */
    public void refresh() {
        try {
            this.bluetoothClass = this.device.getBluetoothClass();
            String name = this.device.getName();
            this.sortName = name != null ? name : this.device.getAddress();
            this.priority = this.device.getBondState() == BluetoothDevice.BOND_BONDED ? 0 : 1;
        } catch (SecurityException e) {
            BtLog.logWarning("CachedBluetoothDevice", "refresh " + e);
        }
    }

    @Override
    public String toString() {
        return "CachedBluetoothDevice{" + this.device + ", states=" + this.profileStates + '}';
    }
}
