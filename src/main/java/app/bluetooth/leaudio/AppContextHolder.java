package app.bluetooth.leaudio;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.device2.BtLog;

/**
 * The LE audio stack's device events: it knows the devices the cache registered with it, and on
 * initialize reads the adapter's bonded devices into the cache.
 */
public final class AppContextHolder {
    public final LocalBluetoothAdapter adapter;
    public final DeviceCacheManager deviceCache;
    public final Context context;
    public final List<CachedBluetoothDevice> registered = new CopyOnWriteArrayList<>();
    /** Set by the profile manager when it is built; devices read before then are not added. */
    public volatile AdapterStateHandler profileManager;

    public AppContextHolder(LocalBluetoothAdapter adapter, DeviceCacheManager deviceCache, Context context) {
        this.adapter = adapter;
        this.deviceCache = deviceCache;
        this.context = context;
    }

    /** A device the cache added; its events are handled from now on. */
    public void register(CachedBluetoothDevice device) {
        if (device != null && !this.registered.contains(device)) {
            this.registered.add(device);
        }
    }

    /** Reads the bonded devices of the adapter into the cache. */
    public void initialize() {
        Set<BluetoothDevice> bonded;
        try {
            bonded = this.adapter.adapter.getBondedDevices();
        } catch (SecurityException e) {
            BtLog.logWarning("BluetoothEventManager", "readPairedDevices " + e);
            return;
        }
        if (bonded == null) {
            return;
        }
        for (BluetoothDevice device : bonded) {
            if (this.deviceCache.findDevice(device) == null) {
                this.deviceCache.addDevice(this.adapter, this.profileManager, device);
            }
        }
    }
}
