/*
 * Runs one of two deferred tasks, picked by which constructor was used. Built with a TriangleUtils
 * (type 0), it forwards a headset wear change to the device agent, but only if the host device's
 * features include bit 128. That command runs at once when the agent is bound; otherwise it is
 * queued and a bind is started. Built with a DiscoveryPageController (type 1), it shows or hides
 * the battery group and the detail view for an address.
 */
package app.device.sync;

import android.text.TextUtils;

import com.oplus.melody.app.discovery.DiscoveryDialogActivity;
import com.oplus.melody.app.discovery.DiscoveryPageController;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.mydevices.sdk.device.DeviceInfo;

import cardstate.CardStateBase;
import app.qualifier.AcLog;
import app.tasks.BoxCoverRunnable;
import app.tasks.MyDeviceInterfaceAgent;
import app.tasks.PrivacyStatusMessage;
import visibility.ViewVisibilityUtils;

public final class SyncRunnable implements Runnable {
    /**
     * Holds the TriangleUtils or DiscoveryPageController owner. run casts it according to type, so
     * type and owner must come from the same constructor.
     */
    public final Object first;
    public final String address;
    /**
     * Second boolean: the current in-ear state in type 0, or whether to show the detail view in
     * type 1.
     */
    public final boolean extraFlag;
    /**
     * First boolean: the previous in-ear state in type 0, or whether to display the battery group
     * in type 1.
     */
    public final boolean flag;
    public final int type;

    public SyncRunnable(TriangleUtils triangleUtils, String address, boolean flag, boolean extraFlag) {
        this.type = 0;
        this.first = triangleUtils;
        this.address = address;
        this.flag = flag;
        this.extraFlag = extraFlag;
    }

    public SyncRunnable(DiscoveryPageController discoveryPageController, boolean flag, String address, boolean extraFlag) {
        this.type = 1;
        this.first = discoveryPageController;
        this.flag = flag;
        this.address = address;
        this.extraFlag = extraFlag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int type = this.type;
        String address = this.address;
        boolean flag = this.flag;
        switch (type) {
            case 0:
                TriangleUtils triangleUtils = (TriangleUtils) this.first;
                boolean extraFlag = this.extraFlag;
                triangleUtils.getClass();
                DeviceInfo deviceInfo = TriangleUtils.getDeviceAgent().deviceInfo;
                // An empty address or missing host info ends the task with an error log; the log
                // reports only whether the host info was null.
                if (TextUtils.isEmpty(address) || deviceInfo == null) {
                    String message = "syncHeadsetWear address empty or hostDeviceInfo null:" + (deviceInfo == null) + " return";
                    LogUtil2.error("SyncExecutor", message);
                    return;
                }
                // The result is named supportMute; without this feature bit the task logs and
                // returns without touching the agent.
                boolean supportMute = AcLog.hasFlag(deviceInfo.getFeature(), 128);
                LogUtil2.debug("SyncExecutor", new HeadsetWearLogSupplier(address, flag, extraFlag, supportMute));
                if (supportMute) {
                    MyDeviceInterfaceAgent deviceAgent = TriangleUtils.getDeviceAgent();
                    LogUtil2.debug("MyDeviceInterfaceAgent", new PrivacyStatusMessage(deviceAgent, 1));
                    // When bound, scheduleUnbind is called before the command. When not bound, the
                    // same arguments are wrapped in a BoxCoverRunnable and queued on commandQueue
                    // before safeBindService is called.
                    if (deviceAgent.bound) {
                        deviceAgent.scheduleUnbind();
                        deviceAgent.setHeadsetWear(address, flag, extraFlag);
                        return;
                    } else {
                        deviceAgent.commandQueue.offer(new BoxCoverRunnable(deviceAgent, address, flag, extraFlag));
                        deviceAgent.safeBindService();
                        return;
                    }
                }
                return;
            default:
                DiscoveryPageController discoveryPageController = (DiscoveryPageController) this.first;
                CardStateBase batteryGroup = discoveryPageController.cardState;
                // A missing battery group is only logged, and the detail view below is still
                // updated.
                if (batteryGroup != null) {
                    if (flag) {
                        batteryGroup.display(address);
                    } else {
                        batteryGroup.hide();
                    }
                } else {
                    LogUtil2.warn("DiscoveryViewStateConnectedImpl", "mResDelayDisplayRunnable mBatteryGroup is null");
                }
                boolean showDetail = this.extraFlag;
                DiscoveryDialogActivity discoveryDialogActivity = discoveryPageController.activity;
                if (showDetail) {
                    ViewVisibilityUtils.showWithText(discoveryDialogActivity.mDetailView, address);
                } else {
                    // 8 is View.GONE, so the detail view takes no layout space when it is not
                    // shown.
                    discoveryDialogActivity.mDetailView.setVisibility(8);
                }
                return;
        }
    }
}
