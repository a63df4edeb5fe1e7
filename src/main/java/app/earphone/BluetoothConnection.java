/*
 * Base class for one device's Bluetooth connection, with subclasses supplying onConnect,
 * onReleaseResources, getDeviceType and isConnectionReady. handleConnected and handleDisconnect
 * set connectionState under stateLock. Each then queues a message for the ConnectionHandler, whose
 * looper calls every listener and runs the retry steps. The constructor registers an adapter-state
 * receiver that can queue a retry. release unregisters it, clears listeners and drops pending
 * handler work, and only its first call after construction has an effect. Equality and hash both
 * follow the device address.
 */
package app.earphone;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.async.BluetoothHelper;
import app.async.MelodyThreads;
import app.bluetooth.spp.SppConnection;
import app.bluetooth2.DeviceStateLogSupplier;
import app.device2.BtLog;
import app.model.ModelTaskSupplier;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.util.IntentUtil;
import com.oplus.melody.common.util.LogUtil2;

import java.util.concurrent.CopyOnWriteArraySet;

import app.bluetooth.spp.ResultCallback;

public abstract class BluetoothConnection {
    public final ConnectionTimeoutTask connectionTimeoutTask;

    /**
     * Held while handleConnected and handleDisconnect write connectionState.
     */
    public final Object stateLock;
    /**
     * Runs on the btSppGatt queue's looper, so listener callbacks and every change to retryCount
     * in the shown code happen on that one thread.
     */
    public final ConnectionHandler handler = new ConnectionHandler(this, MelodyThreads.QueueNames.btSppGatt.getLooper());
    public final Context context;
    public final BluetoothDevice device;
    public boolean initialized = false;
    /**
     * Copy-on-write, so the handler can iterate while other threads add or remove listeners.
     * Adding the same listener twice keeps one entry, and release empties the set.
     */
    public final CopyOnWriteArraySet<ConnectionListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Starts at 3, the same value handleDisconnect writes; handleConnected writes 2.
     */
    public int connectionState = 3;
    public final boolean retryEnabled = true;
    /**
     * Counts retries since the last handleConnected; ConnectionHandler stops scheduling new ones
     * once it passes 7.
     */
    public int retryCount = 0;
    public boolean needReconnect = true;
    public boolean needStartDeviceConnectTimer = true;
    public boolean isSppOverGatt = false;
    private final BroadcastReceiver adapterStateReceiver;

    public void onConnectionReset() {
    }

    public int handleData(byte[] packet, ResultCallback<Void> callback) {
        // Default for subclasses that don't send data: it returns -10 without reading the packet
        // or calling the callback.
        return -10;
    }

    public abstract void onConnect();

    public abstract void onReleaseResources();

    public void onRetry() {
    }

    public BluetoothConnection(Context context, DeviceInfo info) {
        this.stateLock = new Object();
        this.connectionTimeoutTask = new ConnectionTimeoutTask(this);
        // Registered once the context is kept, unregistered in release.
        this.adapterStateReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context2, Intent intent) {
                // Acts only when the adapter extra equals 12, needReconnect is false and
                // isBluetoothEnabled agrees. A missing extra reads as 0 and fails the check.
                if (TextUtils.equals(intent.getAction(), "android.bluetooth.adapter.action.STATE_CHANGED")
                    && intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0) == 12
                    && !BluetoothConnection.this.needReconnect
                    && BluetoothConnection.this.isBluetoothEnabled()) {
                    BtLog.logLazy("Device", new ModelTaskSupplier(12));
                    // Dropping any queued 123 first keeps at most one pending. The false obj makes
                    // the handler send 124 at once, so onRetry runs with no backoff and retryCount
                    // unchanged.
                    BluetoothConnection.this.handler.removeMessages(123);
                    Message message = Message.obtain();
                    message.what = 123;
                    message.obj = false;
                    BluetoothConnection.this.handler.sendMessage(message);
                }
            }
        };
        // The application context is kept, so the receiver is registered and later unregistered on
        // the same long-lived context.
        this.context = context.getApplicationContext();
        this.device = info.getDevice();
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        IntentUtil.registerReceiver(this.context, this.adapterStateReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
    }

    @Override
    public String toString() {
        if (this.device == null) {
            return super.toString();
        }
        String deviceName = BluetoothHelper.INSTANCE.getDeviceName(this.device);
        if (!TextUtils.isEmpty(deviceName)) {
            String deviceAddr = this.device.getAddress();
            // With a name, the result starts with a space and adds state and isSppOverGatt, for
            // example "..., state = 2, isSppOverGatt = false". Without a name, only the masked
            // address is returned.
            return " " + LogUtil2.maskAddress(deviceAddr) + " (" + LogUtil2.maskName(deviceName) + "), state = " + this.connectionState + ", isSppOverGatt = " + this.isSppOverGatt;
        }
        String deviceAddr2 = this.device.getAddress();
        return LogUtil2.maskAddress(deviceAddr2);
    }

    public final void handleDisconnect(SppConnection sppPeer, int state) {
        // The state is written before the message is queued, so listeners reading connectionState
        // in onDisconnected see 3 unless a later change came first.
        synchronized (this.stateLock) {
            BtLog.logDebug("Device", "handleDeviceDisconnect reason " + state + ", mConnectionState: " + this.connectionState + ", device: " + this.device);
            this.connectionState = 3;
        }
        ConnectionHandler bluetoothHandler = this.handler;
        Message message = Message.obtain();
        message.what = 126;
        message.arg1 = state;
        message.obj = sppPeer;
        bluetoothHandler.sendMessage(message);
    }

    public final void handleConnected(SppConnection sppPeer, BluetoothDevice device) {
        BtLog.logLazy("Device", new DeviceStateLogSupplier(2, device));
        synchronized (this.stateLock) {
            this.connectionState = 2;
        }
        ConnectionHandler bluetoothHandler = this.handler;
        // The reset is queued ahead of message 125 on the same looper, so retryCount is 0 before
        // listeners hear of the connection and never races the retry counting.
        bluetoothHandler.post(() -> this.retryCount = 0);
        Message message = Message.obtain();
        message.what = 125;
        message.obj = sppPeer;
        bluetoothHandler.sendMessage(message);
    }

    public final void release() {
        BtLog.logVerbose("Device", "m_spp_le.release mIsInit " + this.initialized);
        // Later calls return here, so the receiver is unregistered at most once.
        if (!this.initialized) {
            return;
        }
        this.initialized = false;
        this.listeners.clear();
        IntentUtil.unregisterReceiver(this.context, this.adapterStateReceiver);
        Handler contactHandler = this.handler;
        if (contactHandler != null) {
            // A null token drops every pending message and posted task, including a scheduled 124
            // retry and a not-yet-run retryCount reset, before the subclass frees its resources.
            contactHandler.removeCallbacksAndMessages(null);
        }
        onReleaseResources();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        BluetoothConnection that = (BluetoothConnection) other;
        BluetoothDevice bluetoothDevice = this.device;
        if (bluetoothDevice == null) {
            return false;
        }
        String address = bluetoothDevice.getAddress();
        BluetoothDevice otherDevice = that.device;
        // Same class and equal device addresses make two connections equal. A null own device
        // never equals another object, and a null other device is compared as an empty string.
        return address.equals(otherDevice == null ? "" : otherDevice.getAddress());
    }

    public abstract int getDeviceType();

    public abstract boolean isConnectionReady();

    @Override
    public final int hashCode() {
        // Hashes the address to match equals, so two connections to one address act as one key in
        // a HashSet or HashMap.
        return (this.device == null ? super.hashCode() : this.device.getAddress().hashCode());
    }

    public boolean isBluetoothEnabled() {
        return BluetoothHelper.isBluetoothEnabled();
    }
}
