/*
 * Runnable with two modes chosen by which constructor is used. The constructor taking
 * (EarphoneDTO, int) gives type 0. That mode builds a Bundle of device name, product id, firmware
 * version and app version, forwards it with the session id to the wakeup service's onRecognition,
 * and logs the outcome lazily. The constructor taking (int, EarphoneDTO) gives type 1. That mode
 * only calls EarphoneControlProvider.reportControlMode with the id and device. In type 0 the
 * result is null without a client agent, -1 when unbound, and 0 once bound, even if wakeupManager
 * is null or the call throws RemoteException. Other exceptions are caught and logged.
 */
package app.oneshot;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.provider.EarphoneControlProvider;
import com.oplus.ovoicemanager.wakeup.service.IVoiceWakeupManager;
import com.oplus.ovoicemanager.wakeup.service.OplusVoiceWakeupManager;
import com.oplus.ovoicemanager.wakeup.service.OVMSClientAgent;

public final class WakeupRecognitionTask implements Runnable {
    public final int type;
    public final EarphoneDTO device;
    public final int sessionId;

    /**
     * The argument order alone selects type 1; swapping arguments switches to the recognition
     * mode.
     */
    public WakeupRecognitionTask(int i, EarphoneDTO deviceInfo) {
        type = 1;
        sessionId = i;
        device = deviceInfo;
    }

    public WakeupRecognitionTask(EarphoneDTO earphoneDTO, int i) {
        type = 0;
        device = earphoneDTO;
        sessionId = i;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                try {
                    // Taken before the bundle is built, so the logged cost covers bundle building
                    // and the remote call.
                    long currentTimeMillis = System.currentTimeMillis();
                    Bundle bundle = new Bundle();
                    EarphoneDTO device = this.device;
                    // With a null device the empty bundle is still sent.
                    if (device != null) {
                        bundle.putString("deviceName", device.getName());
                        bundle.putString("productId", device.getProductId());
                        bundle.putString("firmwareVersion", EarphoneUtils.getFirmwareVersion(device));
                        // The version is loaded once and reused by later runs.
                        if (DeviceUtils.melodyVersion == null) {
                            DeviceUtils.initVersion(AppContext.context);
                        }
                        bundle.putString("melodyVersion", DeviceUtils.melodyVersion);
                    }
                    OVMSClientAgent client = WakeupServiceAgent.service;
                    int sessionId = this.sessionId;
                    Integer result;
                    if (client != null) {
                        int code;
                        if (client.isBound()) {
                            OplusVoiceWakeupManager manager = client.manager;
                            try {
                                IVoiceWakeupManager service = manager.wakeupManager;
                                if (service == null) {
                                    Log.e("OVMS-OplusVoiceWakeupManager", "onRecognition failed.");
                                } else {
                                    service.onRecognition(sessionId, bundle);
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            // Assigned after the try block, so a null service or a RemoteException
                            // still yields 0.
                            code = 0;
                        } else {
                            code = -1;
                        }
                        result = code;
                    } else {
                        result = null;
                    }
                    LogUtil2.debugLazy("WakeupServiceAgent", new RecognitionLogSupplier(sessionId, result, currentTimeMillis));
                    return;
                } catch (Exception e) {
                    LogUtil2.error("WakeupServiceAgent", "onRecognition", e);
                    return;
                }
            default:
                EarphoneControlProvider.reportControlMode(this.sessionId, this.device);
                return;
        }
    }
}
