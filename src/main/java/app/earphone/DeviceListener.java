/*
 * Callback contract keyed by DeviceInfo for connection-state changes, connect and removal events,
 * and incoming DeviceStateListener messages. It adds two int-returning calls: onSendData takes a
 * packet, its bytes and a completion callback, and getDeviceState reports a state.
 */
package app.earphone;

import devicestate.DeviceStateListener;

import com.oplus.melody.btsdk.api.data.DeviceInfo;

import io.packet.Packet;

import app.bluetooth.spp.ResultCallback;

public interface DeviceListener {
    void onConnectionStateChanged(DeviceInfo deviceInfo, boolean connected);

    void onDeviceConnected(DeviceInfo deviceInfo);

    void onDeviceRemoved(DeviceInfo deviceInfo);

    void onMessageReceived(DeviceStateListener deviceStateListener);

    int onSendData(DeviceInfo deviceInfo, Packet packet, byte[] data, ResultCallback<Void> sendCallback);

    int getDeviceState(DeviceInfo deviceInfo);
}
