/*
 * Obtains a proxy to the platform LE Audio profile service asynchronously and uses it to answer
 * connection queries for cached devices. When the proxy arrives, the inner listener stores it,
 * puts each connected device into the shared device cache, and marks it connected. Only then does
 * it report the profile as connected to the handler; disconnection clears the proxy again. connect
 * and disconnect never call the proxy directly but send connect-state broadcasts through
 * LeAudioDeviceManager. Once four devices are active, connect releases the most recent cached
 * primary device before adding a new one. Without a proxy, each method that needs it returns
 * false, STATE_DISCONNECTED or an empty list.
 */
package app.bluetooth.leaudio;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothLeAudio;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.text.TextUtils;

import app.async.BluetoothHelper;
import app.bluetooth8.BluetoothUtil;
import app.callbacks.StatusLogSupplier;
import app.debug.messages.IntLogSupplier;
import app.device2.BtLog;

import com.oplus.melody.common.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public final class LeAudioProfile implements ProfileInterface {
    public final DeviceCacheManager deviceCache;

    public final LocalBluetoothAdapter adapter;

    public final AdapterStateHandler callback;

    /**
     * Null until onServiceConnected runs, and again after onServiceDisconnected or finalize; every
     * method that uses it checks it first.
     */
    public BluetoothLeAudio audioService;

    public LeAudioProfile(Context context, LocalBluetoothAdapter adapter, DeviceCacheManager deviceCache,
            AdapterStateHandler callback) {
        this.adapter = adapter;
        this.deviceCache = deviceCache;
        this.callback = callback;
        // The proxy is requested at construction, and the adapter wraps this listener so its
        // callbacks are posted to the btBroadcast queue.
        adapter.requestProfileProxy(context, new ServiceConnectionListener(), BluetoothProfile.LE_AUDIO);
    }

    // This class implements the BluetoothProfile.ServiceListener interface
    // Once BluetoothAdapter.getProfileProxy() is called,onServiceConnected will invoke
    public final class ServiceConnectionListener implements BluetoothProfile.ServiceListener {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            BtLog.logLazy(TAG, new IntLogSupplier(profile, 23));
            // The cast holds because this listener is registered only for
            // BluetoothProfile.LE_AUDIO.
            final BluetoothLeAudio service = (BluetoothLeAudio) proxy;
            audioService = service;
            List<BluetoothDevice> devices = BluetoothHelper.INSTANCE.getConnectedDevices(service);
            final DeviceCacheManager deviceCache = LeAudioProfile.this.deviceCache;
            final AdapterStateHandler callback = LeAudioProfile.this.callback;
            for (BluetoothDevice device : devices) {
                // A device connected before the proxy arrived may not be cached yet, so it is
                // added here; addDevice can still return null, which the next check skips.
                CachedBluetoothDevice cachedDevice = deviceCache.findDevice(device);
                if (cachedDevice == null) {
                    cachedDevice = deviceCache.addDevice(adapter, callback, device);
                }
                if (cachedDevice != null) {
                    cachedDevice.onProfileStateChanged(LeAudioProfile.this, BluetoothProfile.STATE_CONNECTED);
                    cachedDevice.refresh();
                }
            }
            // The handler is told only after every connected device has been marked, so it sees a
            // filled cache.
            LeAudioProfile.this.callback.onProfileConnected(LeAudioProfile.this);
        }

        @Override
        public void onServiceDisconnected(int profile) {
            BtLog.logLazy(TAG, new StatusLogSupplier(profile, 14));
            LeAudioProfile.this.callback.onProfileDisconnected(LeAudioProfile.this);
            audioService = null;
        }
    }

    private static final String TAG = "m_bt_le.LeAudioProfile";

    // 允许最后连接设备数量
    private static final int LE_CONNECT_MAX_NUM = 4;

    /**
     * Returns true whenever the proxy and device are present, because the connection itself is
     * requested by broadcast. Example: with three devices listed, the new device is broadcast as
     * connected at once. With four devices A, B, C, D, where D is the last cached, non-sub,
     * non-LE-only one, connecting D returns true with no broadcast. Connecting E first broadcasts
     * D as disconnected and then E as connected.
     */
    @Override
    public boolean connect(BluetoothDevice device) {
        if (audioService == null || device == null) {
            BtLog.logVerbose(TAG, "connect, mService or device is null");
            return false;
        }

        // Connecting and disconnecting devices are listed too, so devices in transition count
        // toward the limit.
        List<BluetoothDevice> devicesList = getConnectedDevices();
        if (LogUtil2.isDebugLogEnabled()) {
            BtLog.logDebug(TAG,
                    "connect, device: " + device + ", LE_CONNECT_MAX_NUM: " + LE_CONNECT_MAX_NUM + ", devicesList: "
                            + devicesList);
        }

        BluetoothDevice lastConnectElement = null;
        if (devicesList == null || devicesList.size() < LE_CONNECT_MAX_NUM) {
            LeAudioDeviceManager.changeLeAudioConnectStateBroadcast(device.getAddress(), true);
            if (LogUtil2.isDebugLogEnabled()) {
                BtLog.logDebug(TAG,
                        "connect leAudio profile ok, device: " + device + ", name: " + BluetoothHelper.INSTANCE.getDeviceName(device));
            }
            return true;
        } else if (!devicesList.isEmpty()) {
            List<CachedBluetoothDevice> cacheBluetoothList = new ArrayList<>();
            for (BluetoothDevice device1 : devicesList) {
                // LE-only devices and sub devices are never picked for release, so if every
                // connected device is one of these, nothing is released and the new device is
                // still connected.
                if (BluetoothUtil.isLeOnlyDevice(device1.getAddress())) {
                    continue;
                }
                CachedBluetoothDevice device2 = deviceCache.findDevice(device1);
                // 当前缓存包含该设备，并且该设备不是从连接
                if (device2 != null && !device2.subDevice) {
                    cacheBluetoothList.add(device2);
                }
            }

            if (cacheBluetoothList.isEmpty()) {
                BtLog.logWarning(TAG, "CachedBluetoothDevice's list is empty");
            } else {
                // 取最后一个元素与此时连接方做对比
                lastConnectElement = cacheBluetoothList.get(cacheBluetoothList.size() - 1).device;
            }
        }

        // 最后一个元素与此次连接为同一设备，允许本次连接，不出现断联情况
        if (lastConnectElement != null && TextUtils.equals(lastConnectElement.getAddress(), device.getAddress())) {
            return true;
        }

        if (lastConnectElement != null) {
            LeAudioDeviceManager.changeLeAudioConnectStateBroadcast(lastConnectElement.getAddress(), false);
            if (LogUtil2.isDebugLogEnabled()) {
                BtLog.logDebug(TAG, "connect leAudio profile, disconnect last connect " +
                                "device: " + lastConnectElement + ", name: " + BluetoothHelper.INSTANCE.getDeviceName(lastConnectElement));
            }
        }

        LeAudioDeviceManager.changeLeAudioConnectStateBroadcast(device.getAddress(), true);
        if (LogUtil2.isDebugLogEnabled()) {
            BtLog.logDebug(TAG,
                    "connect leAudio profile ok, device: " + device + ", name: " + BluetoothHelper.INSTANCE.getDeviceName(device));
        }
        return true;
    }

    /**
     * Broadcasts a disconnect when the given device, or the other device of its group, is in the
     * connected list. The broadcast always uses the given device's address, even when only the
     * group partner matched. Returns false when neither is listed.
     */
    @Override
    public boolean disconnect(BluetoothDevice device) {
        if (audioService == null || device == null) {
            BtLog.logVerbose(TAG, "connect, mService or device is null");
            return false;
        }
        List<BluetoothDevice> deviceList = getConnectedDevices();
        if (LogUtil2.isDebugLogEnabled()) {
            BtLog.logDebug(TAG, "disconnect, device: " + device + ", deviceList: "
                    + deviceList);
        }
        if (!deviceList.isEmpty()) {
            for (BluetoothDevice tmpDevice : deviceList) {
                if (tmpDevice.equals(device)
                        || tmpDevice.equals(BluetoothUtil.getGroupOtherDevice(device.getAddress()))) {
                    LeAudioDeviceManager.changeLeAudioConnectStateBroadcast(device.getAddress(), false);
                    if (LogUtil2.isDebugLogEnabled()) {
                        BtLog.logDebug(TAG, "disconnect, do disconnect le audio Profile ok, " +
                                "device: " + device);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getConnectionStatus(BluetoothDevice device) {
        if (audioService == null || device == null) {
            BtLog.logVerbose(TAG, "getConnectionStatus, mService or device is null");
            return BluetoothProfile.STATE_DISCONNECTED;
        }
        // The state is read through BluetoothUtil.getGroupDeviceConnectionState on the proxy, not
        // from the device cache.
        int state = BluetoothUtil.getGroupDeviceConnectionState(audioService, device);
        if (LogUtil2.isDebugLogEnabled()) {
            BtLog.logDebug(TAG, "getConnectionStatus, state: " + state + ", device: "
                    + device);
        }
        return state;
    }

    /**
     * Beyond the null check the proxy is not used; the answer comes from
     * BluetoothUtil.isLeAudioOpen for the device address.
     */
    @Override
    public boolean isPreferred(BluetoothDevice device) {
        if (audioService == null || device == null) {
            BtLog.logVerbose(TAG, "isPreferred, mService or device is null");
            return false;
        }

        // 判断 LE Audio profile 是否能连接
        return BluetoothUtil.isLeAudioOpen(device.getAddress());
    }

    @Override
    public String toString() {
        return "LE_AUDIO";
    }

    /**
     * Returns a fresh empty list when there is no proxy, so callers such as disconnect can iterate
     * it without a null check.
     */
    public List<BluetoothDevice> getConnectedDevices() {
        if (audioService == null) {
            BtLog.logVerbose(TAG, "getConnectedDevices, mService is null");
            return new ArrayList<>(0);
        }
        return BluetoothHelper.INSTANCE.getDevicesMatchingConnectionStates(audioService, new int[]{
                BluetoothProfile.STATE_CONNECTED,
                BluetoothProfile.STATE_CONNECTING,
                BluetoothProfile.STATE_DISCONNECTING
        });
    }

    /**
     * Closes the proxy through the adapter and clears the field, so a second call does nothing.
     */
    @Override
    public final void finalize() {
        if (audioService != null) {
            adapter.closeProfile(BluetoothProfile.LE_AUDIO, audioService);
            audioService = null;
        }
    }
}
