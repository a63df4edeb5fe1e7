package com.oplus.melody.btsdk.multidevice;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.util.Pair;
import android.util.SparseArray;

import app.async.EventBus;
import app.audio.ToneUpgradeProcessor;
import app.debug.messages.SetManager;
import app.bluetooth.device.DeviceInteractionImpl;
import app.bluetooth.data.BluetoothReceiveDataBox;
import app.bluetooth.state.BluetoothStateRegistry;
import app.device2.BtLog;
import app.earphone.BluetoothConnection;
import app.earphone.PayloadMapper;
import app.headset.HeadsetSession;
import app.receive.ReceivedCallback;
import app.upgrade.UpgradeProgressMonitor;
import app.upgrade.UpgradeManager;
import app.upgrade.UpgradeStateMonitor;
import app.audio.ConnectStateTask;

import bluetooth.packet.PacketSplicer;

import com.oplus.melody.btsdk.api.data.BatteryInfo;
import com.oplus.melody.btsdk.api.data.BluetoothReceiveData;
import com.oplus.melody.btsdk.api.data.CompactnessDetectionInfo;
import com.oplus.melody.btsdk.api.data.HearingEnhanceFreqPacket;
import com.oplus.melody.btsdk.api.data.HearingEnhanceFreqPacketInfo;
import com.oplus.melody.btsdk.api.data.HearingEnhancementEarScanResult;
import com.oplus.melody.btsdk.api.data.HearingEnhancementInfo;
import com.oplus.melody.btsdk.api.data.CurrentNoiseModeInfo;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.data.FeatureSwitchInfo;
import com.oplus.melody.btsdk.api.data.ZenModeFileInformation;
import com.oplus.melody.btsdk.api.data.EqInfo;
import com.oplus.melody.btsdk.api.data.MultiConnectInformations;
import com.oplus.melody.btsdk.api.data.EqualizerModeInfo;
import com.oplus.melody.btsdk.api.data.GameSoundInfo;
import com.oplus.melody.btsdk.api.data.IntelligentNoiseModeInfo;
import com.oplus.melody.btsdk.api.data.NoiseReductionInfo;
import com.oplus.melody.btsdk.api.data.TriangleInfo;
import com.oplus.melody.btsdk.protocol.commands.TapLevelSettingInfo;
import app.equalizer.BassValue;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.btsdk.protocol.commands.CommandRouter;
import com.oplus.melody.btsdk.protocol.commands.ConnectionCommands;
import com.oplus.melody.btsdk.protocol.commands.HeadsetCommandContext;
import com.oplus.melody.btsdk.protocol.commands.ControllerRegistry;
import com.oplus.melody.btsdk.protocol.commands.PollCommandManager;
import com.oplus.melody.btsdk.protocol.commands.SetCommandResponder;

import io.packet.Packet;
import io.packet.PacketFactory;

import device.sdk.FrameListener;
import devicestate.DeviceStateListener;

import melody.btsdk.session.PacketTimeoutProcessor;
import melody.btsdk.session.SdkException;
import melody.btsdk.session.SupportedFeatureCache;

import org.koin.java.KoinJavaComponent;

import transceiver.MessageTransceiver;

import java.util.List;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

/**
 * The headset core: one per process. BtsdkInitManager fills its fields and starts its worker
 * thread; the SPP links of the connected headsets are kept here by address (made by the app's
 * device interaction, which the Koin payload mapper builds), packets go out through each
 * headset's transceiver, received packets are handled on the worker thread, and every event for
 * the app is posted on the EventBus as a BluetoothReceiveDataBox.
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
    /** Runs the firmware upgrades that the app asks for (requests 1008 and 1009). */
    public UpgradeManager upgradeManager;
    public CommandRouter commandRouter;
    public SetCommandResponder setCommandResponder;
    /** Builds and sends the set commands that the app's service requests ask for. */
    public SetManager setManager;
    public PollCommandManager pollCommandManager;
    public ConnectionCommands connectionCommands;
    public HeadsetSession headsetSession;
    public SupportedFeatureCache supportedFeatureCache;
    public PacketTimeoutProcessor packetTimeoutProcessor;
    public HeadsetCommandContext commandContext;
    public boolean profilesReady;

    public final ConnectionManager connectionManager = new ConnectionManager(this);
    /** The device interaction that makes and holds the links; built on the first connect. */
    public DeviceInteractionImpl transport;
    /** The transceiver of each linked headset by address. */
    public final ConcurrentHashMap<String, MessageTransceiver> transceivers = new ConcurrentHashMap<>();

    /** Raw data from a link goes to the transceiver of its headset, which puts the frames together. */
    public final ReceivedCallback receivedCallback = new ReceivedCallback() {
        @Override
        public void onReceived(DeviceInfo deviceInfo, byte[] data) {
            MessageTransceiver transceiver = deviceInfo == null ? null : transceivers.get(deviceInfo.getDeviceAddress());
            if (transceiver != null) {
                transceiver.onDataReceived(data);
            }
        }
    };

    /** Each whole frame is a packet from the headset; it is handled on the worker thread. */
    public final FrameListener frameListener = new FrameListener() {
        @Override
        public void onFrameReceived(DeviceInfo deviceInfo, byte[] data) {
            try {
                Packet packet = new Packet(data);
                handler.obtainMessage(ServiceHandler.MSG_RECEIVE_PACKET, Pair.create(deviceInfo.getDeviceAddress(), packet)).sendToTarget();
            } catch (SdkException e) {
                BtLog.logWarning(TAG, "onFrameReceived: packet too short");
            }
        }
    };

    /**
     * The link state is the headset's connect state, posted as the connection event; a link that
     * is up first asks which commands the headset supports, and the answer starts the rest.
     */
    public final DeviceStateListener linkStateListener = new DeviceStateListener() {
        @Override
        public void onStateChanged(DeviceInfo deviceInfo, int state, int reason, boolean isSystemConnectChange) {
            if (deviceInfo == null) {
                return;
            }
            deviceInfo.setDeviceConnectState(state);
            notifyReceiveData(new BluetoothReceiveData<>(1048592, deviceInfo));
            if (state == 2) {
                String address = deviceInfo.getDeviceAddress();
                sendPacket(address, packetFactory.createPacket(address, 256, PacketFactory.EMPTY_BYTES));
            }
        }
    };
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
            for (String address : this.connectionTracker.a2dpConnected) {
                this.workHandler.sendMessage(this.workHandler.obtainMessage(ServiceHandler.MSG_CONNECT_TO_DEVICE, address));
            }
        }
        this.profilesReady = true;
        BtLog.logInfo(TAG, "onProfilesReady");
    }

    /** The device interaction, made by the app's payload mapper with this service's callbacks. */
    public synchronized DeviceInteractionImpl getTransport() {
        if (this.transport == null) {
            this.transport = KoinJavaComponent.<PayloadMapper>get(PayloadMapper.class).map(this.receivedCallback);
            this.transport.onMessageReceived(this.linkStateListener);
        }
        return this.transport;
    }

    /**
     * Hands the packet to the address's transceiver, which writes it as
     * |key(2, little endian)|type(1)|len(2)|payload| in link frames.
     */
    public void sendPacket(String address, Packet packet) {
        MessageTransceiver transceiver = this.transceivers.get(address);
        if (transceiver == null) {
            BtLog.logWarning(TAG, "sendPacket: no connection for " + packet);
            return;
        }
        transceiver.requestDeviceInfo(transceiver.deviceInfo, packet);
    }

    /**
     * A request from BluetoothService, for the headset of "param_address", handled on the worker
     * thread: the set manager builds the command of each request (1014 the noise reduction mode,
     * 1012 and 1097 a feature switch, 1046 the key functions, 1029 the fit test, 1043 the handhelds
     * query, 1044 a handheld action, the others by its table); 1095 opens the SPP link, 1096 asks
     * for the LE audio info, 1098 gives the device its alias; a firmware upgrade (1008) and its
     * cancel (1009) go to the upgrade manager.
     */
    public void handleServiceRequest(int paramId, Bundle extras) {
        String address = extras.getString("param_address", extras.getString("param_arg_1", ""));
        BtLog.logInfo(TAG, "handleServiceRequest " + paramId);
        if (this.handler == null) {
            return;
        }
        if (handleToneRequest(paramId, extras, address)) {
            return;
        }
        this.handler.post(() -> {
            switch (paramId) {
                case 1012:
                    this.setManager.setFeatureSwitch(extras.getInt("param_feature_id"), extras.getBoolean("param_feature_status"), extras.getBoolean("param_need_get_state"), address);
                    return;
                case 1014:
                    this.setManager.setCurrentNoiseReduction(extras.getParcelable("param_current_noise_mode_info"), address);
                    return;
                case 1075: {
                    // The log collection's debug feature names its earphone itself.
                    com.oplus.melody.btsdk.api.data.DebugFeatureInfo info = (com.oplus.melody.btsdk.api.data.DebugFeatureInfo) extras.get("param_info");
                    this.setManager.sendServiceRequest(paramId, extras, info != null ? info.getAddress() : address);
                    return;
                }
                case 1029:
                    // The fit test: status 1 starts it, 0 stops it.
                    this.setManager.switchCompactnessDetectionStatus(extras.getInt("param_compactness_detection_status"), address);
                    return;
                case 1046:
                    // The buttons' functions: set command 1032 (0x0408).
                    this.setManager.sendCommand(1032, extras.getByteArray("param_key_function_info"), address);
                    return;
                case 1017:
                    this.pollCommandManager.requestCommand290(address);
                    return;
                case 1018:
                    this.setManager.setEqInfo((EqInfo) extras.getSerializable("param_eq_info"), extras.getInt("param_set_eq_action"), address);
                    return;
                case 1008:
                    this.upgradeManager.startUpgrade(extras);
                    return;
                case 1009:
                    this.upgradeManager.cancelUpgrade(address);
                    return;
                case 1043:
                    this.pollCommandManager.requestCommand274(address);
                    return;
                case 1044:
                    this.setManager.setHandheldAction(extras.getInt("param_type"), extras.getString("param_info"), extras.getBoolean("param_value"), address);
                    return;
                case 1095:
                    this.connectionManager.connect(address);
                    return;
                case 1096:
                    app.bluetooth.leaudio.LeAudioDeviceManager.SingletonHolder.INSTANCE.requestLeAudioInfoBroadcast(address);
                    return;
                case 1097:
                    // LE audio is feature switch 31 (as LeAudioDeviceManager sets it).
                    this.setManager.setFeatureSwitch(31, extras.getBoolean("param_arg_2"), false, address);
                    return;
                case 1098:
                    if (this.bluetoothAdapter != null && BluetoothAdapter.checkBluetoothAddress(address)) {
                        this.bluetoothAdapter.getRemoteDevice(address).setAlias(extras.getString("param_arg_2"));
                    }
                    return;
                default:
                    if (!this.setManager.sendServiceRequest(paramId, extras, address)) {
                        BtLog.logWarning(TAG, "handleServiceRequest: no command for " + paramId);
                    }
            }
        });
    }

    /** The tone sender of each headset that was sent a dress's tone. */
    public final ConcurrentHashMap<String, ToneUpgradeProcessor> toneProcessors = new ConcurrentHashMap<>();

    /**
     * The dress requests: a tone upgrade (1008 of type tone) sends the file to the headset, its
     * cancel (1010 of type tone) stops it; 1024 asks the headset for its tone list (0x0121), 1025
     * sets the tone it uses (0x0417, the tone's id, size, CRC32 and name).
     */
    public boolean handleToneRequest(int paramId, Bundle extras, String address) {
        boolean tone = extras.getInt("param_upgrade_type", -1) == ToneUpgradeProcessor.UPGRADE_TYPE_TONE;
        if (paramId == 1008 && tone) {
            java.io.File file = new java.io.File(extras.getString("param_file_path", ""));
            ToneUpgradeProcessor processor = this.toneProcessors.computeIfAbsent(address, key -> new ToneUpgradeProcessor(key, this));
            if (!processor.start(file)) {
                processor.notifyState(ToneUpgradeProcessor.STATE_FINISH, 0, 10);
            }
            return true;
        } else if (paramId == 1010 && tone) {
            ToneUpgradeProcessor processor = this.toneProcessors.get(address);
            if (processor != null) {
                processor.cancel();
            }
            return true;
        } else if (paramId == 1024) {
            this.handler.post(() -> this.pollCommandManager.requestCommand289(address));
            return true;
        } else if (paramId == 1025) {
            com.oplus.melody.btsdk.api.data.ToneFileVertifyInformation info = extras.getParcelable("param_tone_file_information");
            this.handler.post(() -> this.setManager.setTone(info, address));
            return true;
        }
        return false;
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
            // The transceiver frames the packets of the link; the device interaction makes the
            // link for the product type (a BrClientDevice for BR) and starts its connect.
            DeviceInteractionImpl transport = this.service.getTransport();
            MessageTransceiver transceiver = new MessageTransceiver(deviceInfo, transport, new PacketSplicer());
            transceiver.listener = this.service.frameListener;
            this.service.transceivers.put(address, transceiver);
            transport.onDeviceRemoved(deviceInfo);
            this.connections.put(address, (BluetoothConnection) transport.bluetoothDevices.get(address));
        }

        public void disconnect(String address) {
            if (address == null) {
                return;
            }
            BluetoothConnection connection = this.connections.remove(address);
            MessageTransceiver transceiver = this.service.transceivers.remove(address);
            if (connection != null && transceiver != null) {
                this.service.getTransport().removeDevice(transceiver.deviceInfo);
                // The link is down: told as the link state (3, disconnected), as its coming up was.
                this.service.linkStateListener.onStateChanged(transceiver.deviceInfo, STATE_DISCONNECTED, 0, true);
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
     * (re-checks the profiles), message 2 opens the SPP link of the address in obj, message 3 is a
     * packet from a headset (obj: address and packet), message 10 the battery levels that
     * PollCommandManager read from an answer (obj: address and list), message 7 that the headset's
     * capability is known (obj: address; posted as event 1048649 with the device's commands),
     * message 18 the feature switches it read (obj: address and list), message 23 the current noise
     * reduction mode it read (obj: address and info), message 54 the equalizers it read (obj: address
     * and list), message 36 the zen mode file the earphone holds (obj: address and information),
     * message 101 the earbuds' fit test results (obj: address and list), the hearing data it read
     * (26 a detection's filter curves, 27 a hearing enhancement record, 47 an ear scan result, 48 an
     * ear scan's filter curves),
     * message 34 the handhelds the earphone is linked with (obj: the info), and
     * the reports in REPORTS.
     */
    public static final class ServiceHandler extends Handler {
        public static final int MSG_UPDATE = 1;
        public static final int MSG_CONNECT_TO_DEVICE = 2;
        public static final int MSG_RECEIVE_PACKET = 3;
        public static final int MSG_CAPABILITY_READY = 7;
        public static final int MSG_BATTERY_INFO = 10;
        public static final int MSG_FEATURE_SWITCH = 18;
        public static final int MSG_CURRENT_NOISE_MODE = 23;
        public static final int MSG_ZEN_MODE_FILE_INFO = 36;
        public static final int MSG_ALL_EQ_INFO = 54;
        public static final int MSG_FIT_DETECTION = 101;
        public static final int MSG_HEARING_FILTER_DATA = 26;
        public static final int MSG_HEARING_ENHANCEMENT_DATA = 27;
        public static final int MSG_EAR_SCAN_DATA = 47;
        public static final int MSG_EAR_SCAN_FILTER_DATA = 48;
        public static final int MSG_MULTI_CONNECT_INFO = 34;
        /** An answer of the earphone to a diagnostic command (obj: address and DiagnosisJsonDataInfo). */
        public static final int MSG_DIAGNOSIS_DATA = 50;
        /** The event that carries a device's equalizer list (DeviceInfo.getEqInfoList). */
        public static final int EVENT_EQ_INFO_LIST = 1048610;

        /**
         * What each other report of PollCommandManager sets in the headset's device info, by kind
         * (obj: the address and the value; a number comes in arg1 with the address in obj); the
         * device info is then posted as event 1048598, the game sound as 1048673 (the event that
         * the game sound repository reads it from).
         */
        public static final SparseArray<BiConsumer<DeviceInfo, Object>> REPORTS = new SparseArray<>();

        static {
            REPORTS.put(9, (info, value) -> info.setVersionInfo((List) value));
            // What the capability allows: the multi-connection query (274), the equalizer set
            // (1048), the triangle set (1052); arg1 1 for supported.
            REPORTS.put(37, (info, value) -> info.setSupportMultiDeviceConnect((Integer) value == 1));
            REPORTS.put(55, (info, value) -> info.setSupportCustomEq((Integer) value == 1));
            REPORTS.put(58, (info, value) -> info.setSupportTriangle((Integer) value == 1));
            REPORTS.put(11, (info, value) -> info.setKeyFunctionInfo((List) value));
            REPORTS.put(12, (info, value) -> info.setStatusInfo((List) value));
            REPORTS.put(13, (info, value) -> info.setUpgradeInfo((List) value));
            REPORTS.put(14, (info, value) -> info.setMTU((Integer) value));
            REPORTS.put(17, (info, value) -> info.setColorId((Integer) value));
            REPORTS.put(20, (info, value) -> info.setNoiseReductionInfo((NoiseReductionInfo) value));
            REPORTS.put(22, (info, value) -> info.setProductId((Integer) value));
            REPORTS.put(24, (info, value) -> info.setEqualizerModeInfo((EqualizerModeInfo) value));
            REPORTS.put(28, (info, value) -> info.setEarRestoreDataInfoList((List) value));
            REPORTS.put(31, (info, value) -> info.setSwitchNoiseReductionInfo((NoiseReductionInfo) value));
            REPORTS.put(44, (info, value) -> info.setIntelligentNoiseModeInfo((IntelligentNoiseModeInfo) value));
            REPORTS.put(52, (info, value) -> info.setEarTone((List) value));
            REPORTS.put(53, (info, value) -> info.setCodecType((Integer) value));
            REPORTS.put(56, (info, value) -> info.setCodecList((List) value));
            REPORTS.put(57, (info, value) -> info.setBassEngineValue((BassValue) value));
            REPORTS.put(59, (info, value) -> info.setAccountKey((String) value));
            REPORTS.put(61, (info, value) -> info.setTriangleInfo((TriangleInfo) value));
            REPORTS.put(72, (info, value) -> info.setGameSoundInfo((GameSoundInfo) value));
            REPORTS.put(77, (info, value) -> info.setAISummaryType((Integer) value));
            REPORTS.put(86, (info, value) -> {
                info.setTapLevelSettingValue(((TapLevelSettingInfo) value).getSettingValue());
                info.setTapLevelDefaultValue(((TapLevelSettingInfo) value).getDefaultValue());
            });
            REPORTS.put(89, (info, value) -> info.setHeadMotionType((Integer) value));
            REPORTS.put(70, (info, value) -> info.setHeadsetSpatialType((Integer) value));
        }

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
                case MSG_RECEIVE_PACKET: {
                    Pair<String, Packet> received = (Pair<String, Packet>) message.obj;
                    Packet packet = received.second;
                    // Answers to set commands (0x04xx) report their status to the waiting setter;
                    // the others carry what was asked for.
                    ToneUpgradeProcessor toneProcessor = this.service.toneProcessors.get(received.first);
                    if ((packet.key & 0x7fff) == app.audio.ConnectStateTask.KEY_UPGRADE_DATA && toneProcessor != null && toneProcessor.isRunning()) {
                        toneProcessor.dispatchEvent(packet);
                    } else if ((packet.key & 0x7fff) == ConnectStateTask.KEY_UPGRADE_DATA) {
                        // Otherwise the answer to a firmware block goes to the upgrade of its address.
                        this.service.upgradeManager.onUpgradeAnswer(received.first, packet);
                    } else if ((packet.key & 0x7f00) == 0x0400) {
                        this.service.setCommandResponder.dispatchSetResult(received.first, packet, ControllerRegistry.getStatus(packet.payload));
                    } else {
                        this.service.pollCommandManager.handleCommandResponse(received.first, packet);
                    }
                    return;
                }
                case MSG_BATTERY_INFO: {
                    // The earphone's battery report (event 1048588).
                    Pair<String, List<BatteryInfo>> battery = (Pair<String, List<BatteryInfo>>) message.obj;
                    new app.callbacks.DispatchRunnable(this.service, battery.first, battery.second, 0).run();
                    return;
                }
                case MSG_CAPABILITY_READY: {
                    // The commands the headset announced are its capability.
                    String address = (String) message.obj;
                    DeviceInfo deviceInfo = DeviceInfoManager.InstanceHolder.INSTANCE.getDeviceInfo(address);
                    Set<Integer> commands = SupportedFeatureCache.Holder.INSTANCE.capabilityMap.get(address);
                    if (deviceInfo != null && commands != null) {
                        deviceInfo.setCapability(new java.util.ArrayList<>(commands));
                        notifyReceiveData(new BluetoothReceiveData<>(1048649, deviceInfo));
                    }
                    return;
                }
                case MSG_FEATURE_SWITCH: {
                    Pair<String, List<FeatureSwitchInfo>> switches = (Pair<String, List<FeatureSwitchInfo>>) message.obj;
                    DeviceInfo deviceInfo = DeviceInfoManager.InstanceHolder.INSTANCE.getDeviceInfo(switches.first);
                    if (deviceInfo != null) {
                        deviceInfo.setFeatureSwitchInfo(switches.second);
                        // The features the earphone holds join its capability, where the code looks for them by
                        // their number (28 auto volume, 20 voice wake-up: a chosen reading, README).
                        List<Integer> capability = new java.util.ArrayList<>(deviceInfo.getCapability() == null
                                ? java.util.Collections.emptyList() : deviceInfo.getCapability());
                        for (FeatureSwitchInfo info : switches.second) {
                            if (!capability.contains(info.getFeatureType())) {
                                capability.add(info.getFeatureType());
                            }
                        }
                        deviceInfo.setCapability(capability);
                        notifyReceiveData(new BluetoothReceiveData<>(1048601, deviceInfo));
                        notifyReceiveData(new BluetoothReceiveData<>(1048598, deviceInfo));
                        for (FeatureSwitchInfo info : switches.second) {
                            // Feature 15 is zen mode: its status is reported as the zen mode switch.
                            if (info.getFeatureType() == 15) {
                                deviceInfo.setZenModeSwitchStatus(info.getStatus());
                                notifyReceiveData(new BluetoothReceiveData<>(1048627, deviceInfo));
                            }
                        }
                    }
                    return;
                }
                case MSG_CURRENT_NOISE_MODE: {
                    Pair<String, CurrentNoiseModeInfo> noiseMode = (Pair<String, CurrentNoiseModeInfo>) message.obj;
                    DeviceInfo deviceInfo = DeviceInfoManager.InstanceHolder.INSTANCE.getDeviceInfo(noiseMode.first);
                    if (deviceInfo != null) {
                        deviceInfo.setCurrentNoiseModeInfo(noiseMode.second);
                        notifyReceiveData(new BluetoothReceiveData<>(1048598, deviceInfo));
                    }
                    return;
                }
                case MSG_ZEN_MODE_FILE_INFO: {
                    Pair<String, ZenModeFileInformation> fileInfo = (Pair<String, ZenModeFileInformation>) message.obj;
                    notifyReceiveData(new BluetoothReceiveData<>(1048628, fileInfo.second));
                    return;
                }
                case MSG_HEARING_FILTER_DATA:
                case MSG_EAR_SCAN_FILTER_DATA: {
                    // Frequency curves that the earphone finished sending: a detection's filter
                    // data (1048622) or an ear scan's (1048647).
                    Pair<String, List<HearingEnhanceFreqPacket>> packets = (Pair<String, List<HearingEnhanceFreqPacket>>) message.obj;
                    notifyReceiveData(new BluetoothReceiveData<>(message.what == MSG_HEARING_FILTER_DATA ? 1048622 : 1048647, new HearingEnhanceFreqPacketInfo(packets.second)));
                    return;
                }
                case MSG_HEARING_ENHANCEMENT_DATA: {
                    Pair<String, HearingEnhancementInfo> info = (Pair<String, HearingEnhancementInfo>) message.obj;
                    notifyReceiveData(new BluetoothReceiveData<>(1048623, info.second));
                    return;
                }
                case MSG_EAR_SCAN_DATA: {
                    Pair<String, HearingEnhancementEarScanResult> result = (Pair<String, HearingEnhancementEarScanResult>) message.obj;
                    notifyReceiveData(new BluetoothReceiveData<>(1048645, result.second));
                    return;
                }
                case MSG_FIT_DETECTION: {
                    Pair<String, List<CompactnessDetectionInfo>> fit = (Pair<String, List<CompactnessDetectionInfo>>) message.obj;
                    DeviceInfo deviceInfo = DeviceInfoManager.InstanceHolder.INSTANCE.getDeviceInfo(fit.first);
                    if (deviceInfo != null) {
                        deviceInfo.setCompactnessDetectionInfo(fit.second);
                        notifyReceiveData(new BluetoothReceiveData<>(1048620, deviceInfo));
                    }
                    return;
                }
                case MSG_DIAGNOSIS_DATA:
                    notifyReceiveData(new BluetoothReceiveData<>(1048650, ((Pair<String, com.oplus.melody.btsdk.api.data.DiagnosisJsonDataInfo>) message.obj).second));
                    return;
                case MSG_MULTI_CONNECT_INFO:
                    notifyReceiveData(new BluetoothReceiveData<>(1048626, (MultiConnectInformations) message.obj));
                    return;
                case MSG_ALL_EQ_INFO: {
                    Pair<String, List<EqInfo>> eqList = (Pair<String, List<EqInfo>>) message.obj;
                    DeviceInfo deviceInfo = DeviceInfoManager.InstanceHolder.INSTANCE.getDeviceInfo(eqList.first);
                    if (deviceInfo != null) {
                        deviceInfo.setEqInfoList(eqList.second);
                        notifyReceiveData(new BluetoothReceiveData<>(EVENT_EQ_INFO_LIST, deviceInfo));
                    }
                    return;
                }
                default: {
                    BiConsumer<DeviceInfo, Object> report = REPORTS.get(message.what);
                    boolean number = message.obj instanceof String;
                    Pair<String, Object> value = number ? Pair.create((String) message.obj, message.arg1) : message.obj instanceof Pair ? (Pair<String, Object>) message.obj : null;
                    DeviceInfo deviceInfo = value == null ? null : DeviceInfoManager.InstanceHolder.INSTANCE.getDeviceInfo(value.first);
                    if (report == null || deviceInfo == null || value.second == null) {
                        super.handleMessage(message);
                        return;
                    }
                    report.accept(deviceInfo, value.second);
                    notifyReceiveData(new BluetoothReceiveData<>(message.what == 72 ? 1048673 : 1048598, deviceInfo));
                }
            }
        }
    }
}
