package com.oplus.melody.btsdk.multidevice;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

import app.async.EventBus;
import app.bluetooth.data.BluetoothReceiveDataBox;
import app.bluetooth.state.BluetoothStateRegistry;
import app.device2.BtLog;
import app.earphone.BluetoothConnection;
import app.headset.HeadsetSession;
import app.upgrade.UpgradeProgressMonitor;
import app.upgrade.UpgradeStateMonitor;

import bluetooth.client.BrClientDevice;

import com.oplus.melody.btsdk.api.data.BluetoothReceiveData;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.btsdk.protocol.commands.CommandRouter;
import com.oplus.melody.btsdk.protocol.commands.ConnectionCommands;
import com.oplus.melody.btsdk.protocol.commands.HeadsetCommandContext;
import com.oplus.melody.btsdk.protocol.commands.PollCommandManager;
import com.oplus.melody.btsdk.protocol.commands.SetCommandResponder;

import io.packet.Packet;
import io.packet.PacketFactory;

import melody.btsdk.session.PacketTimeoutProcessor;
import melody.btsdk.session.SupportedFeatureCache;

import java.util.Observer;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The headset core: one per process. BtsdkInitManager fills its fields and starts its worker
 * thread; the SPP links of the connected headsets are kept here by address, packets go out
 * through them, and every event for the app is posted on the EventBus as a
 * BluetoothReceiveDataBox.
 */
public final class HeadsetCoreService {
    public static final String TAG = "HeadsetCoreService";

    /** State that getDeviceState reports for an address without a link (as BluetoothConnection starts). */
    public static final int STATE_DISCONNECTED = 3;

    public Context context;
    public BluetoothStateRegistry stateRegistry;
    public DeviceInfoManager deviceInfoManager;
    public BluetoothAdapter bluetoothAdapter;
    public HandlerThread handlerThread;
    public ServiceHandler handler;
    /** The handler that connect requests go to; the service handler once it exists. */
    public Handler workHandler;
    public PacketFactory packetFactory;
    public UpgradeProgressMonitor upgradeProgressMonitor;
    public UpgradeStateMonitor upgradeStateMonitor;
    public CommandRouter commandRouter;
    public SetCommandResponder setCommandResponder;
    public PollCommandManager pollCommandManager;
    public ConnectionCommands connectionCommands;
    public HeadsetSession headsetSession;
    public SupportedFeatureCache supportedFeatureCache;
    public PacketTimeoutProcessor packetTimeoutProcessor;
    public HeadsetCommandContext commandContext;
    public boolean profilesReady;

    public final ConnectionManager connectionManager = new ConnectionManager(this);
    public final ConnectionTracker connectionTracker = new ConnectionTracker(this);

    /** Told when the adapter turns off: every link is dropped. */
    public final BluetoothStateRegistry.StateListener registryListener = new BluetoothStateRegistry.StateListener() {
        @Override
        public void onStateChanged(int state) {
            // 10 is BluetoothAdapter.STATE_OFF
            if (state == BluetoothAdapter.STATE_OFF) {
                connectionManager.disconnectAll();
            }
        }
    };

    /** Told when the profile proxies are ready. */
    public final Runnable registryCallback = new Runnable() {
        @Override
        public void run() {
            onProfilesReady();
        }
    };

    public static final class InstanceHolder {
        public static final HeadsetCoreService INSTANCE = new HeadsetCoreService();
    }

    public static final class SingletonHolder {
        public static final HeadsetCoreService INSTANCE = InstanceHolder.INSTANCE;
    }

    public static final class ServiceConfig {
        /** Message what that asks the worker thread to open the SPP link of an address. */
        public static int directConnectFlag = ServiceHandler.MSG_CONNECT_TO_DEVICE;
    }

    /** Posts one event to every subscriber of BluetoothReceiveDataBox. */
    public static void notifyReceiveData(BluetoothReceiveData<? extends Parcelable> data) {
        EventBus.post(new BluetoothReceiveDataBox(data));
    }

    public static void dispatch(BluetoothReceiveData<? extends Parcelable> data) {
        notifyReceiveData(data);
    }

    public void dispatchData(BluetoothReceiveData<? extends Parcelable> data) {
        notifyReceiveData(data);
    }

    /**
     * Runs each time the profile proxies are ready; the work handler is set once, so repeated
     * calls change nothing more.
     */
    public void onProfilesReady() {
        if (this.workHandler == null && this.handler != null) {
            this.workHandler = this.handler;
        }
        this.profilesReady = true;
        BtLog.logInfo(TAG, "onProfilesReady");
    }

    /**
     * Writes the packet as |key(2, little endian)|type(1)|len(2)|payload| to the address's link.
     */
    public void sendPacket(String address, Packet packet) {
        BluetoothConnection connection = this.connectionManager.connections.get(address);
        if (connection == null) {
            BtLog.logWarning(TAG, "sendPacket: no connection for " + packet);
            return;
        }
        byte[] payload = packet.payload != null ? packet.payload : PacketFactory.EMPTY_BYTES;
        byte[] data = new byte[payload.length + 5];
        data[0] = (byte) (packet.key & 255);
        data[1] = (byte) ((packet.key >> 8) & 255);
        data[2] = (byte) (packet.type & 255);
        data[3] = (byte) (payload.length & 255);
        data[4] = (byte) ((payload.length >> 8) & 255);
        System.arraycopy(payload, 0, data, 5, payload.length);
        connection.handleData(data, null);
    }

    /**
     * A request from BluetoothService: the latest extras of each request id are kept per address
     * ("param_address"), for the command parts to read.
     */
    public final ConcurrentHashMap<String, ConcurrentHashMap<Integer, Bundle>> serviceRequests = new ConcurrentHashMap<>();

    public void handleServiceRequest(int paramId, Bundle extras) {
        String address = extras.getString("param_address", "");
        this.serviceRequests.computeIfAbsent(address, key -> new ConcurrentHashMap<>()).put(paramId, extras);
        BtLog.logInfo(TAG, "handleServiceRequest " + paramId);
    }

    public int getDeviceState(String address) {
        BluetoothConnection connection = this.connectionManager.connections.get(address);
        return connection != null ? connection.connectionState : STATE_DISCONNECTED;
    }

    public void handleDeviceDisconnect(String address) {
        this.connectionTracker.a2dpConnected.remove(address);
        this.connectionManager.disconnect(address);
    }

    /** The SPP links by address. */
    public static final class ConnectionManager {
        public final HeadsetCoreService service;
        public final ConcurrentHashMap<String, BluetoothConnection> connections = new ConcurrentHashMap<>();

        public ConnectionManager(HeadsetCoreService service) {
            this.service = service;
        }

        public void connect(String address) {
            if (address == null || this.connections.containsKey(address)) {
                return;
            }
            DeviceInfoManager infoManager = this.service.deviceInfoManager != null ? this.service.deviceInfoManager : DeviceInfoManager.InstanceHolder.INSTANCE;
            DeviceInfo deviceInfo = infoManager.getDeviceInfo(address);
            if (deviceInfo == null || this.service.context == null) {
                BtLog.logWarning(TAG, "connect: no device info");
                return;
            }
            // The device sets up its command link itself; message 1 on its worker handler
            // connects that link to the device.
            BrClientDevice device = new BrClientDevice(this.service.context, deviceInfo);
            this.connections.put(address, device);
            Handler deviceHandler = device.handler2;
            if (deviceHandler != null) {
                deviceHandler.obtainMessage(1, device.device).sendToTarget();
            }
        }

        public void disconnect(String address) {
            if (address == null) {
                return;
            }
            BluetoothConnection connection = this.connections.remove(address);
            if (connection != null) {
                connection.release();
            }
        }

        public void disconnectAll() {
            for (String address : this.connections.keySet()) {
                disconnect(address);
            }
        }
    }

    /** Addresses whose A2DP is connected; each newly connected one gets its SPP link. */
    public static final class ConnectionTracker {
        public final HeadsetCoreService service;
        public final Set<String> a2dpConnected = ConcurrentHashMap.newKeySet();

        public ConnectionTracker(HeadsetCoreService service) {
            this.service = service;
        }

        public void onA2dpConnected(String address) {
            if (address == null || !this.a2dpConnected.add(address)) {
                return;
            }
            Handler workHandler = this.service.workHandler;
            if (workHandler != null) {
                workHandler.sendMessage(workHandler.obtainMessage(ServiceHandler.MSG_CONNECT_TO_DEVICE, address));
            }
        }
    }

    /**
     * The worker thread's handler: message 1 is an update from an observed connection state
     * (re-checks the profiles), message 2 opens the SPP link of the address in obj.
     */
    public static final class ServiceHandler extends Handler {
        public static final int MSG_UPDATE = 1;
        public static final int MSG_CONNECT_TO_DEVICE = 2;

        public final HeadsetCoreService service;
        public Observer observer;

        public ServiceHandler(HeadsetCoreService service, Looper looper) {
            super(looper);
            this.service = service;
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_UPDATE:
                    this.service.onProfilesReady();
                    return;
                case MSG_CONNECT_TO_DEVICE:
                    this.service.connectionManager.connect((String) message.obj);
                    return;
                default:
                    super.handleMessage(message);
            }
        }
    }
}
