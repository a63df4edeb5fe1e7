package com.oplus.melody.model.repository.multidevicesconnect;

import android.text.TextUtils;

import app.analytics.ObveToReporter;
import app.events2.LatestValueLiveData;

import com.oplus.melody.btsdk.api.data.HandheldDeviceInfo;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The linked-device state of each earphone, as the earphone's multi-connection events report it.
 */
public class MultiDevicesConnectRepository {
    // Pending set commands, keyed "address_command".
    public final Map<String, Object> commandFutures = new ConcurrentHashMap<>();
    // The latest linked-device state per earphone address.
    public final Map<String, Object> stateLiveDataMap = new ConcurrentHashMap<>();
    // The number of linked devices last stored per earphone address.
    public final Map<String, Object> deviceCountMap = new ConcurrentHashMap<>();
    // One debounced report task per earphone address.
    public final Map<String, Object> reportTasks = new ConcurrentHashMap<>();
    private final Map<String, LatestValueLiveData<HandheldDeviceInfo>> handheldLiveDataMap = new ConcurrentHashMap<>();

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
