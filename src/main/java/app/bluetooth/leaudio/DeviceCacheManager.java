/*
 * Keeps the wrappers for known Bluetooth devices and answers lookups from a copy of that list.
 * addDevice builds a CachedBluetoothDevice, appends it while holding the lock on the list,
 * replaces the volatile snapshot with a fresh copy and registers the wrapper with the host's
 * tertiary object. A null device or an LE-only address is only logged and refused. findDevice
 * reads just the snapshot, so lookups take no lock and see the list as of the last completed
 * addition.
 */
package app.bluetooth.leaudio;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import app.bluetooth8.BluetoothUtil;
import app.device2.BtLog;

import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.common.util.LogUtil2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public final class DeviceCacheManager {
    /**
     * Held weakly, so the wrapper built in addDevice may receive null once the context has been
     * collected.
     */
    public final WeakReference<Context> contextRef;
    public final ViewModelResourceHelper host;
    /**
     * Master list, guarded by synchronizing on itself and written only by addDevice.
     */
    public final LinkedList devices = new LinkedList();
    /**
     * Replaced whole after each addition and not modified afterwards in this class, so findDevice
     * can iterate it without locking.
     */
    public volatile List<CachedBluetoothDevice> deviceSnapshot = Collections.emptyList();

    public DeviceCacheManager(Context context, ViewModelResourceHelper viewModelResourceHelper) {
        this.contextRef = new WeakReference<>(context);
        this.host = viewModelResourceHelper;
    }

    public final CachedBluetoothDevice addDevice(LocalBluetoothAdapter localBluetoothAdapter, AdapterStateHandler adapterStateHandler, BluetoothDevice bluetoothDevice) {
        String maskedAddress;
        // A null device or an LE-only address skips creation and falls through to the log line and
        // a null return.
        if (bluetoothDevice != null && !BluetoothUtil.isLeOnlyDevice(bluetoothDevice.getAddress())) {
            CachedBluetoothDevice cachedBluetoothDevice = new CachedBluetoothDevice(this.contextRef.get(), localBluetoothAdapter, adapterStateHandler, bluetoothDevice);
            synchronized (this.devices) {
                this.devices.add(cachedBluetoothDevice);
                // Copied inside the lock so the snapshot includes every addition, in order, even
                // under concurrent calls.
                this.deviceSnapshot = new ArrayList(this.devices);
                ((AppContextHolder) this.host.tertiary).register(cachedBluetoothDevice);
            }
            return cachedBluetoothDevice;
        }
        StringBuilder sb = new StringBuilder("addDevice isLeOnlyDevice, addr = ");
        if (bluetoothDevice != null) {
            String address = bluetoothDevice.getAddress();
            LogUtil2.LogConfig logConfig = BtLog.tagFormatter;
            // The address is masked before it reaches the log.
            maskedAddress = LogUtil2.maskAddress(address);
        } else {
            maskedAddress = null;
        }
        BtLog.logVerbose("CachedBlueDeviceManager", sb.append(maskedAddress).toString());
        return null;
    }

    public final CachedBluetoothDevice findDevice(BluetoothDevice bluetoothDevice) {
        Iterator it = this.deviceSnapshot.iterator();
        while (it.hasNext()) {
            CachedBluetoothDevice cachedBluetoothDevice = (CachedBluetoothDevice) it.next();
            if (cachedBluetoothDevice != null && Objects.equals(bluetoothDevice, cachedBluetoothDevice.device)) {
                // A matching wrapper still yields null when DeviceInfoManager has no info for the
                // device; HeadsetProfile's service listener then calls addDevice for it.
                if (DeviceInfoManager.Holder.INSTANCE.getDeviceInfo(bluetoothDevice) == null) {
                    BtLog.logLazy("CachedBlueDeviceManager", new SummaryHelper(cachedBluetoothDevice, 2));
                    return null;
                }
                return cachedBluetoothDevice;
            }
        }
        return null;
    }
}
