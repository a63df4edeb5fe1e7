/*
 * A Runnable whose job depends on mode. Mode 0 syncs earphone status through the device agent. If
 * the agent is not bound, it queues a TriangleInfoTask and starts binding. Mode 1 works on a media
 * session and controller, optionally sending a notification-dismissed event, then runs a given
 * Runnable. Any other mode passes its fields to AcChainManager.b.
 */
package app.device.sync;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.media3.session.f0_2;
import androidx.media3.session.i1_2;
import androidx.media3.session.k0_2;

import app.action.AddressMessageSupplier;
import app.tasks.MyDeviceInterfaceAgent;
import app.tasks.StatusLogMessage;
import app.tasks.TriangleInfoTask;
import com.oplus.melody.btsdk.api.data.TriangleInfo;
import com.oplus.melody.common.util.LogUtil2;
import com.platform.usercenter.account.ams.trace.AcChainManager;
import com.platform.usercenter.account.ams.trace.Chain;
import com.platform.usercenter.common.net.AcNetworkBase;

public final class TaskRunnable implements Runnable {
    public final int mode;
    public final Object arg;
    public final boolean flag;
    public final Object extra;
    public final Object owner;

    /**
     * The Object fields are cast by mode. Mode 1 wants a k0_2 owner, an f0_2.d_2 arg and a
     * Runnable extra. Other non-zero modes want a Chain, a Context and an AcNetworkBase.
     */
    public TaskRunnable(int mode, Object owner, Object arg, Object extra, boolean flag) {
        this.mode = mode;
        this.owner = owner;
        this.flag = flag;
        this.arg = arg;
        this.extra = extra;
    }

    /**
     * Mode 0 form: arg is the address and extra is the TriangleInfo.
     */
    public TaskRunnable(TriangleUtils triangleUtils, String address, TriangleInfo triangleInfo, boolean flag) {
        this.mode = 0;
        this.owner = triangleUtils;
        this.arg = address;
        this.extra = triangleInfo;
        this.flag = flag;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Object owner = this.owner;
        Object extra = this.extra;
        boolean flag = this.flag;
        Object arg = this.arg;
        switch (mode) {
            case 0:
                String address = (String) arg;
                TriangleInfo triangleInfo = (TriangleInfo) extra;
                // A null or empty address stops the sync before the agent is touched.
                if (TextUtils.isEmpty(address)) {
                    LogUtil2.warn("SyncExecutor", "syncEarphoneStatus address is empty return");
                    return;
                }
                LogUtil2.debugLazy("SyncExecutor", new AddressMessageSupplier(address, 5));
                MyDeviceInterfaceAgent deviceAgent = TriangleUtils.getDeviceAgent();
                LogUtil2.debugLazy("MyDeviceInterfaceAgent", new StatusLogMessage(deviceAgent, 3));
                if (!deviceAgent.bound) {
                    // Not bound yet: queue the sync and bind first
                    deviceAgent.commandQueue.offer(new TriangleInfoTask(deviceAgent, address, triangleInfo, flag, 1));
                    deviceAgent.safeBindService();
                    return;
                } else {
                    // When already bound, scheduleUnbind is called first, then the status is
                    // synced directly.
                    deviceAgent.scheduleUnbind();
                    deviceAgent.syncEarphoneStatus(address, triangleInfo, flag);
                    return;
                }
            case 1:
                k0_2 session = (k0_2) owner;
                f0_2.d_2 controller = (f0_2.d_2) arg;
                // Only when flag is set does session.x receive an i1_2 built from Bundle.EMPTY and
                // the notification-dismissed key.
                if (flag) {
                    Bundle bundle = Bundle.EMPTY;
                    session.x(controller, new i1_2(bundle, "androidx.media3.session.NOTIFICATION_DISMISSED_EVENT_KEY"), bundle);
                }
                ((Runnable) extra).run();
                // This runs after the extra Runnable, whatever the flag was.
                session.g.b.d(controller);
                return;
            default:
                // Fields are passed through unchanged, with flag second.
                AcChainManager.b((Chain) owner, flag, (Context) arg, (AcNetworkBase) extra);
                return;
        }
    }
}
