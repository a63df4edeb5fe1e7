/*
 * Drives a classic Bluetooth SPP client device through a single command link, a
 * BrClientConnection. The constructor looks up a support config by product id and name to choose
 * the service UUID, then creates the link, a worker HandlerThread with handler2, and a bond-state
 * receiver. Connect and close requests become messages to handler2, which handleMessage runs on
 * the worker thread. connectionState is guarded by stateLock: 3 is the only state a connect may
 * start from, 1 is set while connecting, 2 counts as ready, and 4 is set on close. Incoming bytes
 * reach the device listeners through commandListener, and outgoing bytes are queued by handleData.
 */
package bluetooth.client;

import app.bluetooth.spp.BluetoothClientConnection;
import app.bluetooth.spp.FlagBytes;
import app.bluetooth.spp.SppDeviceConnection;
import app.bluetooth.spp.DeviceHolder;
import app.async.BluetoothHelper;
import app.async.MelodyThreads;
import app.bluetooth2.DeviceStateLogSupplier;
import app.callbacks.ProgressLogSupplier;
import app.debug.messages.BooleanLogSupplier;
import app.soundcategory.LogMessageSupplier;
import app.bluetooth8.BluetoothUtil;
import com.oplus.melody.common.util.LogUtil;
import sequence.IdGenerator;
import app.mapper.ResultMapper;
import app.mapper.WhitelistManager;
import app.bluetooth.spp.ResultCallback;
import app.util.SharedUtils;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.btsdk.manager.support.SupportDeviceConfig;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.common.util.IntentUtil;
import com.oplus.melody.common.util.BooleanUtils;

import java.util.Iterator;
import java.util.Optional;
import java.util.UUID;

public final class BrClientDevice extends SppDeviceConnection implements Handler.Callback {
    private static final String TAG = "BRClientDevice";
    /**
     * Set just before the bond receiver is registered and cleared in onReleaseResources, so the
     * receiver is unregistered at most once.
     */
    public boolean broadcastRegistered;
    public final BroadcastReceiver bondStateReceiver;
    /**
     * Created only by initCommandConnection, and stays null when the constructor finds no matching
     * support config; onConnectionReset, handleData, closeConnection and onReleaseResources check
     * for that.
     */
    public BrClientConnection commandConnection;
    /** Set while a close of the command link was asked for, so it is not reconnected. */
    public boolean closeRequested;
    public final ConnectionListener commandListener = new ConnectionListener() {
        @Override
        public void onDataReceived(BluetoothClientConnection connection, byte[] data) {
            // Bytes from any connection other than the current command link are dropped; each
            // non-null listener receives them with this device as the source.
            if (connection == BrClientDevice.this.commandConnection) {
                Iterator<app.earphone.ConnectionListener> it = BrClientDevice.this.listeners.iterator();
                while (it.hasNext()) {
                    app.earphone.ConnectionListener listener = it.next();
                    if (listener != null) {
                        listener.onDataReceived(BrClientDevice.this, data);
                    }
                }
            }
        }
    };
    /**
     * Runs handleMessage on workerThread: what 1 connects, 3 closes, 4 disconnects and 6 quits the
     * worker. It is null before initCommandConnection and after teardown, so every poster checks
     * it first.
     */
    public Handler handler2;
    public HandlerThread workerThread;

    public BrClientDevice(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        this.broadcastRegistered = false;
        this.bondStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.equals(intent.getAction(), "android.bluetooth.device.action.BOND_STATE_CHANGED")) {
                    BrClientDevice.this.handleBTDeviceBondStateChanged(intent);
                }
            }
        };
        this.holder = new DeviceHolder(this);
        DeviceInfoManager.Holder.INSTANCE.addDevice(this.device);
        int productId = deviceInfo.getProductId();
        WhitelistManager brProductIds = WhitelistManager.SingletonHolder.INSTANCE;
        String deviceName = deviceInfo.getDeviceName();
        // The numeric product id is turned into text for the config lookup, which also matches on
        // the device name.
        String productIdString = SharedUtils.intToBase64Upper(productId);
        // Look up the support config matching this product and name to pick the SPP UUID
        SupportDeviceConfig matchSPPConfig = (SupportDeviceConfig) Optional.ofNullable(BooleanUtils.findConfig(brProductIds.getWhitelistConfigList(), productIdString, deviceName))
                .map(new ResultMapper(0)).orElse(null);
        // With no matching config, no command link, worker thread or bond receiver is created.
        if (matchSPPConfig != null) {
            String uuid = matchSPPConfig.getUuid();
            if (!TextUtils.isEmpty(uuid)) {
                initCommandConnection(UUID.fromString(uuid));
                return;
            } else {
                // An empty configured UUID falls back to the default SPP_UUID.
                initCommandConnection(SppDeviceConnection.SPP_UUID);
                return;
            }
        }
    }

    /** The data link is up while the command link is connected too: the device counts as connected. */
    public final void onDataConnected(BluetoothClientConnection connection, BluetoothDevice remoteDevice) {
        handleConnected(connection, remoteDevice);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        int what = msg.what;
        if (what == 1) {
            // What 1 carries the BluetoothDevice that onConnectionReset posts, and it is stored on
            // the link before connecting.
            BluetoothDevice bluetoothDevice = (BluetoothDevice) msg.obj;
            BrClientConnection connection = this.commandConnection;
            synchronized (connection) {
                LogUtil.i(connection.logTag, "setBluetoothDevice");
                connection.bluetoothDevice = bluetoothDevice;
            }
            // With no device, the link is put back to state 3 and a connect loss with code 1001 is
            // reported, so listeners learn of the failure.
            if (this.commandConnection.bluetoothDevice == null) {
                BrClientConnection bluetoothClientConnection = this.commandConnection;
                LogUtil.w(bluetoothClientConnection.logTag, "connect: mBluetoothDevice is null, cannot connect");
                bluetoothClientConnection.setState(3);
                bluetoothClientConnection.onConnectLost(1001, bluetoothClientConnection);
            } else {
                if (LogUtil2.isDebug()) {
                    LogUtil.d(this.commandConnection.logTag, "start to create the connect: oldState=" + this.commandConnection.connectionState + ", device: " + this.commandConnection.bluetoothDevice);
                }
                BrClientConnection bluetoothClientConnection2 = this.commandConnection;
                synchronized (bluetoothClientConnection2.lock) {
                    LogUtil.i(bluetoothClientConnection2.logTag, "enter to modify the state");
                    // The state check and the move from 3 to 1 share the link's lock, so only one
                    // of two connect messages can start; any state other than 3 makes the request
                    // a no-op.
                    if (bluetoothClientConnection2.connectionState != 3) {
                        LogUtil.logLimit(bluetoothClientConnection2.logTag, new LogMessageSupplier(5, bluetoothClientConnection2));
                        return false;
                    }
                    bluetoothClientConnection2.setState(1);
                }
                synchronized (bluetoothClientConnection2) {
                    // needReconnect lets isBluetoothEnabled report a retry later; writes queued
                    // before this link are discarded, and the connect thread's handler does the
                    // actual connect.
                    bluetoothClientConnection2.needReconnect = true;
                }
                bluetoothClientConnection2.writeQueue.clear();
                bluetoothClientConnection2.connectHandler.sendEmptyMessage(1);
            }
        } else if (what != 3) {
            if (what == 4) {
                // disconnect returns the link's resulting state, and only a 3 is copied into this
                // device's connectionState.
                int state = this.commandConnection.disconnect();
                LogUtil.logLimit(TAG, new ProgressLogSupplier(state, 23));
                if (state == 3) {
                    synchronized (this.stateLock) {
                        this.connectionState = 3;
                    }
                }
            } else if (what == 6) {
                // What 6 stops this worker thread and its handler from inside the handler itself.
                HandlerThread handlerThread = this.workerThread;
                if (handlerThread != null) {
                    handlerThread.quit();
                    this.workerThread = null;
                }
                Handler handler = this.handler2;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    this.handler2 = null;
                }
            }
        } else {
            // What 3: closeRequested is set before the disconnect, and the link is marked ACTIVE,
            // which keeps isBluetoothEnabled from reporting a retry after a close.
            synchronized (this) {
                this.closeRequested = true;
            }
            LogUtil.i(TAG, "close client command");
            BrClientConnection connection = this.commandConnection;
            ConnectionStatus deviceState = ConnectionStatus.ACTIVE;
            synchronized (connection) {
                connection.deviceState = deviceState;
            }
            this.commandConnection.disconnect();
        }
        // Returning false lets the Handler fall through to its own handleMessage, which does
        // nothing for a plain Handler.
        return false;
    }

    @Override
    public final boolean isBluetoothEnabled() {
        if (BluetoothHelper.isBluetoothEnabled()) {
            synchronized (this.stateLock) {
                if (this.connectionState != 3) {
                    return false;
                }
            }
            BluetoothDevice bluetoothDevice = this.device;
            if (bluetoothDevice != null) {
                if (!BluetoothUtil.isInBondedDevices(bluetoothDevice.getAddress())) {
                    LogUtil.w(TAG, "checkNeedRetry, deviceAddress is not in bonded devices, ignore");
                    return false;
                }
                BrClientConnection connection = this.commandConnection;
                if (connection.deviceState == ConnectionStatus.INACTIVE && connection.needReconnect) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void onConnectionReset() {
        synchronized (this.stateLock) {
            if (this.commandConnection == null) {
                LogUtil.i(TAG, "connect: mCommandBRClientConnection == null return...");
                return;
            }
            LogUtil.d(TAG, "m_spp_le.connect:  mConnectionState=" + this.connectionState + " mBluetoothDevice=" + this.device);
            if (this.device == null) {
                LogUtil.w(TAG, "connect: mBluetoothDevice is null, cannot connect");
                this.connectionState = 3;
                return;
            }
            if (this.connectionState != 3) {
                LogUtil.logLimit(TAG, new ConnectionLogSupplier(this, 0));
                return;
            }
            this.connectionState = 1;
        }
        synchronized (this) {
            this.closeRequested = false;
        }
        this.handler.sendEmptyMessage(127);
        BrClientConnection connection = this.commandConnection;
        ConnectionStatus deviceState = ConnectionStatus.INACTIVE;
        synchronized (connection) {
            connection.deviceState = deviceState;
        }
        Handler handler = this.handler2;
        if (handler != null) {
            Message.obtain(handler, 1, this.device).sendToTarget();
        }
    }

    @Override
    public final void onConnect() {
        closeConnection(false);
    }

    @Override
    public final int getDeviceType() {
        return 101;
    }

    @Override
    public final void onRetry() {
        onConnectionReset();
    }

    @Override
    public final boolean isConnectionReady() {
        boolean ready;
        synchronized (this.stateLock) {
            ready = this.connectionState == 2;
        }
        return ready;
    }

    @Override
    public final void onReleaseResources() {
        closeConnection(true);
        if (this.broadcastRegistered) {
            this.broadcastRegistered = false;
            IntentUtil.unregisterReceiver(this.context, this.bondStateReceiver);
        }
        if (this.commandConnection == null) {
            return;
        }
        this.commandConnection.connectionListeners.remove(this.commandListener);
        HandlerThread handlerThread = this.workerThread;
        if (handlerThread != null) {
            handlerThread.quit();
            this.workerThread = null;
        }
        Handler handler = this.handler2;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.handler2 = null;
        }
        BrClientConnection connection = this.commandConnection;
        HandlerThread handlerThread2 = connection.connectThread;
        if (handlerThread2 != null) {
            handlerThread2.quit();
            connection.connectThread = null;
        }
        HandlerThread handlerThread3 = connection.writeThread;
        if (handlerThread3 != null) {
            handlerThread3.quit();
            connection.writeThread = null;
        }
        HandlerThread handlerThread4 = connection.readThread;
        if (handlerThread4 != null) {
            handlerThread4.quit();
            connection.readThread = null;
        }
    }

    public final void initCommandConnection(UUID uuid) {
        // Called from the constructor; wires the new link to the holder, the listener and the UUID
        // before the worker thread starts.
        this.commandConnection = new BrClientConnection();
        this.commandConnection.isCommandChannel = true;
        BrClientConnection bluetoothClientConnection = this.commandConnection;
        bluetoothClientConnection.logTag = bluetoothClientConnection.connectionName + "_command";
        BrClientConnection connection = this.commandConnection;
        DeviceHolder deviceHolder = this.holder;
        synchronized (connection) {
            connection.deviceHolder = deviceHolder;
        }
        this.commandConnection.connectionListeners.add(this.commandListener);
        BrClientConnection connection2 = this.commandConnection;
        synchronized (connection2) {
            connection2.serviceUuid = uuid;
        }
        HandlerThread handlerThread = new HandlerThread(TAG);
        this.workerThread = handlerThread;
        handlerThread.start();
        // This device is the handler's callback, so messages run handleMessage on the worker
        // thread.
        this.handler2 = new Handler(this.workerThread.getLooper(), this);
        this.broadcastRegistered = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        // Bond broadcasts are delivered on the btBroadcast queue's handler thread, not on the
        // worker.
        IntentUtil.registerReceiver(this.context, this.bondStateReceiver, intentFilter, null, MelodyThreads.QueueNames.btBroadcast.getHandler());
    }

    @Override
    public final int handleData(byte[] data, ResultCallback<Void> callback) {
        BrClientConnection connection = this.commandConnection;
        if (connection != null) {
            long requestId = IdGenerator.Holder.INSTANCE.nextId();
            if (callback != null) {
                connection.writeCallbacks.put(requestId, callback);
            }
            connection.enqueueData(FlagBytes.FLAG_DATA_WITH_ACK, data, requestId);
            return 10;
        }
        return -10;
    }

    /**
     * Matches the changed device to this one by address, ignoring case. A match with BOND_NONE
     * clears needReconnect, and a match with any other bond state does nothing. Null devices,
     * empty addresses and other devices are logged and ignored.
     */
    private void handleBTDeviceBondStateChanged(Intent intent) {
        LogUtil.i(TAG, "handleBTDeviceBondStateChanged");
        BluetoothDevice bluetoothDevice = this.device;
        if (bluetoothDevice == null) {
            LogUtil.i(TAG, "handleBTDeviceBondStateChanged, mBluetoothDevice is null, ignore");
            return;
        }
        BluetoothDevice changedDevice = IntentUtil.getParcelableExtra(intent, "android.bluetooth.device.extra.DEVICE", BluetoothDevice.class);
        DeviceStateLogSupplier deviceStateLogSupplier = new DeviceStateLogSupplier(3, changedDevice);
        LogUtil.logLimit(TAG, deviceStateLogSupplier);
        if (changedDevice == null) {
            LogUtil.w("BluetoothUtil", "bondChangedDevice is null, invalid");
        } else {
            String localAddress = bluetoothDevice.getAddress();
            String changedAddress = changedDevice.getAddress();
            if (TextUtils.isEmpty(changedAddress)) {
                LogUtil.w("BluetoothUtil", "bondChangedDeviceAddress is empty, invalid");
            } else if (TextUtils.isEmpty(localAddress)) {
                LogUtil.w("BluetoothUtil", "localDeviceAddress is empty, invalid");
            } else if (changedAddress.equalsIgnoreCase(localAddress)) {
                // Clearing needReconnect on BOND_NONE stops isBluetoothEnabled
                // from reporting a retry.
                if (BluetoothHelper.INSTANCE.getBondState(changedDevice) == BluetoothDevice.BOND_NONE) {
                    LogUtil.i(TAG, "local device is bond none, remove it from preference");
                    BrClientConnection bluetoothClientConnection = this.commandConnection;
                    synchronized (bluetoothClientConnection) {
                        bluetoothClientConnection.needReconnect = false;
                    }
                }
                return;
            } else {
                LogUtil.w("BluetoothUtil", "bondChangedDeviceAddress not equalsIgnoreCase localDeviceAddress");
            }
        }
        LogUtil.i(TAG, "this bond changed device is not local device, ignore");
    }

    /**
     * States 1 and 2 become 4 and others stay. With closeNow true the close runs on the caller's
     * thread; with false, what 3 is posted to the worker.
     */
    public final void closeConnection(boolean closeNow) {
        LogUtil.logLimit("BRClientDevice", new BooleanLogSupplier(20, closeNow));
        synchronized (this.stateLock) {
            LogUtil.logLimit(TAG, new ConnectionLogSupplier(this, 1));
            int state = this.connectionState;
            if (state == 2 || state == 1) {
                this.connectionState = 4;
            }
        }
        if (closeNow) {
            Handler handler = this.handler2;
            if (handler != null) {
                // Dropping a queued close avoids a second disconnect after this inline one.
                handler.removeMessages(3);
            }
            synchronized (this) {
                this.closeRequested = true;
            }
            LogUtil.i(TAG, "close client command");
            BrClientConnection connection = this.commandConnection;
            if (connection != null) {
                ConnectionStatus deviceState = ConnectionStatus.ACTIVE;
                synchronized (connection) {
                    connection.deviceState = deviceState;
                }
                connection.disconnect();
            }
        } else {
            Handler handler2 = this.handler2;
            if (handler2 != null) {
                handler2.sendEmptyMessage(3);
            }
        }
        synchronized (this.stateLock) {
        }
    }

    @Override
    public final String toString() {
        // Prefixes the base description with the log tag.
        return TAG + super.toString();
    }
}
