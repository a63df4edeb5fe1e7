/*
 * Reacts to three kinds of observed data on a MultiDeviceFragment. Mode 0 receives an integer
 * priority-switch state, mode 1 a multi-connect state snapshot, and other modes a low-priority
 * handheld change that may follow a connect request. The last branch consumes the fragment's
 * connectOperateAddress and connectStartTime. It resets connectStartTime once the timing is
 * measured, and clears the address on every path that passes the timing check. Only a change that
 * arrives inside the time window, with both devices found and a usable name, leads to
 * switchDevicePriority.
 */
package app.multidevice;

import app.detail.StatusLogSupplier;
import app.callbacks3.TimingMessageSupplier;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.oplus.melody.btsdk.api.data.HandheldDeviceInfo;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO;

public final class ObveToStateObserver implements Observer {
    public final int mode;
    public final MultiDeviceFragment fragment;

    public ObveToStateObserver(MultiDeviceFragment multiDeviceFragment, int mode) {
        this.mode = mode;
        this.fragment = multiDeviceFragment;
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.mode) {
            case 0: {
                Integer value = (Integer) object;
                MultiDeviceFragment item = this.fragment;
                LogUtil2.debugLazy("MultipleDevicesConnectionFragmentV2", new StatusLogSupplier(value, 3));
                // Only the value 1 turns the switch on; null or any other number turns it off. The
                // priority menu item is then shown only when the feature exists and the switch is
                // on.
                item.prioritySwitch.setChecked(value != null && value.intValue() == 1);
                item.priorityMenuItem.setVisible(item.hasPriorityFeature && item.prioritySwitch.isChecked());
                item.updateMenu();
                return;
            }
            case 1: {
                MultiConnectStateDTO stateDTO = (MultiConnectStateDTO) object;
                MultiDeviceFragment multiDeviceFragment4 = this.fragment;
                multiDeviceFragment4.getClass();
                // A null snapshot or one without an element list is ignored entirely, so
                // createTime is not updated either.
                if (stateDTO != null && stateDTO.getElements() != null) {
                    multiDeviceFragment4.createTime = stateDTO.getCreateTime();
                    multiDeviceFragment4.updateElements(stateDTO.getElements());
                }
                return;
            }
            default: {
                HandheldDeviceInfo handheldDeviceInfo = (HandheldDeviceInfo) object;
                MultiDeviceFragment multiDeviceFragment = this.fragment;
                if (handheldDeviceInfo == null) {
                    LogUtil2.warn("MultipleDevicesConnectionFragmentV2", "onLowPriorityHandheldChanged handheldDeviceInfo is null!");
                    return;
                }
                if (TextUtils.isEmpty(multiDeviceFragment.connectOperateAddress)) {
                    LogUtil2.warn("MultipleDevicesConnectionFragmentV2", "onLowPriorityHandheldChanged mConnectOperateAddress is empty!");
                    return;
                }
                // Elapsed time runs from the connect request to the info's creation time. For
                // example, a start of 10000 and a creation time of 11200 give 1200 ms, which
                // passes the window check below; a gap of 0 or 3000 would not.
                long elapsed = handheldDeviceInfo.getCreateTime() - multiDeviceFragment.connectStartTime;
                LogUtil2.debugLazy("MultipleDevicesConnectionFragmentV2", new TimingMessageSupplier(elapsed, 8));
                // The start time is reset before the window check, so a later change cannot be
                // timed against the same request.
                multiDeviceFragment.connectStartTime = 0L;
                // Only react to a change that follows the connect request within 2.5 seconds.
                if (elapsed <= 0L || elapsed >= 2500L) return;
                // The requested device's element and the element for the handheld in the info must
                // both be found, and the info must report a low-level device. Each failure logs a
                // warning and drops the pending address.
                MultiConnectStateDTO.Element element = multiDeviceFragment.findElement(multiDeviceFragment.connectOperateAddress);
                if (element == null) {
                    LogUtil2.warn("MultipleDevicesConnectionFragmentV2", "onLowPriorityHandheldChanged connectElement is empty!");
                    multiDeviceFragment.connectOperateAddress = null;
                    return;
                }
                if (!handheldDeviceInfo.hasLowLevelDevice()) {
                    LogUtil2.warn("MultipleDevicesConnectionFragmentV2", "onLowPriorityHandheldChanged hasLowLevelDevice is false!");
                    multiDeviceFragment.connectOperateAddress = null;
                    return;
                }
                MultiConnectStateDTO.Element element2 = multiDeviceFragment.findElement(handheldDeviceInfo.getHandheldAddress());
                if (element2 == null) {
                    LogUtil2.warn("MultipleDevicesConnectionFragmentV2", "onLowPriorityHandheldChanged disconnectElement is empty!");
                    multiDeviceFragment.connectOperateAddress = null;
                    return;
                }
                // The shown name falls back to the address when the device name is empty. If both
                // are empty, the switch is abandoned.
                String disconnectName = TextUtils.isEmpty(element2.getDeviceName()) ? element2.getAddress() : element2.getDeviceName();
                if (TextUtils.isEmpty(disconnectName)) {
                    LogUtil2.warn("MultipleDevicesConnectionFragmentV2", "onLowPriorityHandheldChanged disconnectHandheldName is empty!");
                    multiDeviceFragment.connectOperateAddress = null;
                    return;
                }
                // The requested device's element is passed with true, along with the other
                // handheld's display name.
                multiDeviceFragment.switchDevicePriority(element, true, disconnectName);
                multiDeviceFragment.connectOperateAddress = null;
                return;
            }
        }
    }
}
