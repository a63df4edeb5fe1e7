package app.tasks;

import app.devicecard2.SdkServiceBase;

import java.util.function.Consumer;

/**
 * Tells the device service of a change, picked by kind. Kind 0: the device list of the device
 * service has been refreshed, so the sync with the connected devices starts again.
 */
public final class ServiceNotifyConsumer implements Consumer<SdkServiceBase> {
    public final int kind;

    public ServiceNotifyConsumer(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Consumer
    public final void accept(SdkServiceBase service) {
        switch (this.kind) {
            case 0:
                service.onConnectStart();
                return;
            default:
                throw new IllegalArgumentException("ServiceNotifyConsumer kind " + this.kind);
        }
    }
}
