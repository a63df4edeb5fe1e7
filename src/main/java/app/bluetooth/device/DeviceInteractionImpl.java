/*
 * Keeps two address-keyed registries of Bluetooth links and routes traffic and state events
 * between them and the registered listeners. bluetoothDevices holds the primary link per device,
 * classic or GATT, chosen by product type. sppDevices holds a separate SPP-over-GATT link that
 * onConnectionStateChanged opens and releases. Outgoing packets go through onSendData, which
 * prefers the SPP link for certain commands when the primary link is GATT. Link events come back
 * through one ConnectionListener: received data goes straight to the data callback, and state
 * changes are posted to the inherited ListenerHandler. SPP releases are delayed on the main looper
 * so that a quick reconnect can cancel them.
 */
package app.bluetooth.device;

import app.receive.ReceivedCallback;
import app.command.CommandTables;
import app.earphone.BluetoothConnection;
import app.earphone.ConnectionListener;
import app.logging2.GattDevice;
import app.melody.settings.SettingsValueFunction;
import app.bluetooth8.BluetoothUtil;
import app.device2.BtLog;

import bluetooth.client.BrClientDevice;

import app.bluetooth.spp.ResultCallback;

import io.packet.Packet;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.common.util.LogUtil2;

import java.util.HashMap;

public final class DeviceInteractionImpl extends DeviceInteractionBase {
    /**
     * Primary links keyed by device address; every access in this class happens inside a method or
     * block synchronized on this instance.
     */
    public final HashMap bluetoothDevices;
    /**
     * Listener attached to each link put in either map and detached before that link is released;
     * it turns link events into data callbacks or ListenerHandler messages.
     */
    public final ConnectionListener callback;
    public final ReceivedCallback dataCallback;
    public final Context mContext;
    /**
     * Main-looper handler whose only handled code, 101, carries an address and runs the delayed
     * SPP release scheduled by onConnectionStateChanged; this code is separate from
     * ListenerHandler's codes.
     */
    public final Handler mainHandler;
    /**
     * SPP-over-GATT links keyed by device address; only onConnectionStateChanged adds to it, and
     * only disconnectImmediately removes from it.
     */
    public final HashMap sppDevices;

    public DeviceInteractionImpl(MelodyApplication application, ReceivedCallback receivedCallback) {
        HashMap hashMap = new HashMap();
        this.bluetoothDevices = hashMap;
        this.sppDevices = new HashMap();
        this.callback = new ConnectionListener() {
            @Override // app.earphone.ConnectionListener
            public final void onDataReceived(BluetoothConnection device, byte[] data) {
                ReceivedCallback dataCallback = DeviceInteractionImpl.this.dataCallback;
                // The data callback is optional; without one, incoming data is dropped.
                if (dataCallback != null) {
                    DeviceInfoManager deviceInfoManager = DeviceInfoManager.Holder.INSTANCE;
                    BluetoothDevice bluetoothDevice = device.device;
                    dataCallback.onReceived(deviceInfoManager.getDeviceInfo(bluetoothDevice == null ? "" : bluetoothDevice.getAddress()), data);
                }
            }

            @Override // app.earphone.ConnectionListener
            public final void onDisconnected(BluetoothConnection bluetoothConnection) {
                // ListenerHandler reports code 102 as state 1 with argument 0.
                Message message = Message.obtain();
                message.what = 102;
                message.obj = bluetoothConnection;
                DeviceInteractionImpl.this.handler.sendMessage(message);
            }

            @Override // app.earphone.ConnectionListener
            public final void onStateChanged(BluetoothConnection bluetoothConnection) {
                // ListenerHandler reports code 105 as state 2, the same message used to
                // re-announce a ready SPP link.
                Message message = Message.obtain();
                message.what = 105;
                message.obj = bluetoothConnection;
                DeviceInteractionImpl.this.handler.sendMessage(message);
            }

            @Override // app.earphone.ConnectionListener
            public final void onStateChangedWithArg(BluetoothConnection bluetoothConnection, int arg1) {
                // Code 103 carries the link's argument in arg1; ListenerHandler reports it as
                // state 3 with that argument.
                Message message = Message.obtain();
                message.what = 103;
                message.obj = bluetoothConnection;
                message.arg1 = arg1;
                DeviceInteractionImpl.this.handler.sendMessage(message);
            }
        };
        this.mainHandler = new Handler(Looper.getMainLooper()) {
            @Override // android.os.Handler
            public final void handleMessage(Message message) {
                if (message.what == 101) {
                    String address = (String) message.obj;
                    BtLog.logDebug("DeviceInteractionImpl", "m_spp_le.MSG_SPP_RELEASE, addr: " + address);
                    // An empty address has no SPP entry to release, so the message is ignored.
                    if (TextUtils.isEmpty(address)) {
                        return;
                    }
                    // needCallback is true here, so listeners learn of the delayed release through
                    // message 103 with argument 1002.
                    DeviceInteractionImpl.this.disconnectImmediately(address, true);
                }
            }
        };
        this.mContext = application.getApplicationContext();
        this.dataCallback = receivedCallback;
    }

    /**
     * Opens the SPP-over-GATT link for the device's address when connect is true, or schedules its
     * release when it is false; an empty address is only logged.
     */
    @Override // app.earphone.DeviceListener
    public final void onConnectionStateChanged(DeviceInfo deviceInfo, boolean connect) {
        String deviceAddress = deviceInfo.getDeviceAddress();
        if (TextUtils.isEmpty(deviceAddress)) {
            BtLog.logWarning("DeviceInteractionImpl", "m_spp_le.directConnectSpp address is empty");
            return;
        }
        HashMap hashMap = this.sppDevices;
        BluetoothConnection bluetoothConnection = (BluetoothConnection) hashMap.get(deviceAddress);
        if (LogUtil2.isDebugEnabled()) {
            BtLog.logInfo("DeviceInteractionImpl", SettingsValueFunction.newBuilder("m_spp_le.directConnectSpp, connect: ", ", addr: ", connect).append(LogUtil2.maskAddress(deviceAddress)).append(", connState: ").append(deviceInfo.getDeviceConnectState()).append(", productType: ").append(deviceInfo.getProductType()).append("\n oldOverGattDevice: ").append(bluetoothConnection).toString());
        }
        // Asks the main handler to drop a queued delayed release whose message object is this
        // address before the new request is handled.
        this.mainHandler.removeMessages(101, deviceAddress);
        if (connect) {
            // A link counts as already connected when it is ready, or when its connectionState,
            // read under its stateLock, equals 1; in either case no new link is created.
            boolean alreadyConnected = false;
            if (bluetoothConnection != null) {
                if (bluetoothConnection.isConnectionReady()) {
                    alreadyConnected = true;
                } else {
                    int connectionState;
                    synchronized (bluetoothConnection.stateLock) {
                        connectionState = bluetoothConnection.connectionState;
                    }
                    alreadyConnected = connectionState == 1;
                }
            }
            if (alreadyConnected) {
                BtLog.logVerbose("DeviceInteractionImpl", "m_spp_le.directConnectSpp already connected, no need to create new, addr: " + LogUtil2.maskAddress(deviceAddress) + ", connState: " + deviceInfo.getDeviceConnectState() + ", productType: " + deviceInfo.getProductType() + ", overGattDevice: " + bluetoothConnection);
                // Only a ready link is re-announced as message 105, so listeners hear the
                // connected state again; a link in state 1 returns without any message.
                if (bluetoothConnection.isConnectionReady()) {
                    Message message = Message.obtain();
                    message.what = 105;
                    message.obj = bluetoothConnection;
                    this.handler.sendMessage(message);
                }
                return;
            }
            // Releases any stale, unready SPP link for this address without notifying listeners,
            // because a replacement is created right after.
            disconnectImmediately(deviceAddress, false);
            BrClientDevice brClientDevice = new BrClientDevice(this.mContext, deviceInfo);
            // The callback is registered before onConnectionReset is called, so events the new
            // link raises from then on are forwarded.
            brClientDevice.listeners.add(this.callback);
            BtLog.logVerbose("DeviceInteractionImpl", new StringBuilder("m_spp_le.directConnectSpp, addr: ").append(LogUtil2.maskAddress(deviceAddress)).append(", connState: ").append(deviceInfo.getDeviceConnectState()).append(", productType: ").append(deviceInfo.getProductType()).append("\n overGattDevice: ").append(brClientDevice).toString());
            // isSppOverGatt is set under the link's own monitor; ListenerHandler passes it to
            // listeners so they can tell this link from a primary one.
            synchronized (brClientDevice) {
                brClientDevice.isSppOverGatt = true;
            }
            brClientDevice.onConnectionReset();
            // Storing the link is what lets onSendData and the release path find it later.
            hashMap.put(deviceAddress, brClientDevice);
            return;
        }
        // release the SPP link after a delay unless a new connect request arrives
        Handler handler = this.mainHandler;
        // The release message carries the address as its object; after 3000 ms, mainHandler hands
        // it to disconnectImmediately with needCallback set to true.
        Message message = handler.obtainMessage(101, deviceAddress);
        handler.sendMessageDelayed(message, 3000L);
    }

    /**
     * Gets or creates the primary link for the device, then calls onConnectionReset on it. An
     * existing entry is reused only when its device type equals the DeviceInfo's product type.
     * Otherwise the old link is removed, the product type is overwritten with
     * BluetoothUtil.getLeDeviceType for the address, and a new link is built from it, stored and
     * given the callback.
     */
    @Override // app.earphone.DeviceListener
    public final void onDeviceRemoved(DeviceInfo deviceInfo) {
        BluetoothConnection bluetoothConnection;
        // Lookup, replacement and registration happen under this instance's lock, but
        // onConnectionReset is called after that lock is released.
        synchronized (this) {
            bluetoothConnection = (BluetoothConnection) this.bluetoothDevices.get(deviceInfo.getDeviceAddress());
            if (bluetoothConnection != null && bluetoothConnection.getDeviceType() == deviceInfo.getProductType()) {
                StringBuilder sb = new StringBuilder("m_bt_le.getDeviceOrCreateDevice, addr: ");
                String deviceAddress = deviceInfo.getDeviceAddress();
                sb.append(LogUtil2.maskAddress(deviceAddress));
                sb.append(", name: ");
                sb.append(LogUtil2.maskName(deviceInfo.getDeviceName()));
                sb.append(", devType: ");
                sb.append(bluetoothConnection.getDeviceType());
                sb.append(", infoType: ");
                sb.append(deviceInfo.getProductType());
                sb.append("\n ");
                sb.append("device: ");
                sb.append(bluetoothConnection);
                BtLog.logVerbose("DeviceInteractionImpl", sb.toString());
            } else {
                if (bluetoothConnection != null) {
                    // Calling removeDevice here works because Java monitors are reentrant and both
                    // methods lock this same instance.
                    removeDevice(deviceInfo);
                }
                deviceInfo.setProductType(BluetoothUtil.getLeDeviceType(deviceInfo.getDeviceAddress()));
                bluetoothConnection = createDevice(deviceInfo);
                this.bluetoothDevices.put(deviceInfo.getDeviceAddress(), bluetoothConnection);
                bluetoothConnection.listeners.add(this.callback);
            }
        }
        StringBuilder sb2 = new StringBuilder("m_bt_le.connectDevice, addr: ");
        String deviceAddress2 = deviceInfo.getDeviceAddress();
        StringBuilder sbAppend = sb2.append(LogUtil2.maskAddress(deviceAddress2)).append(", connectState: ");
        int connectionState;
        // connectionState is read under the link's stateLock for the log line only.
        synchronized (bluetoothConnection.stateLock) {
            connectionState = bluetoothConnection.connectionState;
        }
        sbAppend.append(connectionState).append(", devType: ").append(bluetoothConnection.getDeviceType()).append(", infoType: ").append(deviceInfo.getProductType()).append("\n ").append("device: ");
        sbAppend.append(bluetoothConnection);
        BtLog.logVerbose("DeviceInteractionImpl", sbAppend.toString());
        bluetoothConnection.onConnectionReset();
    }

    /**
     * Sends raw data for a packet and returns the chosen link's handleData result. It returns -11
     * when deviceInfo is null, when no primary link exists, or when the DeviceInfo's product type
     * differs from the packet's. The SPP link is tried first only if the primary link is a
     * GattDevice and the SPP link is ready.
     */
    @Override // app.earphone.DeviceListener
    public final synchronized int onSendData(DeviceInfo deviceInfo, Packet packet, byte[] data, ResultCallback<Void> sendCallback) {
        if (deviceInfo == null) {
            BtLog.logInfo("DeviceInteractionImpl", "sendMessage deviceInfo == null ");
            return -11;
        }
        BluetoothConnection deviceOrCreateDevice = (BluetoothConnection) this.bluetoothDevices.get(deviceInfo.getDeviceAddress());
        try {
            BluetoothConnection bluetoothConnection = (BluetoothConnection) this.sppDevices.get(deviceInfo.getDeviceAddress());
            if (deviceOrCreateDevice instanceof GattDevice) {
                if (bluetoothConnection != null) {
                    if (bluetoothConnection.isConnectionReady()) {
                        // A key goes over SPP when its bits under mask 0x7F00 equal 0x300, or when
                        // its low 15 bits are in CommandTables.overGattCommands. For example, key
                        // 0x8305 masks to 0x0300 and is routed, whatever its top bit.
                        int command = packet.key;
                        // these commands are routed over the SPP-over-GATT link
                        if ((command & 32512) == 768 || CommandTables.overGattCommands.contains(command & 32767)) {
                            BtLog.logDebug("DeviceInteractionImpl", "m_spp_le.sendMessage.overGattDevice, mIsConnected: " + bluetoothConnection.isConnectionReady() + ", overGattDevice " + bluetoothConnection + ", dataLen " + (data != null ? data.length : 0));
                            return bluetoothConnection.handleData(data, sendCallback);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception on the SPP path is logged, and the packet falls through to the primary
            // link instead of failing.
            BtLog.logError("DeviceInteractionImpl", "sendMessage, error: ", e);
        }
        if (deviceOrCreateDevice != null) {
            // The packet's product type must equal the device's; otherwise nothing is sent and -11
            // is returned.
            if (deviceInfo.getProductType() != packet.productType) {
                BtLog.logVerbose("DeviceInteractionImpl", "m_bt_le.sendMessage productType not match, connected: " + deviceOrCreateDevice.isConnectionReady() + ", productType " + packet.productType + ", cmd = 0x" + Integer.toHexString(packet.getKey()) + ", device " + deviceOrCreateDevice);
                return -11;
            }
            if (LogUtil2.isDebugEnabled()) {
                BtLog.logDebug("DeviceInteractionImpl", "m_bt_le.sendMessage, connected: " + deviceOrCreateDevice.isConnectionReady() + ", productType " + packet.productType + ", cmd = 0x" + Integer.toHexString(packet.getKey()) + ", device " + deviceOrCreateDevice);
            }
            return deviceOrCreateDevice.handleData(data, sendCallback);
        }
        return -11;
    }

    /**
     * Logs, then calls onConnect on the registered primary link for the address if one exists;
     * nothing is created here, so an unregistered address is only logged.
     */
    @Override // app.earphone.DeviceListener
    public final synchronized void onDeviceConnected(DeviceInfo deviceInfo) {
        BluetoothConnection bluetoothConnection = (BluetoothConnection) this.bluetoothDevices.get(deviceInfo.getDeviceAddress());
        StringBuilder sb = new StringBuilder("m_bt_le.disconnectDevice, addr: ");
        String deviceAddress = deviceInfo.getDeviceAddress();
        sb.append(LogUtil2.maskAddress(deviceAddress));
        sb.append(", devType: ");
        sb.append(bluetoothConnection != null ? Integer.valueOf(bluetoothConnection.getDeviceType()) : null);
        sb.append(", infoType: ");
        sb.append(deviceInfo.getProductType());
        sb.append("\n device: ");
        sb.append(bluetoothConnection);
        BtLog.logVerbose("DeviceInteractionImpl", sb.toString());
        if (bluetoothConnection != null) {
            bluetoothConnection.onConnect();
        }
    }

    /**
     * Returns 3 when no primary link is registered or its type differs from the DeviceInfo's
     * product type; otherwise returns the link's connectionState read under its stateLock.
     */
    @Override // app.earphone.DeviceListener
    public final int getDeviceState(DeviceInfo deviceInfo) {
        int connectionState;
        synchronized (this) {
            BluetoothConnection bluetoothConnection = (BluetoothConnection) this.bluetoothDevices.get(deviceInfo.getDeviceAddress());
            if (bluetoothConnection == null || deviceInfo.getProductType() != bluetoothConnection.getDeviceType()) {
                return 3;
            }
            synchronized (bluetoothConnection.stateLock) {
                connectionState = bluetoothConnection.connectionState;
            }
        }
        return connectionState;
    }

    /**
     * Unregisters and releases the primary link for the address. onDeviceConnected runs first, so
     * an existing link gets onConnect before it is detached from the callback and released.
     * Setting the DeviceInfo's state to 3 matches what getDeviceState reports once the entry is
     * gone.
     */
    public final synchronized void removeDevice(DeviceInfo deviceInfo) {
        onDeviceConnected(deviceInfo);
        BluetoothConnection bluetoothConnection = (BluetoothConnection) this.bluetoothDevices.get(deviceInfo.getDeviceAddress());
        if (bluetoothConnection != null) {
            this.bluetoothDevices.remove(deviceInfo.getDeviceAddress());
            bluetoothConnection.listeners.remove(this.callback);
            bluetoothConnection.release();
            deviceInfo.setDeviceConnectState(3);
        }
    }

    /**
     * Builds an unregistered link by product type: 101 gives a BrClientDevice, 102 a GattDevice,
     * and any other type null, which is logged and returned as is. The caller stores the link and
     * attaches the callback.
     */
    public final BluetoothConnection createDevice(DeviceInfo deviceInfo) {
        BluetoothConnection brClientDevice;
        int productType = deviceInfo.getProductType();
        Context context = this.mContext;
        if (productType == 101) {
            brClientDevice = new BrClientDevice(context, deviceInfo);
        } else {
            brClientDevice = productType == 102 ? new GattDevice(context, deviceInfo) : null;
        }
        StringBuilder sb = new StringBuilder("m_bt_le.createDevice, addr: ");
        String deviceAddress = deviceInfo.getDeviceAddress();
        sb.append(LogUtil2.maskAddress(deviceAddress));
        sb.append(", name: ");
        sb.append(LogUtil2.maskName(deviceInfo.getDeviceName()));
        sb.append(", infoType: ");
        sb.append(deviceInfo.getProductType());
        sb.append("\n ");
        sb.append("device: ");
        sb.append(brClientDevice);
        BtLog.logVerbose("DeviceInteractionImpl", sb.toString());
        return brClientDevice;
    }

    /**
     * Removes and releases the SPP link for the address; if none is registered, it only logs. The
     * callback is detached before release, so the link's own events during shutdown are not
     * forwarded. With needCallback, listeners instead get one message 103 with argument 1002,
     * which ListenerHandler reports as state 3.
     */
    public final void disconnectImmediately(String address, boolean needCallback) {
        HashMap hashMap = this.sppDevices;
        BluetoothConnection bluetoothConnection = (BluetoothConnection) hashMap.get(address);
        StringBuilder sb = new StringBuilder("m_spp_le.disconnectImmediately, addr: ");
        BtLog.logVerbose("DeviceInteractionImpl", sb.append(LogUtil2.maskAddress(address)).append(", needCallback: ").append(needCallback).append(", overGattDevice: ").append(bluetoothConnection).toString());
        if (bluetoothConnection != null) {
            hashMap.remove(address);
            bluetoothConnection.listeners.remove(this.callback);
            bluetoothConnection.release();
            if (needCallback) {
                Message message = Message.obtain();
                message.what = 103;
                message.obj = bluetoothConnection;
                message.arg1 = 1002;
                this.handler.sendMessage(message);
            }
        }
    }
}
