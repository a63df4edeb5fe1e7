package com.oplus.melody.btsdk.protocol.commands;

/**
 * Waits for the response to one set command: SetCommandResponder calls onSuccess when the
 * response status is 0 and onFailure otherwise.
 */
public interface DeviceStateConsumer {
    void onSuccess();

    void onFailure();
}
