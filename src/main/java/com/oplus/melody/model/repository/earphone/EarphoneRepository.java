package com.oplus.melody.model.repository.earphone;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.bluetooth.BluetoothDevice;
import app.async.BluetoothHelper;
import app.async.LiveDataHelper;
import app.async.MelodyThreads;
import app.async.TimeoutFuture;
import app.bluetooth.leaudio.DispatchSupplier;
import app.bluetooth.receiver.DeviceEventSupplier;
import app.devicecard.DeviceIntentSupplier;
import app.bluetooth3.BluetoothA2dpNative;
import app.bluetooth3.BluetoothHeadsetNative;
import app.bluetooth6.BtServiceHelper;
import com.oplus.melody.common.util.AppContext;
import headset.bluetooth.BluetoothProfileStateManager;
import com.oplus.melody.btsdk.api.data.ToneFileVertifyInformation;
import java.util.concurrent.TimeUnit;
import app.callbacks3.MultiActionConsumer;
import app.control.DeviceCommandSupplier;
import app.bluetooth2.DispatchTask;
import app.device.sync.DeviceTaskSupplier;
import app.melody.guide.SwitchBiFunction;
import com.oplus.melody.common.util.LogUtil2;
import app.bluetooth.BluetoothController;
import app.events2.LatestValueLiveData;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.data.SetCommandStateInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.diagnosis.manual.lightcheck.DiagnosisResultConsumer;
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO;
import com.oplus.melody.model.db.MelodyEquipmentDao;
import com.oplus.melody.model.db.MelodyEquipmentEncryptDao;
import com.oplus.melody.model.db.MelodyEquipmentEntity;
import com.oplus.melody.model.repository.personaldress.ToneFileVerifyInformationDTO;
import app.async.MessengerServerHelper;
import com.oplus.melody.common.util.JsonUtils;
import compat.TriangleCompatUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

/**
 * The earphone repository of the main process: one LiveData of EarphoneDTO per address, the
 * active address, and the futures that wait for a device's answer. Links are made through
 * BluetoothController; the noise reduction mode (sendSetup) and the feature switches are set through the btsdk service. Other
 * commands whose device protocol isn't known here fail with code 501 after
 * TriangleCompatUtils.reportUnsupported(), like the defaults of EarphoneRepository2.
 */
public class EarphoneRepository extends EarphoneRepository2 {
    public final Context context;
    public final Map<String, MutableLiveData<EarphoneDTO>> earphoneLiveDataMap = new ConcurrentHashMap<>();
    /** Per-address connection state objects, read by the connection helpers. */
    public final Map<String, Object> earphoneStates = new ConcurrentHashMap<>();
    /** The name and color that updateDevice gave each address; an earphone that its link hasn't named keeps them. */
    private final Map<String, Object[]> givenDevices = new ConcurrentHashMap<>();
    /** Futures waiting for a device answer, by address; failed when Bluetooth turns off. */
    public final Map<String, CompletableFuture> pendingFutures = new ConcurrentHashMap<>();
    /** Addresses whose refresh is still running. */
    public final Map<String, Object> pendingRefreshes = new ConcurrentHashMap<>();
    /** Futures waiting for a link to come up, by address; failed when the ACL state changes otherwise. */
    public final Map<String, CompletableFuture> pendingConnectFutures = new ConcurrentHashMap<>();
    public final Map<String, Object> deviceStateMap = new ConcurrentHashMap<>();
    public final MutableLiveData<String> refreshedAddress = new MutableLiveData<>();
    public volatile CompletableFuture<EarphoneAddressStatus> pendingCommandFuture;
    /** The futures of requestDeviceInfo, by address. */
    public final Map<String, CompletableFuture> pendingInfoFutures = new ConcurrentHashMap<>();
    /** The device info events of each address (getStateLiveData). */
    public final Map<String, MutableLiveData<EarphoneNoiseEvent>> stateLiveDataMap = new ConcurrentHashMap<>();
    public final LatestValueLiveData<List<CompactnessDetectionInfoDTO>> fitDetectionLiveData = new LatestValueLiveData<>();
    public final MutableLiveData<HeadMotionTryResultDTO> motionTryResultLiveData = new MutableLiveData<>();
    public final MutableLiveData<EarphoneButtonConfig> commandResultLiveData = new MutableLiveData<>();
    public final MutableLiveData<BoxCoverActionDTO> boxCoverLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<EarphoneDTO>> earphoneListLiveData = new MutableLiveData<>();
    public volatile String activeAddress;
    /** The earphones' stored settings; null where the database can't be opened. */
    public final MelodyEquipmentEncryptDao encryptDao = MelodyEquipmentEncryptDao.getInstance();
    public final MelodyEquipmentDao equipmentDao = encryptDao != null ? encryptDao.innerDao : null;

    public EarphoneRepository(Context context) {
        this.context = context;
        LiveDataHelper.observeForeverOnMainThread((LiveData) BluetoothController.getInstance().getReceiveData(), this::onCommandEvent, MelodyThreads.MainThread.notifyQueue);
    }

    /**
     * The device's answers to commands: a set command's result completes the future waiting for
     * its address; the reported feature switches, key functions, account key, noise reduction
     * mode, AI summary type, connection state and capability go into the address's state; the
     * device info event (1048649) answers requestDeviceInfo.
     */
    private void onCommandEvent(Object value) {
        BluetoothReceiveDTO dto = (BluetoothReceiveDTO) value;
        if (dto == null) {
            return;
        }
        if (dto.getEventId() == 1048576 && dto.getData() instanceof SetCommandStateInfo) {
            SetCommandStateInfo info = (SetCommandStateInfo) dto.getData();
            CompletableFuture future = info.getAddress() == null ? null : pendingFutures.remove(info.getAddress());
            if (future != null) {
                future.complete(EarphoneUtils.toAddressStatus(info));
            }
        } else if (dto.getEventId() == 1048598) {
            handleReceive(dto, new EarStatusRefresher(this, dto, 0));
            // The earbuds' in-ear and in-box statuses (report kind 12).
            handleReceive(dto, new EarStatusRefresher(this, dto, 1));
            handleReceive(dto, new DeviceInfoUpdater(4));
            handleReceive(dto, new DeviceInfoUpdater(6));
            // The intelligent noise mode (44), the head motion type (89), the codec type (53).
            handleReceive(dto, new DeviceInfoUpdater(1));
            handleReceive(dto, new DeviceInfoUpdater(2));
            handleReceive(dto, new DeviceInfoUpdater(9));
            // Any kind past 11: the AI summary type.
            handleReceive(dto, new DeviceInfoUpdater(12));
            // The headset's spatial type (report kind 70).
            handleReceive(dto, new com.oplus.melody.diagnosis.manual.covercheck.BoxCoverResultConsumer(9));
            // The firmware versions the earphone reported go into its state (the version row, the firmware check).
            if (dto.getData() instanceof DeviceInfo && ((DeviceInfo) dto.getData()).getVersionInfo() != null) {
                handleReceive(dto, new com.oplus.aiunit.core.DeviceInfoUpdater(7));
            }
            // The codecs the earphone offers (report kind 56), once it reported them.
            if (dto.getData() instanceof DeviceInfo && ((DeviceInfo) dto.getData()).getCodecList() != null) {
                handleReceive(dto, new com.oplus.aiunit.core.DeviceInfoUpdater(6));
            }
            // The tap level setting and its default (report kind 86), when the earphone reported them.
            if (dto.getData() instanceof DeviceInfo && ((DeviceInfo) dto.getData()).getTapLevelSettingValue() != 0) {
                handleReceive(dto, new com.oplus.aiunit.core.DeviceInfoUpdater(11));
            }
            handleReceive(dto, new MultiActionConsumer(3, this, dto));
            onEarToneChanged(dto);
        } else if (dto.getEventId() == 1048620) {
            handleReceive(dto, new ConnectionStateUpdater(this, 1));
        } else if (dto.getEventId() == 1048627) {
            handleReceive(dto, new DeviceInfoUpdater(10));
        } else if (dto.getEventId() == 1048674 && dto.getData() instanceof com.oplus.melody.btsdk.api.data.ButtonEventInfo) {
            // A button used in the control guide mode: the guide pages see it.
            com.oplus.melody.btsdk.api.data.ButtonEventInfo event = (com.oplus.melody.btsdk.api.data.ButtonEventInfo) dto.getData();
            commandResultLiveData.postValue(new EarphoneButtonConfig(event.deviceType, event.action, event.function, event.button));
        } else if (dto.getEventId() == 1048649 && dto.getData() instanceof DeviceInfo) {
            // The earphone answered the device info request: its capability, then the rest.
            onDeviceReport(dto.getEventId(), (DeviceInfo) dto.getData(), dto);
            String address = ((DeviceInfo) dto.getData()).getDeviceAddress();
            EarphoneNoiseEvent event = new EarphoneNoiseEvent();
            if (address != null) {
                obtainStateLiveData(address).postValue(event);
            }
            CompletableFuture future = address == null ? null : pendingInfoFutures.remove(address);
            if (future != null) {
                future.complete(event);
            }
        } else if (dto.getData() instanceof DeviceInfo) {
            onDeviceReport(dto.getEventId(), (DeviceInfo) dto.getData(), dto);
        }
    }

    /** The levels the buds reported (type 1 left, 2 right) are the state's battery statuses. */
    private static void setBatteryStatus(DeviceInfo info, TalbeRix state) {
        List<com.oplus.melody.btsdk.api.data.BatteryInfo> batteries = info.getBatteryInfo();
        for (int i = 0; batteries != null && i < batteries.size(); i++) {
            TalbeRix.BatteryStatus status = new TalbeRix.BatteryStatus();
            status.setBattery(batteries.get(i).mLevel);
            if (batteries.get(i).mDeviceType == 1) {
                state.setLeftBatteryStatus(status);
            } else if (batteries.get(i).mDeviceType == 2) {
                state.setRightBatteryStatus(status);
            }
        }
    }

    /**
     * The link's reports of a device go into the address's state, which its listeners then see: the
     * connection (a connected earphone gets its state and LiveData, and is the active one when none
     * is), the ACL, A2DP and headset profile states, the capabilities, the battery levels (they
     * live in the device info, which the published earphone reads) and the ear status.
     */
    private void onDeviceReport(int eventId, DeviceInfo info, BluetoothReceiveDTO dto) {
        String address = info.getDeviceAddress();
        if (address == null) {
            return;
        }
        switch (eventId) {
            case 1048592:
                if (info.getDeviceConnectState() == 2) {
                    setupDevice(context, address);
                }
                updateDeviceInfo(false, address, info.getDeviceConnectState(), new ConnectStateConsumer(this, address, info));
                if (info.getDeviceConnectState() == 2 && activeAddress == null) {
                    activeAddress = address;
                }
                handleConnected(info, "onConnectChange");
                break;
            case 1048593:
                updateDeviceInfo(true, address, info.getDeviceAclConnectState(), new DiagnosisResultConsumer(10, address));
                break;
            case 1048594:
                updateDeviceInfo(true, address, info.getDeviceHeadsetConnectState(), new ConnectionStateChangeConsumer(address, 2));
                break;
            case 1048595:
                updateDeviceInfo(true, address, info.getDeviceA2dpConnectState(), new ConnectionStateChangeConsumer(address, 1));
                break;
            case 1048649:
            case 1048601:
                // The capability, which the reported feature switches extend.
                handleReceive(dto, new DiagnosisResultConsumer(9, info));
                break;
            case 1048588:
            case 1048589:
                handleReceive(dto, (device, state) -> setBatteryStatus((DeviceInfo) device, (TalbeRix) state));
                break;
            default:
                break;
        }
    }

    /** The zen mode page's name of setFeatureSwitch: sets the earphone's feature switch featureId (15: zen mode). */
    @Override
    public CompletableFuture<EarphoneAddressStatus> setSwitchState(int featureId, boolean enabled, String address) {
        return setFeatureSwitch(featureId, enabled, address);
    }

    private MutableLiveData<EarphoneNoiseEvent> obtainStateLiveData(String address) {
        return stateLiveDataMap.computeIfAbsent(address, key -> new MutableLiveData<>());
    }

    private MutableLiveData<EarphoneDTO> obtainLiveData(String address) {
        return earphoneLiveDataMap.computeIfAbsent(address, key -> new MutableLiveData<>());
    }

    /** Publishes the earphones that have a value, in no particular order. */
    private void publishList() {
        List<EarphoneDTO> list = new ArrayList<>();
        for (MutableLiveData<EarphoneDTO> liveData : earphoneLiveDataMap.values()) {
            EarphoneDTO earphoneDTO = liveData.getValue();
            if (earphoneDTO != null) {
                list.add(earphoneDTO);
            }
        }
        earphoneListLiveData.postValue(list);
    }

    /** Listeners of the address see its current value again after a connection change. */
    public void notifyConnectionChanged(String address) {
        refreshDevice(address);
        publishList();
    }

    public void notifyBoxCoverAction(BoxCoverActionDTO boxCoverActionDTO, String from) {
        boxCoverLiveData.postValue(boxCoverActionDTO);
    }

    /** The earphone that a box cover action belongs to; its listeners see it again. */
    public EarphoneDTO handleBoxCoverAction(String address) {
        if (address == null) {
            return null;
        }
        refreshDevice(address);
        return getDeviceInfo(address);
    }

    public void refreshSetting(String address) {
        refreshDevice(address);
    }

    /**
     * Hands a device report to the consumer with the state held for its address, then lets the
     * address's listeners see the result. Reports for unknown addresses are dropped.
     */
    public void handleReceive(BluetoothReceiveDTO bluetoothReceiveDTO, BiConsumer consumer) {
        Object data = bluetoothReceiveDTO.getData();
        if (!(data instanceof DeviceInfo)) {
            return;
        }
        DeviceInfo deviceInfo = (DeviceInfo) data;
        String address = deviceInfo.getDeviceAddress();
        Object state = address == null ? null : earphoneStates.get(address);
        if (state != null) {
            consumer.accept(deviceInfo, state);
            refreshDevice(address);
        }
    }

    /**
     * Hands [value] to the consumer with the state held for [address]; with [refresh] the
     * address's listeners then see the result. Unknown addresses are left alone.
     */
    public void updateDeviceInfo(boolean refresh, String address, Object value, BiConsumer consumer) {
        Object state = address == null ? null : earphoneStates.get(address);
        if (state == null) {
            return;
        }
        consumer.accept(value, state);
        if (refresh) {
            refreshDevice(address);
        }
    }

    /** Publishes the device's earphone again, by its address. */
    public void refreshDevice(DeviceInfo deviceInfo) {
        refreshDevice(deviceInfo.getDeviceAddress());
    }

    /**
     * The device's link is up: a connect pending for its address completes with the device, and
     * the address's listeners see the change.
     */
    public void handleConnected(DeviceInfo deviceInfo, String from) {
        String address = deviceInfo.getDeviceAddress();
        CompletableFuture future = address == null ? null : pendingConnectFutures.remove(address);
        if (future != null) {
            future.complete(deviceInfo);
        }
        notifyConnectionChanged(address);
    }

    /** Ends the pending refresh of the device's address. */
    public void handlePending(DeviceInfo deviceInfo, String from) {
        String address = deviceInfo.getDeviceAddress();
        if (address != null && pendingRefreshes.remove(address) != null) {
            refreshedAddress.postValue(address);
            refreshDevice(address);
        }
    }

    /** The ear status is already in the address's state; listeners see it again. */
    public void updateEarStatus(DeviceInfo deviceInfo, EarStatusDTO earStatusDTO, boolean z) {
        refreshDevice(deviceInfo.getDeviceAddress());
    }

    public EarphoneDTO getDeviceInfo(String address) {
        return getEarphoneByAddress(address);
    }

    /**
     * Maps a connection state through the given table; a state outside the table stays as it is.
     */
    public static int convertConnectionState(int[] states, int state) {
        return (state >= 0 && state < states.length) ? states[state] : state;
    }

    private static CompletableFuture unsupported() {
        return unsupportedFuture();
    }

    @Override
    public void bindDevice(Context context, String address) {
        setupDevice(context, address);
    }

    @Override
    public void clearCache(String address) {
        removeCache(address);
    }

    @Override
    public void clearDevice(String address) {
        removeDevice(address);
    }

    @Override
    public void connect(String address) {
        BluetoothDevice device = BluetoothHelper.INSTANCE.getRemoteDeviceByAddress(address);
        if (device != null) {
            BluetoothController.getInstance().connect(device);
        }
    }

    @Override
    public void deleteDevice(String address) {
        removeDevice(address);
    }

    @Override
    /** The system drops the earphone's audio profiles (A2DP, headset); the link follows them. */
    public void disconnect(String address) {
        BluetoothDevice device = BluetoothHelper.INSTANCE.getRemoteDeviceByAddress(address);
        BluetoothProfileStateManager profiles = BluetoothProfileStateManager.getInstance(context);
        BluetoothProfile a2dp = profiles.getProfile(2);
        BluetoothProfile headset = profiles.getProfile(1);
        if (device != null && a2dp instanceof BluetoothA2dp) {
            BluetoothA2dpNative.disconnect((BluetoothA2dp) a2dp, device);
        }
        if (device != null && headset instanceof BluetoothHeadset) {
            BluetoothHeadsetNative.disconnect((BluetoothHeadset) headset, device);
        }
    }

    @Override
    public LiveData<List<CompactnessDetectionInfoDTO>> getFitDetectionLiveData() {
        return fitDetectionLiveData;
    }

    @Override
    public LiveData<HeadMotionTryResultDTO> getMotionTryResultLiveData() {
        return motionTryResultLiveData;
    }

    @Override
    public void markDeviceSeen(String str) {
        TriangleCompatUtils.reportUnsupported();
    }

    /** The futures waiting for the tone list of an address. */
    public final Map<String, CompletableFuture<List<EarToneDTO>>> earToneFutures = new ConcurrentHashMap<>();

    /** A tone list the earphone reported goes into its state; a future waiting for it gets it. */
    private void onEarToneChanged(BluetoothReceiveDTO dto) {
        if (!(dto.getData() instanceof DeviceInfo) || ((DeviceInfo) dto.getData()).getEarTone() == null) {
            return;
        }
        handleReceive(dto, new com.oplus.aiunit.core.DeviceInfoUpdater(1));
        String address = ((DeviceInfo) dto.getData()).getDeviceAddress();
        Object state = address == null ? null : earphoneStates.get(address);
        CompletableFuture<List<EarToneDTO>> future = address == null ? null : earToneFutures.remove(address);
        if (future != null && state instanceof TalbeRix) {
            future.complete(((TalbeRix) state).getEarTones());
        }
    }

    /** Asks the earphone for its tones (0x0121); completes with the list it answers. */
    @Override
    public CompletableFuture<List<EarToneDTO>> getEarToneList(String address) {
        CompletableFuture<List<EarToneDTO>> future = new TimeoutFuture<>(5L, TimeUnit.SECONDS);
        earToneFutures.put(address, future);
        Intent intent = BtServiceHelper.createServiceIntent(1024, AppContext.application);
        intent.putExtra("param_address", address);
        BtServiceHelper.sendServiceMessage(AppContext.application, intent);
        return future;
    }

    @Override
    public LiveData<EarphoneButtonConfig> getCommandResultLiveData() {
        return commandResultLiveData;
    }

    /**
     * Asks the earphone to check the tone file it was sent against the id, size and CRC32 and to use
     * that tone (set command 0x0417); completes with its answer.
     */
    @Override
    public CompletableFuture<EarphoneAddressStatus> verifyToneFile(String address, ToneFileVerifyInformationDTO toneFileVerifyInformationDTO) {
        ToneFileVerifyInformationDTO dto = toneFileVerifyInformationDTO;
        CompletableFuture<EarphoneAddressStatus> future = new TimeoutFuture<>(5L, TimeUnit.SECONDS);
        pendingFutures.put(address, future);
        Intent intent = BtServiceHelper.createServiceIntent(1025, AppContext.application);
        intent.putExtra("param_address", address);
        intent.putExtra("param_tone_file_information", new ToneFileVertifyInformation(dto.getId(), dto.getSize(), dto.getCRC32(), dto.getName()));
        BtServiceHelper.sendServiceMessage(AppContext.application, intent);
        return future;
    }

    @Override
    public CompletableFuture sendCommandWithResult(int i, String str) {
        return unsupported();
    }

    @Override
    public void releaseDevice(String address) {
        removeDevice(address);
    }

    @Override
    public void requestPairing(Context context, String str, String str2) {
        TriangleCompatUtils.reportUnsupported();
    }

    @Override
    public void sendCommandParams(int i, String str, String str2, String str3) {
        TriangleCompatUtils.reportUnsupported();
    }

    @Override
    public void sendCommandWithTwoParams(int i, String str, String str2, String str3) {
        TriangleCompatUtils.reportUnsupported();
    }

    @Override
    public void sendPairRequest(Context context, String str, String str2) {
        TriangleCompatUtils.reportUnsupported();
    }

    @Override
    /** A bound earphone gets its LiveData and the state that device reports are applied to. */
    public void setupDevice(Context context, String address) {
        obtainLiveData(address);
        earphoneStates.putIfAbsent(address, new TalbeRix(address));
        refreshDevice(address);
        refreshBondDevices("setupDevice");
        if (encryptDao != null) {
            // The settings stored for the earphone (its row of the equipment table) are published with it.
            CompletableFuture.supplyAsync(() -> encryptDao.query(address), MelodyThreads.QueueNames.worker)
                    .thenAcceptAsync(row -> publishStored(address, row), MelodyThreads.MainThread.mainExecutor);
        }
    }

    /**
     * Sets the stored switches on the earphone's value (on the main thread, so that each later refresh starts from
     * it), then refreshes it, which replaces a value still pending from before.
     */
    private void publishStored(String address, MelodyEquipmentEntity row) {
        EarphoneDTO earphone = obtainLiveData(address).getValue();
        if (row != null && earphone != null) {
            EarphoneDTO changed = earphone.copyWithAccountKey(earphone.getAccountKey());
            changed.setReconnectPopupSwitch(row.getReconnectPopupSwitch());
            changed.setAutoOTASwitch(row.getAutoOTASwitch());
            changed.setChannelSwitchStatus(row.getChannelSwitch());
            obtainLiveData(address).setValue(changed);
            refreshDevice(address);
        }
    }

    /** The earphones that the system holds bonded are marked so; without the permissions, none. */
    public void refreshBondDevices(String from) {
        CompletableFuture.supplyAsync(new com.oplus.melody.btsdk.protocol.commands.CommandSupportSupplier(27))
                .thenAccept(new app.audio.EventConsumer(5, this, from))
                .exceptionally(e -> {
                    LogUtil2.debugLazy("EarphoneRepository", new LogMessageSupplier(from, 0));
                    return null;
                });
    }

    @Override
    public void dispatchCommand(String str) {
        TriangleCompatUtils.reportUnsupported();
    }

    @Override
    public void notifyCommand(int i, String str) {
        TriangleCompatUtils.reportUnsupported();
    }

    @Override
    public void requestAddress(String address) {
        // The detail page's connect button: a user-started connection to this address.
        connect(address);
    }

    @Override
    public void setAddress(String address) {
        setActiveAddress(address);
    }

    /**
     * Sets the value by the earphone's set command: the AI summary type (setAISummaryType,
     * 1061: btsdk request 1082), the volume value (setVolumeValueInfo, 1063: request 1085) or the
     * tap level (0x0433, the set of getTapLevelSettingValue 0x0133: request 1093).
     */
    @Override
    public CompletableFuture setBinaryQuery(int command, int value, String address) {
        switch (command) {
            case 1061:
                return sendWithAnswer(address, new app.firmware.upgrade.CommandSupplier(value, address, 7));
            case 1063:
                return sendWithAnswer(address, new app.firmware.upgrade.CommandSupplier(value, address, 5));
            case 0x0433:
                return sendWithAnswer(address, new app.firmware.upgrade.CommandSupplier(value, address, 6));
            default:
                return unsupported();
        }
    }

    @Override
    public void setCommandState(int i, String str) {
        TriangleCompatUtils.reportUnsupported();
    }

    @Override
    public void setSwitch(String str, boolean z) {
        TriangleCompatUtils.reportUnsupported();
    }

    @Override
    public void stop(String str) {
        TriangleCompatUtils.reportUnsupported();
    }

    @Override
    public void unsetAddress(String address) {
        if (TextUtils.equals(activeAddress, address)) {
            setActiveAddress(null);
        }
    }

    /** The earphone control provider's control mode is the control guide mode. */
    @Override
    public CompletableFuture<EarphoneAddressStatus> setConfigAsync(String address, boolean enabled) {
        return setControlGuideMode(address, enabled);
    }

    /**
     * Puts the earphone in or out of the control guide mode (btsdk request 1100: 1 in, 0 out), in
     * which it reports the user's taps; completes with the earphone's answer.
     */
    @Override
    public CompletableFuture<EarphoneAddressStatus> setControlGuideMode(String address, boolean enabled) {
        return sendWithAnswer(address, new app.touch.ValueSupplier(enabled ? 1 : 0, address, 14));
    }

    /** Sets the headset's spatial type (btsdk request 1042); completes with the earphone's answer. */
    @Override
    public CompletableFuture<EarphoneAddressStatus> queryStatusAsync(int spatialType, String address) {
        return sendWithAnswer(address, new app.touch.ValueSupplier(spatialType, address, 12));
    }

    /** The spatial type where the phone has no spatial audio of its own: the headset's, as queryStatusAsync sets it. */
    @Override
    public <T> CompletableFuture<T> sendOther(int spatialType, String address) {
        return (CompletableFuture<T>) (CompletableFuture) queryStatusAsync(spatialType, address);
    }

    /** Sends the type and the value (btsdk request 1080); completes with the earphone's answer. */
    @Override
    public CompletableFuture<EarphoneAddressStatus> sendPairCommand(int type, int value, String address) {
        return sendWithAnswer(address, new app.events2.DeviceParamSupplier(address, type, value, 3));
    }

    /** LE audio (feature switch 31) on (state 1) or off before a firmware upgrade of an LE audio device. */
    @Override
    public CompletableFuture<EarphoneAddressStatus> switchLeAudio(int i, int state, String address) {
        return setFunction(address, state == 1);
    }

    /**
     * The known earphone of the address is published under its new name (its alias), set on the main thread where the
     * detail page calls it, as keepSetting does.
     */
    @Override
    public void refreshDeviceName(int i, String address, String name, String str3) {
        EarphoneDTO earphone = getEarphoneByAddress(address);
        if (earphone != null && name != null && !name.equals(earphone.getName())) {
            EarphoneDTO changed = earphone.copyWithAccountKey(earphone.getAccountKey());
            changed.setName(name);
            obtainLiveData(address).setValue(changed);
        }
    }

    @Override
    public CompletableFuture<EarphoneAddressStatus> setBooleanConfigAsync(String str, boolean z) {
        return unsupported();
    }

    @Override
    public CompletableFuture<EarphoneAddressStatus> setBoxConfig(String str, boolean z) {
        return unsupported();
    }

    @Override
    public CompletableFuture<EarphoneAddressStatus> setByteConfig(String str, byte b) {
        return unsupported();
    }

    @Override
    public CompletableFuture<EarphoneAddressStatus> getCapabilityStatus(String str) {
        return unsupported();
    }

    @Override
    public CompletableFuture sendBoolCommand(int i, boolean z, String str) {
        return unsupported();
    }

    @Override
    public CompletableFuture sendDressCommand(int i, Context context, String str, ArrayList arrayList) {
        return unsupported();
    }

    @Override
    public CompletableFuture sendSetCommand(int i, int i2, String str) {
        return unsupported();
    }

    /**
     * Enters or leaves find mode, in which the connected earbuds ring; a command still waiting for
     * the address is cancelled first. Completes with the earphone's answer.
     */
    @Override
    public CompletableFuture<EarphoneAddressStatus> setFindMode(String address, boolean enabled) {
        return (CompletableFuture<EarphoneAddressStatus>) pendingFutures.compute(address, new SwitchBiFunction(1, new DeviceTaskSupplier(address, enabled)));
    }

    /**
     * Sets the automatic firmware update switch of the earphone (1 on, 0 off): it is kept in the
     * earphone's stored settings and published with the earphone; completes once it is stored.
     */
    @Override
    public CompletableFuture<EarphoneAddressStatus> setUpgradeSwitchState(int state, String address) {
        LogUtil2.debugLazy("EarphoneRepository", new DeviceCommandSupplier(state, address, 6));
        return keepSetting(address, changed -> changed.setAutoOTASwitch(state), new DispatchTask(this, state, address, 7));
    }

    /**
     * Swaps the left and right channels of the earphone (1) or not (0): kept per address in the
     * earphone's stored settings (EquipmentEncryptTask) and published with the earphone.
     */
    @Override
    public CompletableFuture<EarphoneAddressStatus> setChannelSwitch(int state, String address) {
        LogUtil2.debugLazy("EarphoneRepository", new app.touch.ValueSupplier(state, address, 9));
        return keepSetting(address, changed -> changed.setChannelSwitchStatus(state), new EquipmentEncryptTask(this, address, state));
    }

    /**
     * Whether the app shows its pop-up when the earphone reconnects (1) or not (0): kept per address in the
     * earphone's stored settings and published with the earphone.
     */
    @Override
    public CompletableFuture<EarphoneAddressStatus> setReconnectPopupSwitch(int state, String address) {
        LogUtil2.debugLazy("EarphoneRepository", new app.touch.ValueSupplier(state, address, 10));
        return keepSetting(address, changed -> changed.setReconnectPopupSwitch(state), () -> encryptDao.updateReconnectPopup(state, address));
    }

    /**
     * A setting kept on the phone for the earphone of the address: published with the earphone at once (set by
     * the setter on a copy, on the main thread where its switches call it, so that each later refresh starts from it;
     * a posted value was replaced by a refresh posted before it was delivered), and stored by the task; completes
     * once it is stored.
     */
    private CompletableFuture<EarphoneAddressStatus> keepSetting(String address, java.util.function.Consumer<EarphoneDTO> setter, Runnable store) {
        EarphoneDTO earphone = getEarphoneByAddress(address);
        if (earphone != null) {
            EarphoneDTO changed = earphone.copyWithAccountKey(earphone.getAccountKey());
            setter.accept(changed);
            obtainLiveData(address).setValue(changed);
        }
        if (encryptDao == null) {
            return CompletableFuture.completedFuture(new EarphoneAddressStatus(address, 0));
        }
        return CompletableFuture.runAsync(store, MelodyThreads.QueueNames.worker)
                .thenApply(done -> new EarphoneAddressStatus(address, 0));
    }

    @Override
    /** Sets the noise reduction mode (its protocol index); completes with the earphone's answer. */
    public CompletableFuture<EarphoneAddressStatus> sendSetup(int mode, String address) {
        return sendWithAnswer(address, new DeviceCommandSupplier(mode, address, 13));
    }

    /** Turns feature switch featureId on or off; completes with the earphone's answer. */
    @Override
    public CompletableFuture<EarphoneAddressStatus> setFeatureSwitch(int featureId, boolean enabled, String address) {
        return sendWithAnswer(address, new CommandWithTimeoutSupplier(address, enabled, featureId, false));
    }

    /** The other switch setters turn feature switch featureId on or off the same way. */
    @Override
    public CompletableFuture<EarphoneAddressStatus> setSwitchStatus(int featureId, boolean enabled, String address) {
        return setFeatureSwitch(featureId, enabled, address);
    }

    @Override
    public CompletableFuture<EarphoneAddressStatus> setFunctionSwitch(int featureId, boolean enabled, String address) {
        return setFeatureSwitch(featureId, enabled, address);
    }

    @Override
    public CompletableFuture<EarphoneAddressStatus> setSafeRemindEnable(int featureId, boolean enabled, String address) {
        return setFeatureSwitch(featureId, enabled, address);
    }

    @Override
    public CompletableFuture<EarphoneAddressStatus> setSleepDetectionStatus(int featureId, boolean enabled, String address) {
        return setFeatureSwitch(featureId, enabled, address);
    }

    @Override
    public CompletableFuture<EarphoneAddressStatus> setVoiceCommandEnable(int featureId, boolean enabled, String address) {
        return setFeatureSwitch(featureId, enabled, address);
    }

    /**
     * The voice assistant's wake-up on the earphone: feature switch 20, which the earphone reports as its voice
     * assist status, on for status 1; with needGetState the earphone's switch is asked for again. z: the phone's assistant
     * page in use (V3).
     */
    @Override
    public CompletableFuture<EarphoneAddressStatus> setVoiceAssistStatus(String address, boolean z, int status, boolean needGetState) {
        return sendWithAnswer(address, new CommandWithTimeoutSupplier(address, status == 1, 20, needGetState));
    }

    /** The earphone's wake-up follows the assistant's (its status), as setVoiceAssistStatus sets it. */
    @Override
    public CompletableFuture<EarphoneAddressStatus> syncVoiceWakeState(String address, boolean z, int status, boolean needGetState) {
        return setVoiceAssistStatus(address, z, status, needGetState);
    }

    @Override
    public CompletableFuture<EarphoneAddressStatus> setAlveRixStatus(int featureId, boolean enabled, String address) {
        return setFeatureSwitch(featureId, enabled, address);
    }

    @Override
    public CompletableFuture<EarphoneAddressStatus> setHeadMotionEnable(int featureId, boolean enabled, String address) {
        return setFeatureSwitch(featureId, enabled, address);
    }

    /** Turns LE audio (feature switch 31, as LeAudioDeviceManager sets it) on or off. */
    @Override
    public CompletableFuture<EarphoneAddressStatus> setFunction(String address, boolean enabled) {
        return setFeatureSwitch(31, enabled, address);
    }

    /** Turns feature switch featureId on or off; with needGetState the earphone's switches are asked for again. */
    @Override
    public CompletableFuture<EarphoneAddressStatus> setGameModeMainEnable(String address, boolean enabled, int featureId, boolean needGetState) {
        return sendWithAnswer(address, new CommandWithTimeoutSupplier(address, enabled, featureId, needGetState));
    }

    /** The noise reduction mode (its protocol index), as sendSetup sets it. */
    @Override
    public CompletableFuture<EarphoneAddressStatus> switchNoiseReductionMode(int mode, String address) {
        return sendSetup(mode, address);
    }

    @Override
    public CompletableFuture<EarphoneAddressStatus> setCurrentNoiseReduction(int mode, String address) {
        return sendSetup(mode, address);
    }

    /**
     * Binds (action 1, with the key) or unbinds (action 2) the account key on the earphone
     * (request 1070); completes with the earphone's answer.
     */
    @Override
    public CompletableFuture<CommandResult> setAccountKey(int action, String address, String accountKey) {
        CompletableFuture<EarphoneAddressStatus> future = sendWithAnswer(address, new DispatchSupplier(action, address, accountKey, 7));
        return future.thenApply(status -> new CommandResult(status.getAddress(), status.getSetCommandStatus()));
    }

    @Override
    public CompletableFuture<CommandResult> sendTripleCommand(int action, String address, String accountKey) {
        return setAccountKey(action, address, accountKey);
    }

    /**
     * Sets the functions of the given buttons (the given btsdk request): a count, then four bytes an entry
     * (device type, button, action, function), as the earphone reports them.
     */
    @Override
    public CompletableFuture<EarphoneAddressStatus> setKeyFunctions(int request, Context context, String address, List list) {
        byte[] data = new byte[list.size() * 4 + 1];
        data[0] = (byte) list.size();
        for (int n = 0; n < list.size(); n++) {
            KeyFunctionInfoDTO info = (KeyFunctionInfoDTO) list.get(n);
            data[n * 4 + 1] = (byte) info.getDeviceType();
            data[n * 4 + 2] = (byte) info.getDeviceButton();
            data[n * 4 + 3] = (byte) info.getButtonAction();
            data[n * 4 + 4] = (byte) info.getFunction();
        }
        Intent intent = BtServiceHelper.createServiceIntent(request, context).putExtra("param_address", address).putExtra("param_key_function_info", data);
        return sendWithAnswer(address, () -> {
            BtServiceHelper.sendServiceMessage(context, intent);
            return new TimeoutFuture<>(5L, TimeUnit.SECONDS);
        });
    }

    /** The earphone of the address becomes known with the given name and color (its state is set up). */
    @Override
    public void updateDevice(int colorId, String address, String name, String str3) {
        givenDevices.put(address, new Object[]{name, colorId});
        setupDevice(context, address);
    }

    /** The addresses of the earphones the repository holds that are bonded. */
    @Override
    public List<String> getBondedDeviceIds() {
        List<String> ids = new ArrayList<>();
        for (String address : earphoneLiveDataMap.keySet()) {
            BluetoothDevice device = BluetoothHelper.INSTANCE.getRemoteDeviceByAddress(address);
            if (BluetoothHelper.INSTANCE.getBondState(device) == BluetoothDevice.BOND_BONDED) {
                ids.add(address);
            }
        }
        return ids;
    }

    /** The addresses of the earphones the repository holds that are connected (the backup plugin's devices). */
    @Override
    public List<String> getConnectedAddresses() {
        List<String> addresses = new ArrayList<>();
        for (String address : earphoneLiveDataMap.keySet()) {
            if (isEarphoneConnected(address)) {
                addresses.add(address);
            }
        }
        return addresses;
    }

    /** Stores a restored earphone's settings as they were stored (the entity's address is the stored, encrypted one). */
    @Override
    public void updateDatabaseEntity(MelodyEquipmentEntity melodyEquipmentEntity) {
        if (equipmentDao != null) {
            equipmentDao.insertAll(java.util.Collections.singletonList(melodyEquipmentEntity));
        }
    }

    /** The earphone of the address becomes the one the user works with. */
    @Override
    public void selectDevice(Context context, String address, String str2) {
        setupDevice(context, address);
        setActiveAddress(address);
    }

    /** Sends the command that the supplier sends; the future it gives completes with the earphone's answer. */
    private CompletableFuture sendWithAnswer(String address, java.util.function.Supplier command) {
        CompletableFuture future = (CompletableFuture) command.get();
        pendingFutures.put(address, future);
        return future;
    }

    /** The address whose fit test runs; stopFitDetection stops it there. */
    public volatile String fitDetectionAddress;

    /** Starts the fit test on the earphone (btsdk request 1029, status 1); the earbuds' results come as event 1048620. */
    @Override
    public void startFitDetection(String address) {
        fitDetectionAddress = address;
        sendFitDetectionStatus(address, 1);
    }

    @Override
    public void stopFitDetection() {
        String address = fitDetectionAddress;
        fitDetectionAddress = null;
        if (address != null) {
            sendFitDetectionStatus(address, 0);
        }
    }

    private void sendFitDetectionStatus(String address, int status) {
        android.content.Intent intent = app.bluetooth6.BtServiceHelper.createServiceIntent(1029, context);
        intent.putExtra("param_address", address);
        intent.putExtra("param_compactness_detection_status", status);
        app.bluetooth6.BtServiceHelper.sendServiceMessage(context, intent);
    }

    @Override
    public CompletableFuture setBooleanCommandAsync(int featureId, boolean enabled, String address) {
        return setFeatureSwitch(featureId, enabled, address);
    }

    @Override
    public CompletableFuture setBooleanCommand(int featureId, boolean enabled, String address) {
        return setFeatureSwitch(featureId, enabled, address);
    }

    /** The high audio codec type, the hi-res switch and the capability (btsdk request 1064). */
    @Override
    public CompletableFuture setCommandAsync(int codecType, int hiResSwitch, int capability, String address) {
        return sendWithAnswer(address, new DeviceEventSupplier(codecType, hiResSwitch, capability, address, 1));
    }

    /**
     * Asks the earphone for its device info again (btsdk request 1007: the capability query, whose
     * answer starts the other queries); completes when its capability has come back.
     */
    @Override
    public CompletableFuture<EarphoneNoiseEvent> requestDeviceInfo(String address) {
        CompletableFuture<EarphoneNoiseEvent> future = new TimeoutFuture<>(5L, TimeUnit.SECONDS);
        pendingInfoFutures.put(address, future);
        Application application = AppContext.application;
        BtServiceHelper.sendServiceMessage(application, BtServiceHelper.createServiceIntent(1007, application).putExtra("param_address", address));
        return future;
    }

    @Override
    public void reset() {
        release();
    }

    @Override
    public void start() {
        TriangleCompatUtils.reportUnsupported();
    }

    @Override
    public void init() {
        TriangleCompatUtils.reportUnsupported();
    }

    @Override
    public void startService(String str) {
        TriangleCompatUtils.reportUnsupported();
    }

    @Override
    public CompletableFuture sendBoxCommand(int i, String str) {
        return unsupported();
    }

    @Override
    public CompletableFuture sendCommand(int i, String str) {
        return unsupported();
    }

    /** The bass engine's range (rangeStart to rangeEnd) and level (btsdk request 1066); completes with the earphone's answer. */
    @Override
    public CompletableFuture sendCommandWithFlags(int rangeStart, int rangeEnd, int level, String address) {
        CompletableFuture<EarphoneAddressStatus> future = sendWithAnswer(address, new DeviceEventSupplier(rangeStart, rangeEnd, level, address, 2));
        return future.thenApply(status -> new CommandResult(status.getAddress(), status.getSetCommandStatus()));
    }

    /** The game function in its state (btsdk request 1074). */
    @Override
    public CompletableFuture<EarphoneAddressStatus> setGameStatus(int function, int state, String address) {
        return sendWithAnswer(address, new DeviceIntentSupplier(function, state, address, 2));
    }

    /** The translation app's status and type (btsdk request 1086). */
    @Override
    public CompletableFuture<EarphoneAddressStatus> sendIntPairCommand(int status, int type, String address) {
        return sendWithAnswer(address, new DeviceIntentSupplier(status, type, address, 4));
    }

    @Override
    public CompletableFuture sendIntCommand(int i, String str) {
        return unsupported();
    }

    @Override
    public CompletableFuture sendStringCommand(int i, String str) {
        return unsupported();
    }

    @Override
    public CompletableFuture sendQueryCommand(int i, String str) {
        return unsupported();
    }

    @Override
    public CompletableFuture sendModeCommand(int i, String str) {
        return unsupported();
    }

    @Override
    public CompletableFuture sendValueCommand(int i, String str) {
        return unsupported();
    }

    @Override
    public CompletableFuture sendStatusCommand(int i, String str) {
        return unsupported();
    }

    @Override
    public CompletableFuture sendActionCommand(int i, String str) {
        return unsupported();
    }

    @Override
    public CompletableFuture sendTwoValueCommand(int i, int i2, String str) {
        return unsupported();
    }

    @Override
    public CompletableFuture sendStringParamCommand(int i, String str, String str2) {
        return unsupported();
    }

    @Override
    public void sync() {
        publishList();
    }

    @Override
    public void refreshAll() {
        publishList();
    }

    @Override
    public LiveData<EarphoneDTO> getCurrentEarphoneLiveData() {
        return activeEarphoneLiveData;
    }

    @Override
    public BoxCoverActionDTO getBoxCover() {
        return boxCoverLiveData.getValue();
    }

    @Override
    public EarphoneDTO getCurrentDevice() {
        return getEarphoneByAddress(activeAddress);
    }

    /** The earphone of an address, as getEarphoneByAddress finds it. */
    public EarphoneDTO lookup(String address) {
        return getEarphoneByAddress(address);
    }

    @Override
    public EarphoneDTO getEarphoneByAddress(String address) {
        if (address == null) {
            return null;
        }
        MutableLiveData<EarphoneDTO> liveData = earphoneLiveDataMap.get(address);
        return liveData == null ? null : liveData.getValue();
    }

    @Override
    public HeadsetRssiDetectionDTO getRssiDetection(String str) {
        TriangleCompatUtils.reportUnsupported();
        return null;
    }

    @Override
    public LiveData<EarphoneDTO> getActiveEarphone() {
        return activeEarphoneLiveData;
    }

    @Override
    public LiveData<BoxCoverActionDTO> getBoxCoverLiveData() {
        return boxCoverLiveData;
    }

    @Override
    public LiveData<EarphoneDTO> getConnectedEarphone() {
        return activeEarphoneLiveData;
    }

    @Override
    public LiveData<EarphoneDTO> getCurrentEarphone() {
        return activeEarphoneLiveData;
    }

    /** The active earphone, as getActiveEarphone gives it. */
    @Override
    public LiveData<EarphoneDTO> getEarphoneLiveDataAll() {
        return activeEarphoneLiveData;
    }

    @Override
    public LiveData<EarphoneDTO> getTalbeRix() {
        return activeEarphoneLiveData;
    }

    @Override
    public EarphoneDTO getLastEarphone() {
        return getEarphoneByAddress(activeAddress);
    }

    /** The Bluetooth adapter's state (10 off, 13 turning off), as the Bluetooth controller keeps it. */
    @Override
    public LiveData<Integer> getIntLiveData() {
        return BluetoothController.getInstance().getStateData();
    }

    @Override
    public EarphoneDTO getEarphone() {
        return getEarphoneByAddress(activeAddress);
    }

    @Override
    public LiveData<List<EarphoneDTO>> getEarphoneList() {
        return earphoneListLiveData;
    }

    /** The device info events of the address (requestDeviceInfo's answers). */
    @Override
    public LiveData<EarphoneNoiseEvent> getStateLiveData(String address) {
        return obtainStateLiveData(address);
    }

    @Override
    public LiveData<EarphoneDTO> getEarphoneLiveDataByAddress(String address) {
        return obtainLiveData(address);
    }

    @Override
    public void deleteDatabaseRecord(String str) {
        TriangleCompatUtils.reportUnsupported();
    }

    @Override
    public void notifyStatus(int i, String str) {
        TriangleCompatUtils.reportUnsupported();
    }

    @Override
    /**
     * Publishes the earphone of the address again: built from the state held for it, or, without
     * a state, its current value. It is built on the main thread from the value held there when it
     * runs, so that a value set there in between (a setting kept, a new name) stays.
     */
    public void refreshDevice(String address) {
        MutableLiveData<EarphoneDTO> liveData = address == null ? null : earphoneLiveDataMap.get(address);
        if (liveData == null) {
            return;
        }
        MelodyThreads.MainThread.mainHandler.post(() -> {
            Object state = earphoneStates.get(address);
            if (state instanceof TalbeRix) {
                DeviceInfo deviceInfo = DeviceInfoManager.SingletonHolder.INSTANCE.getDeviceInfo(address);
                Object[] given = deviceInfo == null || deviceInfo.getDeviceName() == null ? givenDevices.get(address) : null;
                liveData.setValue(EarphoneDTO.fromState((TalbeRix) state, liveData.getValue(),
                        given != null ? (String) given[0] : deviceInfo != null ? deviceInfo.getDeviceName() : null,
                        given != null ? (Integer) given[1] : deviceInfo != null ? deviceInfo.getColorId() : 0));
            } else if (liveData.getValue() != null) {
                liveData.setValue(liveData.getValue());
            }
        });
    }

    @Override
    public void release() {
        earphoneLiveDataMap.clear();
        earphoneStates.clear();
        publishList();
    }

    /**
     * Drops the request pending for the address. The state that the earphone's reports apply to stays: the discovery
     * pop-up's manager calls this on each connect that it shows no pop-up for, and a new state would hold the linked
     * earphone as not connected.
     */
    @Override
    public void removeCache(String address) {
        pendingFutures.remove(address);
    }

    /**
     * Drops the earphone of the address as it was last published and publishes it again from the
     * state that its reports apply to. The LiveData, its observers and the state stay: the pages
     * that call this (the multi-connect page, and through releaseDevice the detail pages) do so on
     * the earphone they are about to observe, and the screens behind them observe the same LiveData.
     */
    @Override
    public void removeDevice(String address) {
        refreshDevice(address);
        publishList();
    }

    @Override
    public void renameDevice(String str, String str2) {
        TriangleCompatUtils.reportUnsupported();
    }

    @Override
    public void setActiveAddress(String address) {
        activeAddress = address;
        // The active earphone's live data follows the earphone of the address as it changes.
        MelodyThreads.MainThread.mainHandler.post(() -> {
            if (activeSource != null) {
                activeEarphoneLiveData.removeSource(activeSource);
            }
            activeSource = address == null ? null : obtainLiveData(address);
            if (activeSource == null) {
                activeEarphoneLiveData.setValue(null);
            } else {
                activeEarphoneLiveData.addSource(activeSource, activeEarphoneLiveData::setValue);
            }
        });
    }

    /** The live data of the active earphone's address, which activeEarphoneLiveData follows. */
    private LiveData<EarphoneDTO> activeSource;

    /** The earphone's noise reduction report as the app keeps it; null for no report. */
    public static NoiseReductionInfoDTO toNoiseReductionInfoDTO(com.oplus.melody.btsdk.api.data.NoiseReductionInfo info) {
        return info == null ? null : new NoiseReductionInfoDTO(info);
    }

    @Override
    public void setNoiseReductionInfo(Context context, String str, NoiseReductionInfoDTO noiseReductionInfoDTO) {
        TriangleCompatUtils.reportUnsupported();
    }

    @Override
    public void stopTracking(String str) {
        TriangleCompatUtils.reportUnsupported();
    }

    @Override
    public void unbindDevice(String address) {
        removeDevice(address);
    }

    @Override
    public void updateNameAndAddress(String str, String str2) {
        TriangleCompatUtils.reportUnsupported();
    }

    @Override
    public void updateSpeechSwitch(String str, boolean z, int i, boolean z2) {
        TriangleCompatUtils.reportUnsupported();
    }

    @Override
    public CompletableFuture updateSpeechSwitchAsync(String str, boolean z, int i, boolean z2) {
        return unsupported();
    }

    /** The earphones' database is open: the stored settings can be read and written. */
    @Override
    public boolean isDatabaseInitialized() {
        return equipmentDao != null;
    }

    @Override
    public boolean isConnected() {
        return isEarphoneConnected(activeAddress);
    }

    @Override
    public boolean isEarphoneConnected(String address) {
        EarphoneDTO earphoneDTO = getEarphoneByAddress(address);
        return earphoneDTO != null && earphoneDTO.getConnectionState() == BluetoothProfile.STATE_CONNECTED;
    }

    @Override
    public void setEarphoneConnected(String str, boolean z) {
        TriangleCompatUtils.reportUnsupported();
    }

    /**
     * Answers EarphoneRepositoryClientImpl: each code of the 3000 block calls the method of the
     * same name with the arguments the client sent ("arg1", "arg2", ... in order; objects as JSON).
     */
    @Override
    public boolean handleMessage(Message message) {
        Bundle data = message.getData();
        switch (message.what) {
            case 3001:
                bindDevice(context, data.getString("arg1"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3002:
                clearCache(data.getString("arg1"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3003:
                clearDevice(data.getString("arg1"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3004:
                connect(data.getString("arg1"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3005:
                deleteDevice(data.getString("arg1"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3006:
                disconnect(data.getString("arg1"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3007:
                MessengerServerHelper.handleLiveData(message, getFitDetectionLiveData());
                return true;
            case 3008:
                MessengerServerHelper.handleLiveData(message, getMotionTryResultLiveData());
                return true;
            case 3009:
                markDeviceSeen(data.getString("arg1"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3010:
                MessengerServerHelper.handleFuture(message, getEarToneList(data.getString("arg1")));
                return true;
            case 3011:
                MessengerServerHelper.handleLiveData(message, getCommandResultLiveData());
                return true;
            case 3012:
                MessengerServerHelper.handleFuture(message, verifyToneFile(data.getString("arg1"), JsonUtils.fromJson(ToneFileVerifyInformationDTO.class, data.getString("arg2"))));
                return true;
            case 3013:
                MessengerServerHelper.handleFuture(message, sendCommandWithResult(data.getInt("arg1"), data.getString("arg2")));
                return true;
            case 3014:
                releaseDevice(data.getString("arg1"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3015:
                requestPairing(context, data.getString("arg1"), data.getString("arg2"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3016:
                sendCommandParams(data.getInt("arg1"), data.getString("arg2"), data.getString("arg3"), data.getString("arg4"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3017:
                sendCommandWithTwoParams(data.getInt("arg1"), data.getString("arg2"), data.getString("arg3"), data.getString("arg4"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3018:
                sendPairRequest(context, data.getString("arg1"), data.getString("arg2"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3019:
                setupDevice(context, data.getString("arg1"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3020:
                dispatchCommand(data.getString("arg1"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3021:
                notifyCommand(data.getInt("arg1"), data.getString("arg2"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3022:
                requestAddress(data.getString("arg1"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3023:
                setAddress(data.getString("arg1"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3024:
                MessengerServerHelper.handleFuture(message, setBinaryQuery(data.getInt("arg1"), data.getInt("arg2"), data.getString("arg3")));
                return true;
            case 3025:
                setCommandState(data.getInt("arg1"), data.getString("arg2"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3026:
                setSwitch(data.getString("arg1"), data.getBoolean("arg2"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3027:
                stop(data.getString("arg1"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3028:
                unsetAddress(data.getString("arg1"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3029:
                MessengerServerHelper.handleFuture(message, setConfigAsync(data.getString("arg1"), data.getBoolean("arg2")));
                return true;
            case 3030:
                MessengerServerHelper.handleFuture(message, setBooleanConfigAsync(data.getString("arg1"), data.getBoolean("arg2")));
                return true;
            case 3031:
                MessengerServerHelper.handleFuture(message, setBoxConfig(data.getString("arg1"), data.getBoolean("arg2")));
                return true;
            case 3032:
                MessengerServerHelper.handleFuture(message, setByteConfig(data.getString("arg1"), data.getByte("arg2")));
                return true;
            case 3033:
                MessengerServerHelper.handleFuture(message, setFunction(data.getString("arg1"), data.getBoolean("arg2")));
                return true;
            case 3034:
                MessengerServerHelper.handleFuture(message, getCapabilityStatus(data.getString("arg1")));
                return true;
            case 3035:
                MessengerServerHelper.handleFuture(message, sendBoolCommand(data.getInt("arg1"), data.getBoolean("arg2"), data.getString("arg3")));
                return true;
            case 3036:
                MessengerServerHelper.handleFuture(message, sendDressCommand(data.getInt("arg1"), context, data.getString("arg2"), JsonUtils.fromJson(ArrayList.class, data.getString("arg3"))));
                return true;
            case 3038:
                MessengerServerHelper.handleFuture(message, sendSetCommand(data.getInt("arg1"), data.getInt("arg2"), data.getString("arg3")));
                return true;
            case 3039:
                MessengerServerHelper.handleFuture(message, sendSetup(data.getInt("arg1"), data.getString("arg2")));
                return true;
            case 3040:
                MessengerServerHelper.handleFuture(message, setBooleanCommandAsync(data.getInt("arg1"), data.getBoolean("arg2"), data.getString("arg3")));
                return true;
            case 3041:
                MessengerServerHelper.handleFuture(message, setBooleanCommand(data.getInt("arg1"), data.getBoolean("arg2"), data.getString("arg3")));
                return true;
            case 3042:
                MessengerServerHelper.handleFuture(message, setCommandAsync(data.getInt("arg1"), data.getInt("arg2"), data.getInt("arg3"), data.getString("arg4")));
                return true;
            case 3043:
                MessengerServerHelper.handleFuture(message, requestDeviceInfo(data.getString("arg1")));
                return true;
            case 3044:
                reset();
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3045:
                start();
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3046:
                init();
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3047:
                startService(data.getString("arg1"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3048:
                MessengerServerHelper.handleFuture(message, sendBoxCommand(data.getInt("arg1"), data.getString("arg2")));
                return true;
            case 3049:
                MessengerServerHelper.handleFuture(message, sendCommand(data.getInt("arg1"), data.getString("arg2")));
                return true;
            case 3050:
                MessengerServerHelper.handleFuture(message, sendCommandWithFlags(data.getInt("arg1"), data.getInt("arg2"), data.getInt("arg3"), data.getString("arg4")));
                return true;
            case 3051:
                MessengerServerHelper.handleFuture(message, sendIntCommand(data.getInt("arg1"), data.getString("arg2")));
                return true;
            case 3052:
                MessengerServerHelper.handleFuture(message, sendStringCommand(data.getInt("arg1"), data.getString("arg2")));
                return true;
            case 3053:
                MessengerServerHelper.handleFuture(message, sendQueryCommand(data.getInt("arg1"), data.getString("arg2")));
                return true;
            case 3054:
                MessengerServerHelper.handleFuture(message, sendModeCommand(data.getInt("arg1"), data.getString("arg2")));
                return true;
            case 3055:
                MessengerServerHelper.handleFuture(message, sendValueCommand(data.getInt("arg1"), data.getString("arg2")));
                return true;
            case 3056:
                MessengerServerHelper.handleFuture(message, sendStatusCommand(data.getInt("arg1"), data.getString("arg2")));
                return true;
            case 3057:
                MessengerServerHelper.handleFuture(message, sendActionCommand(data.getInt("arg1"), data.getString("arg2")));
                return true;
            case 3058:
                MessengerServerHelper.handleFuture(message, sendTwoValueCommand(data.getInt("arg1"), data.getInt("arg2"), data.getString("arg3")));
                return true;
            case 3059:
                MessengerServerHelper.handleFuture(message, sendStringParamCommand(data.getInt("arg1"), data.getString("arg2"), data.getString("arg3")));
                return true;
            case 3060:
                sync();
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3061:
                refreshAll();
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3062:
                MessengerServerHelper.handleLiveData(message, getCurrentEarphoneLiveData());
                return true;
            case 3067:
                MessengerServerHelper.handleLiveData(message, getActiveEarphone());
                return true;
            case 3068:
                MessengerServerHelper.handleLiveData(message, getBoxCoverLiveData());
                return true;
            case 3069:
                MessengerServerHelper.handleLiveData(message, getConnectedEarphone());
                return true;
            case 3070:
                MessengerServerHelper.handleLiveData(message, getCurrentEarphone());
                return true;
            case 3071:
                MessengerServerHelper.handleLiveData(message, getEarphoneLiveDataAll());
                return true;
            case 3072:
                MessengerServerHelper.handleLiveData(message, getTalbeRix());
                return true;
            case 3074:
                MessengerServerHelper.handleLiveData(message, getIntLiveData());
                return true;
            case 3076:
                MessengerServerHelper.handleLiveData(message, getEarphoneList());
                return true;
            case 3077:
                MessengerServerHelper.handleLiveData(message, getStateLiveData(data.getString("arg1")));
                return true;
            case 3037:
                MessengerServerHelper.handleLiveData(message, getEarphoneLiveDataByAddress(data.getString("macAddress")));
                return true;
            case 3078:
                deleteDatabaseRecord(data.getString("arg1"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3079:
                notifyStatus(data.getInt("arg1"), data.getString("arg2"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3080:
                refreshDevice(data.getString("arg1"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3081:
                release();
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3082:
                removeCache(data.getString("arg1"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3083:
                removeDevice(data.getString("arg1"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3084:
                renameDevice(data.getString("arg1"), data.getString("arg2"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3085:
                setActiveAddress(data.getString("arg1"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3086:
                setNoiseReductionInfo(context, data.getString("arg1"), JsonUtils.fromJson(NoiseReductionInfoDTO.class, data.getString("arg2")));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3087:
                stopTracking(data.getString("arg1"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3088:
                unbindDevice(data.getString("arg1"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3089:
                updateNameAndAddress(data.getString("arg1"), data.getString("arg2"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3090:
                updateSpeechSwitch(data.getString("arg1"), data.getBoolean("arg2"), data.getInt("arg3"), data.getBoolean("arg4"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            case 3091:
                MessengerServerHelper.handleFuture(message, updateSpeechSwitchAsync(data.getString("arg1"), data.getBoolean("arg2"), data.getInt("arg3"), data.getBoolean("arg4")));
                return true;
            case 3094:
                setEarphoneConnected(data.getString("arg1"), data.getBoolean("arg2"));
                MessengerServerHelper.sendReply(message, null);
                return true;
            default:
                return false;
        }
    }

    /** The empty result that a mapping without a value of its own gives. */
    public static final class Holder {
    }
}
