/*
 * Wraps the platform headset profile proxy for connecting, disconnecting and querying devices. The
 * constructor asks the adapter for the proxy through ProfileListener. Until onServiceConnected
 * stores it, connect and disconnect return false, getConnectionState returns 0 and isAvailable
 * returns false. On connection the listener brings each connected device into DeviceCacheManager,
 * tags it with this profile and then notifies AdapterStateHandler; on disconnection it notifies
 * the handler and clears the proxy. connect keeps a connection cap by disconnecting one existing
 * device, chosen with DeviceOrderComparator, before connecting the new one.
 */
package app.bluetooth.leaudio;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.ParcelUuid;

import app.async.BluetoothHelper;
import app.bluetooth3.BluetoothHeadsetNative;
import app.callback2.LogMessageSupplier;
import app.callbacks.ProgressLogSupplier;
import app.debug.messages.IntLogSupplier;
import app.device2.BtLog;
import compat.DressItem;

import com.oplus.melody.common.util.LogUtil2;

import lookup.OptionalLookup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class HeadsetProfile implements ProfileInterface {
    public final AdapterStateHandler connectionCallback;
    public final DeviceCacheManager deviceCache;
    public final LocalBluetoothAdapter adapterProxy;
    /**
     * Null until the service connects, and again after onServiceDisconnected or finalize; each
     * profile operation checks it first.
     */
    public BluetoothHeadset headset;

    public final class ProfileListener implements BluetoothProfile.ServiceListener {
        public ProfileListener() {
        }

        @Override // android.bluetooth.BluetoothProfile.ServiceListener
        public final void onServiceConnected(int i, BluetoothProfile bluetoothProfile) {
            BtLog.logLazy("HeadsetProfile", new IntLogSupplier(i, 22));
            BluetoothHeadset bluetoothHeadset = (BluetoothHeadset) bluetoothProfile;
            HeadsetProfile headsetProfile = HeadsetProfile.this;
            // Stored before the device loop, so calls on this profile work from this point on.
            headsetProfile.headset = bluetoothHeadset;
            Iterator<BluetoothDevice> it = BluetoothHelper.INSTANCE.getConnectedDevices(bluetoothHeadset).iterator();
            while (true) {
                boolean hasNext = it.hasNext();
                AdapterStateHandler adapterStateHandler = headsetProfile.connectionCallback;
                if (!hasNext) {
                    // The handler hears onProfileReady only after every connected device has been
                    // looked up or added.
                    adapterStateHandler.onProfileReady(headsetProfile);
                    return;
                }
                BluetoothDevice next = it.next();
                DeviceCacheManager deviceCacheManager = headsetProfile.deviceCache;
                CachedBluetoothDevice findDevice = deviceCacheManager.findDevice(next);
                if (findDevice == null) {
                    // addDevice returns null for LE-only devices, so those are skipped and not
                    // tagged.
                    findDevice = deviceCacheManager.addDevice(headsetProfile.adapterProxy, adapterStateHandler, next);
                }
                if (findDevice != null) {
                    findDevice.setProfile(headsetProfile, 2);
                    findDevice.refresh();
                }
            }
        }

        @Override // android.bluetooth.BluetoothProfile.ServiceListener
        public final void onServiceDisconnected(int i) {
            BtLog.logLazy("HeadsetProfile", new ProgressLogSupplier(i, 19));
            HeadsetProfile headsetProfile = HeadsetProfile.this;
            // The handler is told before the proxy is cleared.
            headsetProfile.connectionCallback.onProfileRemoved(headsetProfile);
            headsetProfile.headset = null;
        }
    }

    static {
        ParcelUuid firstUuid = ExpandableSummary.HEADSET;
        ParcelUuid secondUuid = ExpandableSummary.HANDSFREE;
    }

    public HeadsetProfile(Context context, LocalBluetoothAdapter localBluetoothAdapter, DeviceCacheManager deviceCacheManager, AdapterStateHandler adapterStateHandler) {
        this.adapterProxy = localBluetoothAdapter;
        this.deviceCache = deviceCacheManager;
        this.connectionCallback = adapterStateHandler;
        // Profile id 1 is the platform's HEADSET profile; the same id is passed to closeProfile in
        // finalize.
        localBluetoothAdapter.requestProfileProxy(context, new ProfileListener(), 1);
    }

    @Override // app.bluetooth.leaudio.ProfileInterface
    public final boolean connect(BluetoothDevice bluetoothDevice) {
        BluetoothHeadset bluetoothHeadset = this.headset;
        if (bluetoothHeadset == null) {
            return false;
        }
        if (bluetoothDevice != null) {
            int connectionState = getConnectionState(bluetoothDevice);
            BtLog.logLazy("HeadsetProfile", new LogMessageSupplier(connectionState, bluetoothDevice, 8));
            // States 2 and 1 are the platform's connected and connecting states; either one
            // returns true without issuing a new connect. A null device skips this check.
            if (connectionState == 2 || connectionState == 1) {
                return true;
            }
        }
        // Devices in the connected, connecting or disconnecting states all count against the cap.
        List<BluetoothDevice> devicesMatchingConnectionStates = BluetoothHelper.INSTANCE.getDevicesMatchingConnectionStates(bluetoothHeadset, new int[]{2, 1, 3});
        this.adapterProxy.getClass();
        // The cap is 5 with multi-connection enabled, otherwise 2; for example, with the flag off
        // and two devices listed, one of them is dropped first.
        int maxConnections = DressItem.multiConnectionEnabled ? 5 : 2;
        if (devicesMatchingConnectionStates != null && devicesMatchingConnectionStates.size() >= maxConnections) {
            // At the limit: disconnect the first device in sort order before connecting the new one
            BluetoothDevice bluetoothDevice2 = null;
            if (devicesMatchingConnectionStates.size() != 0) {
                if (devicesMatchingConnectionStates.size() == 1) {
                    // A single listed device is chosen directly, without a cache lookup or
                    // sorting.
                    bluetoothDevice2 = (BluetoothDevice) devicesMatchingConnectionStates.get(0);
                } else {
                    ArrayList arrayList = new ArrayList(devicesMatchingConnectionStates.size());
                    Iterator it = devicesMatchingConnectionStates.iterator();
                    while (it.hasNext()) {
                        CachedBluetoothDevice findDevice = this.deviceCache.findDevice((BluetoothDevice) it.next());
                        // Devices with no usable cache entry, or marked ignored, are never chosen
                        // for eviction.
                        if (findDevice != null && !findDevice.ignored) {
                            arrayList.add(findDevice);
                        }
                    }
                    if (arrayList.size() < 1) {
                        // With no candidates, bluetoothDevice2 stays null and the disconnect below
                        // receives null.
                        BtLog.logWarning("HeadsetProfile", "CachedBluetoothDevice's list is empty");
                    } else {
                        arrayList.sort(new DeviceOrderComparator(this));
                        // After sorting, the device with the lowest priority value is dropped; on
                        // a tie, the one with the larger sortName.
                        bluetoothDevice2 = ((CachedBluetoothDevice) arrayList.get(0)).device;
                    }
                }
            }
            // The old device is disconnected before the new one connects; both results are only
            // logged afterwards.
            boolean disconnect = BluetoothHeadsetNative.disconnect(this.headset, bluetoothDevice2);
            boolean connect = BluetoothHeadsetNative.connect(this.headset, bluetoothDevice);
            if (bluetoothDevice != null) {
                BtLog.logLazy("HeadsetProfile", new DeviceCommandTask(connect, bluetoothDevice, 1));
            }
            if (bluetoothDevice2 != null) {
                BtLog.logLazy("HeadsetProfile", new DeviceState(disconnect, bluetoothDevice2, 1));
            }
            // Only the connect result is returned; a failed disconnect does not change it.
            return connect;
        }
        boolean connect2 = BluetoothHeadsetNative.connect(this.headset, bluetoothDevice);
        if (bluetoothDevice != null) {
            BtLog.logLazy("HeadsetProfile", new DeviceCommandTask(connect2, bluetoothDevice, 1));
        }
        return connect2;
    }

    @Override // app.bluetooth.leaudio.ProfileInterface
    public final boolean disconnect(BluetoothDevice bluetoothDevice) {
        if (this.headset == null) {
            return false;
        }
        Iterator<BluetoothDevice> it = BluetoothHelper.INSTANCE.getConnectedDevices(this.headset).iterator();
        while (true) {
            if (!it.hasNext()) {
                return false;
            }
            // Only a device in the connected list is disconnected. A connecting device, a device
            // that is not listed, or a null device returns false.
            if (it.next().equals(bluetoothDevice)) {
                LogUtil2.LogConfig logConfig = BtLog.tagFormatter;
                if (LogUtil2.isDebugEnabled()) {
                    BtLog.logInfo("HeadsetProfile", "Downgrade priority as user is disconnecting the headset");
                }
                // A priority above 100 is lowered to 100 before disconnecting, by calling
                // setConnectionPolicy looked up by name. Its Boolean result is only logged.
                if (BluetoothHeadsetNative.getPriority(this.headset, bluetoothDevice) > 100) {
                    Boolean bool = (Boolean) OptionalLookup.lookupWithArgs(this.headset, "setConnectionPolicy", new Class[]{BluetoothDevice.class, Integer.TYPE}, new Object[]{bluetoothDevice, 100});
                    if (LogUtil2.isDebugEnabled()) {
                        BtLog.logDebug("BluetoothHeadsetNative", "setPriority ret=" + bool + " priority=100 device=" + bluetoothDevice);
                    }
                    if (bool != null) {
                        bool.booleanValue();
                    }
                }
                BtLog.logInfo("HeadsetProfile", "disconnect: start do disconnect headsetProfile");
                return BluetoothHeadsetNative.disconnect(this.headset, bluetoothDevice);
            }
        }
    }

    @Override // app.bluetooth.leaudio.ProfileInterface
    public final void finalize() {
        BluetoothHeadset bluetoothHeadset = this.headset;
        if (bluetoothHeadset != null) {
            // The proxy is released only when one is held, then cleared so the release is not
            // repeated.
            this.adapterProxy.closeProfile(1, bluetoothHeadset);
            this.headset = null;
        }
    }

    @Override // app.bluetooth.leaudio.ProfileInterface
    public final int getConnectionState(BluetoothDevice bluetoothDevice) {
        BluetoothHeadset bluetoothHeadset = this.headset;
        if (bluetoothHeadset == null) {
            return 0;
        }
        try {
            // Any exception from the query is logged and reported as state 0, the platform's
            // disconnected state.
            return BluetoothHelper.INSTANCE.getConnectionState(bluetoothHeadset, bluetoothDevice);
        } catch (Exception e) {
            BtLog.logWarning("HeadsetProfile", "getConnectionStatus throws Exception:" + e);
            return 0;
        }
    }

    @Override // app.bluetooth.leaudio.ProfileInterface
    public final boolean isAvailable(BluetoothDevice bluetoothDevice) {
        // The answer depends only on whether the proxy is bound, not on the device passed in.
        return this.headset != null;
    }

    @Override
    public final String toString() {
        return "HEADSET";
    }
}
