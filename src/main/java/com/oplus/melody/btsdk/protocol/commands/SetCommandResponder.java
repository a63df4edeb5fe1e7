/*
 * Reports the outcome of a set command answered by a headset. dispatchSetResult first broadcasts a
 * SetCommandStateInfo through HeadsetCoreService. It then removes the listener registered under
 * the packet key and calls either onSuccess or onFailure on it. Listeners sit in a concurrent map
 * behind weak references, so a listener that has already been collected is skipped without error.
 */
package com.oplus.melody.btsdk.protocol.commands;

import android.os.Handler;

import com.oplus.melody.btsdk.api.data.BluetoothReceiveData;
import com.oplus.melody.btsdk.api.data.SetCommandStateInfo;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

import io.packet.Packet;
import io.packet.PacketFactory;
import melody.btsdk.session.SupportedFeatureCache;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public final class SetCommandResponder {
    public final Handler handler;
    public final HeadsetCoreService service;
    public final PacketFactory stateManager;
    public final SupportedFeatureCache dataManager;
    /**
     * Keyed by command code, so each code holds at most one waiting listener. The entry is removed
     * when that code's result is dispatched.
     */
    public final ConcurrentHashMap<Integer, WeakReference<DeviceStateConsumer>> listeners;

    public SetCommandResponder(HeadsetCoreService headsetCoreService, Handler handler) {
        this.handler = handler;
        this.service = headsetCoreService;
        this.stateManager = PacketFactory.Holder.INSTANCE;
        this.dataManager = SupportedFeatureCache.Holder.INSTANCE;
        this.listeners = new ConcurrentHashMap<>();
    }

    /**
     * Broadcasts the result of a set command and notifies the listener waiting for that command, if any.
     */
    public final void dispatchSetResult(String address, Packet packet, int setStatus) {
        SetCommandStateInfo setCommandStateInfo = new SetCommandStateInfo();
        setCommandStateInfo.mAddress = address;
        setCommandStateInfo.mSetStatus = setStatus;
        setCommandStateInfo.mResponseCommand = packet.key;
        byte[] payload = packet.payload;
        // The payload is read only when it holds at least two bytes; otherwise mRspValue keeps its
        // default. The second byte carries the response value.
        if (payload != null && payload.length > 1) {
            setCommandStateInfo.mRspValue = payload[1];
        }
        BluetoothReceiveData<SetCommandStateInfo> bluetoothReceiveData = new BluetoothReceiveData<>(1048576, setCommandStateInfo);
        HeadsetCoreService.notifyReceiveData(bluetoothReceiveData);
        // Using remove rather than get means a listener fires at most once, even if a second
        // response with the same key arrives.
        WeakReference<DeviceStateConsumer> reference = this.listeners.remove(Integer.valueOf(packet.getKey()));
        DeviceStateConsumer deviceStateConsumer = reference != null ? reference.get() : null;
        if (deviceStateConsumer != null) {
            // Only a status of exactly 0 counts as success; any other value, including negative
            // ones, counts as failure.
            if (setStatus == 0) {
                deviceStateConsumer.onSuccess();
            } else {
                deviceStateConsumer.onFailure();
            }
        }
    }
}
