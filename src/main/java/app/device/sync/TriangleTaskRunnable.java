/*
 * Runs a deferred task whose meaning and argument types depend on type, using three object slots
 * and one boolean. Type 0 treats the slots as TriangleUtils, address and TriangleInfo, and asks
 * the device agent to set that address unactive. It does so directly when the agent is bound, or
 * otherwise queues a TriangleInfoTask and starts a bind. Any other type passes the slots to
 * d0_2.d.
 */
package app.device.sync;

import android.text.TextUtils;

import androidx.media3.session.Y_2;
import androidx.media3.session.d0_2;
import androidx.media3.session.f0_2;

import com.oplus.melody.btsdk.api.data.TriangleInfo;
import com.oplus.melody.common.util.LogUtil2;

import app.action.AddressLogSupplier;
import app.tasks.MyDeviceInterfaceAgent;
import app.tasks.StatusLogMessage;
import app.tasks.TriangleInfoTask;

public final class TriangleTaskRunnable implements Runnable {
    /**
     * The slots are cast in run according to type, so callers must pass objects matching the
     * chosen branch or a ClassCastException follows.
     */
    public final Object first;
    public final boolean flag;
    public final Object second;
    public final Object third;
    public final int type;

    public TriangleTaskRunnable(int type, Object first, Object second, Object third, boolean flag) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                TriangleUtils triangleUtils = (TriangleUtils) this.first;
                String address = (String) this.second;
                TriangleInfo triangleInfo = (TriangleInfo) this.third;
                boolean flag = this.flag;
                triangleUtils.getClass();
                // An empty or null address stops the task before the agent is touched.
                if (TextUtils.isEmpty(address)) {
                    LogUtil2.warn("SyncExecutor", "syncSetUnActive address is empty return");
                    return;
                }
                LogUtil2.debug("SyncExecutor", new AddressLogSupplier(address, 3));
                MyDeviceInterfaceAgent deviceAgent = TriangleUtils.getDeviceAgent();
                LogUtil2.debug("MyDeviceInterfaceAgent", new StatusLogMessage(deviceAgent, 2));
                if (deviceAgent.bound) {
                    deviceAgent.scheduleUnbind();
                    deviceAgent.setUnActive(address, triangleInfo, flag);
                    return;
                }
                // The queued task carries the same address, info and flag as the direct
                // setUnActive call, and it is offered before safeBindService is called.
                deviceAgent.commandQueue.offer(new TriangleInfoTask(deviceAgent, address, triangleInfo, flag, 0));
                deviceAgent.safeBindService();
                return;
            default:
                ((d0_2) this.first).d((f0_2) this.second, (Y_2) this.third, this.flag);
                return;
        }
    }
}
