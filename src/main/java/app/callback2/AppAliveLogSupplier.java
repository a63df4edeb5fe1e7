package app.callback2;

import java.util.function.Supplier;

import app.tasks.MyDeviceInterfaceAgent;

/**
 * Builds a log message about a MyDevices alive broadcast only when get() is called; kind picks the
 * template.
 */
public final class AppAliveLogSupplier implements Supplier {
    public final MyDeviceInterfaceAgent.AliveStateReceiver receiver;
    public final int flag;
    public final int kind;

    public AppAliveLogSupplier(MyDeviceInterfaceAgent.AliveStateReceiver receiver, int flag, int kind) {
        this.receiver = receiver;
        this.flag = flag;
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        // Kind 1, the only one: the flag of ACTION_NOTIFY_APP_ALIVE and whether a bind waits for it.
        return "mReceiver ACTION_NOTIFY_APP_ALIVE flag = " + this.flag
                + ", mCanTryBindServiceWhenMyDeviceAlive = " + this.receiver.outer.binding;
    }
}
