/*
 * Wraps the platform BluetoothAdapter to open and close profile proxies, logging any exception
 * instead of throwing it, and tracks the adapter's last seen state. When the tracked state changes
 * to STATE_ON and a handler is set, the adapter UUIDs are pushed to the handler and its profile
 * manager is refreshed.
 */
package app.bluetooth.leaudio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.ParcelUuid;

import app.callbacks.StatusLogSupplier;
import app.device2.BtLog;
import app.reflect.ReflectUtil;

public final class LocalBluetoothAdapter {
    public final BluetoothAdapter adapter;

    public AdapterStateHandler handler;

    /**
     * Starts outside the range of the adapter state constants, so the first updateState call
     * always records its value.
     */
    public int state = Integer.MIN_VALUE;

    public static LocalBluetoothAdapter instance;

    public LocalBluetoothAdapter(BluetoothAdapter bluetoothAdapter) {
        adapter = bluetoothAdapter;
    }

    public void closeProfile(int profile, BluetoothProfile proxy) {
        try {
            BtLog.logLazy("LocalBluetoothAdapter", new StatusLogSupplier(profile, 15));
            adapter.closeProfileProxy(profile, proxy);
        } catch (Exception ex) {
            BtLog.logError("LocalBluetoothAdapter", "closeProfileProxy: " + profile, ex);
        }
    }

    public void requestProfileProxy(Context context, BluetoothProfile.ServiceListener listener,
                                int profile) {
        try {
            // Registers with the application context, and wraps the listener so proxy callbacks
            // are queued rather than delivered straight to it.
            final boolean ret = adapter.getProfileProxy(context.getApplicationContext(),
                    new MainThreadServiceListener(listener), profile);
            BtLog.logLazy("LocalBluetoothAdapter", new ProfileProxyLog(profile, ret));
        } catch (Exception ex) {
            BtLog.logError("LocalBluetoothAdapter", "getProfileProxy: " + profile, ex);
        }
    }

    public ParcelUuid[] getUuids() {
        // BluetoothAdapter#getUuids is invoked reflectively
        try {
            // Called reflectively; any failure yields null, which updateState checks before
            // passing UUIDs on.
            return (ParcelUuid[]) ReflectUtil.invoke(adapter, "getUuids");
        } catch (Exception e) {
            BtLog.logWarning("BluetoothAdapterNative", e.toString());
            return null;
        }
    }

    public void updateState(int state) {
        // Only the compare-and-set is locked, so a repeated state is dropped; the handler work
        // runs after the lock is released.
        synchronized (this) {
            if (this.state == state) {
                return;
            }
            this.state = state;
        }
        if (state == BluetoothAdapter.STATE_ON) {
            final AdapterStateHandler handler = this.handler;
            if (handler != null) {
                final ParcelUuid[] uuids = handler.localAdapter.getUuids();
                if (uuids != null) {
                    handler.updateUuids(uuids);
                }
                handler.profileManager.refresh();
            }
        }
    }

    public void refreshState() {
        synchronized (this) {
            final int state = adapter.getState();
            if (state == this.state) { // Refresh not needed or already refreshed.
                return;
            }
            // Runs while this monitor is held; Java monitors are reentrant, so the synchronized
            // block inside updateState does not block.
            updateState(state);
        }
    }

}
