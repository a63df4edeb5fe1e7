/*
 * Forwards an error code to the voice wakeup service and logs the outcome lazily with elapsed
 * time. The result is null when no client agent exists, -1 when it is not bound, and 0 once bound.
 * It stays 0 even when wakeupManager is null or the remote call throws RemoteException, since
 * those cases are only logged. Any other exception is caught and logged as an error, so the task
 * never propagates a failure.
 */
package app.oneshot;

import android.os.RemoteException;
import android.util.Log;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.ovoicemanager.wakeup.service.IVoiceWakeupManager;
import com.oplus.ovoicemanager.wakeup.service.OplusVoiceWakeupManager;
import com.oplus.ovoicemanager.wakeup.service.OVMSClientAgent;

public final class WakeupErrorTask implements Runnable {
    public WakeupErrorTask(int i) {
        this.errorCode = i;
    }

    @Override
    public final void run() {
        try {
            // Taken before the remote call, so the logged cost includes the call itself.
            long currentTimeMillis = System.currentTimeMillis();
            OVMSClientAgent client = WakeupServiceAgent.service;
            int errorCode = this.errorCode;
            Integer result;
            if (client != null) {
                int code;
                if (client.isBound()) {
                    OplusVoiceWakeupManager manager = client.manager;
                    try {
                        IVoiceWakeupManager service = manager.wakeupManager;
                        if (service == null) {
                            Log.e("OVMS-OplusVoiceWakeupManager", "onError failed.");
                        } else {
                            service.onError(errorCode);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // Set after the try block, so a bound client always reports 0 whatever
                    // happened inside it.
                    code = 0;
                } else {
                    code = -1;
                }
                result = code;
            } else {
                result = null;
            }
            LogUtil2.debugLazy("WakeupServiceAgent", new WakeupErrorLogSupplier(errorCode, result, currentTimeMillis));
        } catch (Exception e) {
            LogUtil2.error("WakeupServiceAgent", "onError", e);
        }
    }

    public final int errorCode;
}
