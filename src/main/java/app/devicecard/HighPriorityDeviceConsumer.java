/*
 * Handles two callbacks, selected by the constructor used. Kind 0 forwards an address, a
 * TriangleInfo and a flag to EarphoneService.updateTriangleInfo. Kind 1 checks the reply to a
 * request to set the high-priority handheld device. The reply must be non-null, carry a non-empty
 * address equal to the fragment's deviceAddress, and report status 0. Only then is a DeviceTask
 * with the fragment, flag and address posted to the main-thread handler; every failed check just
 * logs.
 */
package app.devicecard;

import android.text.TextUtils;

import com.oplus.melody.btsdk.api.data.TriangleInfo;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;

import app.async.MelodyThreads;
import app.devicecard2.EarphoneService;
import app.devicecard5.DeviceTask;
import app.multidevice.MultiDeviceFragment;

import java.util.function.Consumer;

public final class HighPriorityDeviceConsumer implements Consumer {
    public final int kind;
    public final String address;
    /**
     * Holds a TriangleInfo for kind 0 and the MultiDeviceFragment for kind 1.
     */
    public final Object info;
    public final boolean flag;

    public HighPriorityDeviceConsumer(String address, TriangleInfo info, boolean flag) {
        this.kind = 0;
        this.address = address;
        this.info = info;
        this.flag = flag;
    }

    public HighPriorityDeviceConsumer(MultiDeviceFragment multiDeviceFragment, boolean flag, String address) {
        this.kind = 1;
        this.info = multiDeviceFragment;
        this.flag = flag;
        this.address = address;
    }

    @Override
    public final void accept(Object obj) {
        int setCommandStatus;
        switch (this.kind) {
            case 0:
                EarphoneService earphoneService = (EarphoneService) obj;
                TriangleInfo triangleInfo = (TriangleInfo) this.info;
                boolean flag = this.flag;
                earphoneService.updateTriangleInfo(this.address, triangleInfo, flag);
                break;
            default:
                // In kind 1 the argument can be null, and that case is logged instead of
                // dereferenced.
                EarphoneAddressStatus earphoneAddressStatus = (EarphoneAddressStatus) obj;
                MultiDeviceFragment multiDeviceFragment = (MultiDeviceFragment) this.info;
                if (earphoneAddressStatus == null) {
                    LogUtil2.warn("MultipleDevicesConnectionFragmentV2", "setHighPriorityHandheldDevice setCommandStateDTO is null!");
                } else if (TextUtils.isEmpty(earphoneAddressStatus.getAddress()) || !earphoneAddressStatus.getAddress().equals(multiDeviceFragment.deviceAddress)) {
                    LogUtil2.warn("MultipleDevicesConnectionFragmentV2", "setHighPriorityHandheldDevice setCommandStateDTO address not match!");
                } else {
                    setCommandStatus = earphoneAddressStatus.getSetCommandStatus();
                    // Status 0 is the only success value. Any other status is logged with its
                    // number, and no task is posted.
                    if (setCommandStatus != 0) {
                        androidx.media3.session.EarphoneFieldFunction.logIntWithTag("setHighPriorityHandheldDevice setCommandStatus = ", setCommandStatus, "MultipleDevicesConnectionFragmentV2");
                    } else {
                        LogUtil2.debug("MultipleDevicesConnectionFragmentV2", "setHighPriorityHandheldDevice setCommandStatus success");
                        // The follow-up work runs later on the main thread, not on the thread that
                        // delivered the status.
                        MelodyThreads.MainThread.mainHandler.post(new DeviceTask(multiDeviceFragment, this.flag, this.address));
                    }
                }
                break;
        }
    }
}
