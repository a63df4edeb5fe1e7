/*
 * Runnable holding an address and a boolean, where the constructor used sets a mode that decides
 * what run does. Mode 0 sets a stored device's auto-switch flag and saves it. Mode 1 starts or
 * stops decoding in a OneshotRepository. Mode 2 pushes a switch state into a MultiDeviceFragment
 * if its screen is still alive.
 */
package app.devicecard5;

import app.devicecard.DeviceStateSupplier;
import app.multidevice.MultiDeviceFragment;
import app.oneshot.OneshotRepository;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.mydevices.sdk.DeviceInfoManager2;
import com.oplus.mydevices.sdk.device.DeviceInfo;

public final class DeviceTask implements Runnable {
    /**
     * Selects the branch in run: 0 for the repository constructor, 1 for the oneshot constructor
     * and 2 for the fragment constructor.
     */
    public final int mode;
    public final boolean flag;
    public final String address;
    public final Object target;

    public DeviceTask(MultiDeviceFragment multiDeviceFragment, boolean z, String str) {
        this.mode = 2;
        this.target = multiDeviceFragment;
        this.flag = z;
        this.address = str;
    }

    public DeviceTask(EarDeviceCardRepository earDeviceCardRepository, String str, boolean z) {
        this.mode = 0;
        this.target = earDeviceCardRepository;
        this.address = str;
        this.flag = z;
    }

    public DeviceTask(String str, OneshotRepository oneshotRepository, boolean z) {
        this.mode = 1;
        this.flag = z;
        this.address = str;
        this.target = oneshotRepository;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                String str = this.address;
                boolean z = this.flag;
                // Unknown addresses are skipped without logging. For a found device, the secondary
                // type is filled before updateDevice so the saved record includes it.
                DeviceInfo findDeviceByMac = DeviceInfoManager2.findDeviceByMac(str);
                if (findDeviceByMac != null) {
                    findDeviceByMac.setAutoSwitch(z);
                    EarDeviceCardRepository.fillDeviceSecondaryType(findDeviceByMac);
                    DeviceInfoManager2.updateDevice(findDeviceByMac);
                    LogUtil2.debugLazy("EarDeviceCardRepository", new DeviceStateSupplier(z, str, 5));
                    return;
                }
                return;
            case 1:
                OneshotRepository oneshotRepository = (OneshotRepository) this.target;
                if (this.flag) {
                    // Entering decode mode needs an address, so a null address turns the start
                    // request into a no-op; stopping needs no address.
                    if (this.address != null) {
                        oneshotRepository.enterDecodeMode(this.address);
                        return;
                    }
                    return;
                } else {
                    oneshotRepository.stopDecode();
                    return;
                }
            case 2:
                MultiDeviceFragment multiDeviceFragment = (MultiDeviceFragment) this.target;
                // Skips the update when the fragment is detached or its activity is gone or
                // finishing, since the task may run after the screen has closed.
                if (multiDeviceFragment.getActivity() == null || multiDeviceFragment.getActivity().isFinishing() || multiDeviceFragment.getActivity().isDestroyed() || !multiDeviceFragment.isAdded()) {
                    return;
                }
                boolean z2 = this.flag;
                multiDeviceFragment.updateSwitchState(this.address, z2);
                return;
            default:
                return;
        }
    }
}
