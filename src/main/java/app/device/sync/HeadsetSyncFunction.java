/*
 * Turns a MyDeviceInterfaceAgent into a future that runs BindAccountTask asynchronously. The
 * address, name, earphone record, connection state, source and event types and screen state are
 * fixed at construction. The agent's status is logged before the task is started.
 */
package app.device.sync;

import app.tasks.BindAccountTask;
import app.tasks.MyDeviceInterfaceAgent;
import app.tasks.StatusLogMessage;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class HeadsetSyncFunction implements Function {
    public final String address;
    public final boolean connected;
    public final EarphoneDTO earphoneDto;
    public final int eventType;
    public final String deviceName;
    public final boolean screenOn;
    public final int sourceType;

    public HeadsetSyncFunction(String address, String deviceName, EarphoneDTO earphoneDTO, boolean connected, int sourceType, int eventType, boolean screenOn) {
        this.address = address;
        this.deviceName = deviceName;
        this.earphoneDto = earphoneDTO;
        this.connected = connected;
        this.sourceType = sourceType;
        this.eventType = eventType;
        this.screenOn = screenOn;
    }

    @Override
    public final Object apply(Object obj) {
        MyDeviceInterfaceAgent myDeviceInterfaceAgent = (MyDeviceInterfaceAgent) obj;
        // Logging is lazy; StatusLogMessage mode 0 reads the agent only if debug output is on.
        LogUtil2.debugLazy("MyDeviceInterfaceAgent", new StatusLogMessage(myDeviceInterfaceAgent, 0));
        // supplyAsync without an executor runs the task on the common ForkJoinPool. The future
        // completes with whatever BindAccountTask supplies. The seven values are passed in the
        // same order the constructor took them.
        return CompletableFuture.supplyAsync(new BindAccountTask(myDeviceInterfaceAgent, this.address, this.deviceName, this.earphoneDto, this.connected, this.sourceType, this.eventType, this.screenOn));
    }
}
