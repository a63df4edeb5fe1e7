package com.oplus.melody.model.repository.multidevicesconnect;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import app.analytics.ObveToReporter;
import app.async.LiveDataHelper;
import app.async.MelodyThreads;
import app.async.MessengerServerHelper;
import app.bluetooth.BluetoothController;
import app.bluetooth6.BtServiceHelper;
import app.earphone3.ApiClient;
import app.events2.LatestValueLiveData;
import app.observer.ChangeDispatcher;
import app.melody.mapper.EarphoneDtoMapper;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.btsdk.api.data.HandheldDeviceInfo;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * The linked-device state of each earphone, as the earphone's multi-connection events report it
 * (ChangeDispatcher 15), and the handheld actions sent to it: the main process's ApiClient. The
 * list is asked for through the btsdk service (request 1043), an action (1044: 1 connect,
 * 2 disconnect, 3 unpair, 4 priority) goes to the earphone as set command 1042 and its future is
 * completed by the earphone's answer.
 */
public class MultiDevicesConnectRepository extends ApiClient {
    /** The set command of the handheld actions; the earphone's answer carries it. */
    public static final int COMMAND_HANDHELD_ACTION = 1042;
    private static final String TAG = "MultiDevicesConnectRepository";

    // Pending set commands, keyed "address_command".
    public final Map<String, Object> commandFutures = new ConcurrentHashMap<>();
    // The latest linked-device state per earphone address.
    public final Map<String, Object> stateLiveDataMap = new ConcurrentHashMap<>();
    // The number of linked devices last stored per earphone address.
    public final Map<String, Object> deviceCountMap = new ConcurrentHashMap<>();
    // One debounced report task per earphone address.
    public final Map<String, Object> reportTasks = new ConcurrentHashMap<>();
    private final Map<String, LatestValueLiveData<HandheldDeviceInfo>> handheldLiveDataMap = new ConcurrentHashMap<>();

    public MultiDevicesConnectRepository() {
        LiveDataHelper.observeForeverOnMainThread((LiveData) BluetoothController.getInstance().getReceiveData(), new ChangeDispatcher(15, this), MelodyThreads.MainThread.notifyQueue);
    }

    @Override
    public LiveData<MultiConnectStateDTO> observeObveToState(String earphoneAddress) {
        return (LiveData<MultiConnectStateDTO>) this.stateLiveDataMap.computeIfAbsent(earphoneAddress, key -> new LatestValueLiveData<MultiConnectStateDTO>());
    }

    /** The state last reported; the earphone is asked again, its answer arrives through observeObveToState. */
    @Override
    public MultiConnectStateDTO getObveToState(String earphoneAddress) {
        MelodyApplication application = (MelodyApplication) AppContext.application;
        EarphoneDtoMapper.startServiceWithExtra(application, 1043, "param_address", earphoneAddress, application);
        return ((LatestValueLiveData<MultiConnectStateDTO>) observeObveToState(earphoneAddress)).getValue();
    }

    @Override
    public LiveData<HandheldDeviceInfo> observeHandheldDeviceInfo(String earphoneAddress, boolean enabled) {
        return getHandheldLiveData(earphoneAddress, enabled);
    }

    /**
     * Sends handheld action index for the handheld at label; completes with the earphone's answer
     * (an EarphoneAddressStatus), or fails after 5 seconds without one. A newer action of the same
     * earphone takes the place of one still waiting.
     */
    @Override
    public CompletableFuture<?> sendSettingAsync(String address, int index, String label, boolean enabled) {
        CompletableFuture<Object> future = new CompletableFuture<Object>().orTimeout(5L, TimeUnit.SECONDS);
        if (TextUtils.isEmpty(address) || label == null || !BluetoothAdapter.checkBluetoothAddress(label)) {
            future.completeExceptionally(new IllegalArgumentException("handheld action " + index + " needs the earphone's and the handheld's addresses"));
            return future;
        }
        this.commandFutures.put(address + "_" + COMMAND_HANDHELD_ACTION, future);
        MelodyApplication application = (MelodyApplication) AppContext.application;
        Intent intent = BtServiceHelper.createServiceIntent(1044, application);
        intent.putExtra("param_address", address);
        intent.putExtra("param_type", index);
        intent.putExtra("param_info", label);
        intent.putExtra("param_value", enabled);
        BtServiceHelper.sendServiceMessage(application, intent);
        return future;
    }

    /** Forgets the earphone: its bond is removed. */
    @Override
    public void unpair(String address) {
        if (BluetoothAdapter.checkBluetoothAddress(address)) {
            BluetoothController.getInstance().removeBond(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
        }
    }

    /** Turns multi-device connection of the earphone on or off (feature 17). */
    @Override
    public void setEarphoneFlag(String earphoneAddress, boolean enabled) {
        EarphoneRepository2.getInstance().setBooleanCommand(17, enabled, earphoneAddress)
                .exceptionally(error -> {
                    LogUtil2.error(TAG, "setEarphoneFlag", (Throwable) error);
                    return null;
                });
    }

    /** Serves the other processes' requests, with the keys EarphoneRepository (app.earphone3) sends. */
    @Override
    public boolean handleMessage(Message message) {
        BaseBundle data = message.getData();
        switch (message.what) {
            case 12001:
                MessengerServerHelper.handleLiveData(message, observeObveToState(data.getString("macAddress")));
                return true;
            case 12002:
                unpair(data.getString("arg1"));
                break;
            case 12003:
                MessengerServerHelper.handleLiveData(message, observeHandheldDeviceInfo(data.getString("macAddress"), data.getBoolean("value")));
                return true;
            case 12004:
                setEarphoneFlag(data.getString("macAddress"), data.getBoolean("value"));
                break;
            case 12005:
                MessengerServerHelper.handleFuture(message, sendSettingAsync(data.getString("macAddress"), data.getInt("arg3"), data.getString("arg2"), data.getBoolean("arg1")));
                return true;
            default:
                return false;
        }
        MessengerServerHelper.sendReply(message, null);
        return true;
    }

    /** The handheld device of the given priority level for the earphone at address. */
    public LatestValueLiveData<HandheldDeviceInfo> getHandheldLiveData(String address, boolean highLevel) {
        return handheldLiveDataMap.computeIfAbsent(address + "_" + highLevel, key -> new LatestValueLiveData<>());
    }

    /** The answer to a set command: its data, or the error it failed with. */
    public static class Result {
        public Object data;
        public Throwable error;
    }

    /**
     * Reports the linked devices of the last state posted for an earphone: one event per named
     * device, each with the number of linked devices.
     */
    public static class ReportTask implements Runnable {
        public String address;
        public MultiConnectStateDTO state;

        @Override
        public void run() {
            MultiConnectStateDTO current = state;
            if (current == null || current.getElements() == null) {
                return;
            }
            EarphoneDTO earphone = EarphoneRepository2.getInstance().getEarphone(address);
            if (earphone == null) {
                return;
            }
            int count = current.getElements().size();
            for (MultiConnectStateDTO.Element element : current.getElements()) {
                if (!TextUtils.isEmpty(element.getDeviceName()) && !TextUtils.isEmpty(element.getAddress())) {
                    ObveToReporter.report(earphone.getProductId(), earphone.getMacAddress(),
                            EarphoneUtils.getVersion(earphone), 1, count, element.getDeviceName(),
                            element.getAddress(), null);
                }
            }
        }
    }
}
