/*
 * Answers lazy queries about a MultiDeviceFragment's state, with the query chosen by mode. Modes 0
 * and 2 both check whether the device at the fragment's address supports the "setPriorityDevice"
 * function, and log the result. Mode 1 checks auto-switch link support against the whitelist
 * config matched by the fragment's product id and device type. Any other mode builds a log line
 * that names the device address. Boolean-returning modes and the text-returning mode share one
 * get(), so a caller must know which mode it built to cast the result correctly.
 */
package app.multidevice;

import app.detail.DetailMainRecyclerViewManager;
import app.devicecard4.WhitelistRepository;
import app.hearing2.SessionCallbacks;

import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.ui.component.detail.personalnoise.PersonalNoiseFlagSupplier;

import java.util.function.Supplier;

public final class FragmentStateSupplier implements Supplier {
    public final int mode;
    public final MultiDeviceFragment fragment;

    public FragmentStateSupplier(MultiDeviceFragment multiDeviceFragment, int mode) {
        this.mode = mode;
        this.fragment = multiDeviceFragment;
    }

    @Override
    public final Object get() {
        switch (this.mode) {
            default: {
                StringBuilder tmp = new StringBuilder("showConnectOperateConfirmDiaLog disconnectCurrentDevice:");
                return SessionCallbacks.appendLogTag(this.fragment.deviceAddress, tmp);
            }
            case 0: {
                MultiDeviceFragment multiDeviceFragment = this.fragment;
                // Modes 0 and 2 run identical code, so either value yields the same answer and the
                // same debug log.
                boolean supportSetPriority = MultiDeviceFragment.isFunctionSupported(
                        multiDeviceFragment.deviceAddress, "setPriorityDevice");
                LogUtil2.debugLazy("MultipleDevicesConnectionFragmentV2",
                        new PersonalNoiseFlagSupplier(13, supportSetPriority));
                return supportSetPriority;
            }
            case 1: {
                MultiDeviceFragment multiDeviceFragment = this.fragment;
                // A missing view model, a missing whitelist entry or an entry without a function
                // block each ends in an error log and FALSE rather than an exception. This branch
                // therefore always returns a Boolean.
                if (multiDeviceFragment.viewModel == null) {
                    LogUtil2.error("MultipleDevicesConnectionFragmentV2",
                            "checkAutoSwitchLinkSupport mViewModel is null!");
                    return Boolean.FALSE;
                }
                WhitelistConfigDTO whitelistConfigDTO2 = WhitelistRepository.getInstance().matchConfig(
                        multiDeviceFragment.productId, multiDeviceFragment.deviceType);
                if (whitelistConfigDTO2 == null) {
                    LogUtil2.error("MultipleDevicesConnectionFragmentV2",
                            "checkAutoSwitchLinkSupport configDTO is null!");
                    return Boolean.FALSE;
                }
                if (whitelistConfigDTO2.getFunction() == null) {
                    LogUtil2.error("MultipleDevicesConnectionFragmentV2",
                            "checkAutoSwitchLinkSupport configDTO.function is null!");
                    return Boolean.FALSE;
                }
                MultiDeviceFragment multiDeviceFragment3 = this.fragment;
                // Support is decided from both the whitelist function config and the earphone
                // record fetched through the view model for the fragment's current address.
                EarphoneDTO earphoneDTO = multiDeviceFragment3.viewModel.getEarphone(multiDeviceFragment3.deviceAddress);
                return DetailMainRecyclerViewManager.isAutoSwitchLinkSupported(whitelistConfigDTO2.getFunction(), earphoneDTO);
            }
            case 2: {
                MultiDeviceFragment multiDeviceFragment = this.fragment;
                boolean supportSetPriority = MultiDeviceFragment.isFunctionSupported(
                        multiDeviceFragment.deviceAddress, "setPriorityDevice");
                LogUtil2.debugLazy("MultipleDevicesConnectionFragmentV2",
                        new PersonalNoiseFlagSupplier(13, supportSetPriority));
                return supportSetPriority;
            }
        }
    }
}
