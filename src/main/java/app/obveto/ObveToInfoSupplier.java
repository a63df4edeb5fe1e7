/*
 * Supplier for MultipleConnectionFragment whose kind selects the result. Kind 0 returns a log line
 * with the fragment's connection state and capability info. Any other kind returns a Boolean
 * telling whether auto-switch link is supported. That check needs the view model, a whitelist
 * entry matching the product id and device name, and that entry's function. If any of them is
 * missing it logs a warning and answers false. Otherwise DetailMainRecyclerViewManager decides
 * from the function and the earphone looked up by the device MAC.
 */
package app.obveto;

import app.detail.DetailMainRecyclerViewManager;
import app.devicecard4.WhitelistRepository;

import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.function.Supplier;

public final class ObveToInfoSupplier implements Supplier {

    public final int kind;
    public final MultipleConnectionFragment owner;

    public ObveToInfoSupplier(MultipleConnectionFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                StringBuilder sb = new StringBuilder("updatePreferenceState, mConnectionState = ");
                MultipleConnectionFragment multipleConnectionFragment = this.owner;
                sb.append(multipleConnectionFragment.connectState);
                sb.append(", mCapabilityInfo = ");
                sb.append(multipleConnectionFragment.capabilityInfo);
                return sb.toString();
            default:
                MultipleConnectionFragment multipleConnectionFragment2 = this.owner;
                Boolean result;
                // The model is checked first because the final branch fetches the earphone from
                // it.
                if (multipleConnectionFragment2.model == null) {
                    LogUtil2.warn("MultipleConnection", "checkAutoSwitchLinkSupport mViewModel is null!");
                    result = Boolean.FALSE;
                } else {
                    // The whitelist match is keyed by product id and device name, not by MAC.
                    WhitelistConfigDTO whitelistConfigDTO = WhitelistRepository.getInstance().matchConfig(multipleConnectionFragment2.productId, multipleConnectionFragment2.deviceName);
                    if (whitelistConfigDTO == null) {
                        LogUtil2.warn("MultipleConnection", "checkAutoSwitchLinkSupport configDTO is null!");
                        result = Boolean.FALSE;
                    } else if (whitelistConfigDTO.getFunction() == null) {
                        LogUtil2.warn("MultipleConnection", "checkAutoSwitchLinkSupport configDTO.function is null!");
                        result = Boolean.FALSE;
                    } else {
                        EarphoneDTO earphone = multipleConnectionFragment2.model.getEarphone(multipleConnectionFragment2.deviceMac);
                        result = DetailMainRecyclerViewManager.isAutoSwitchLinkSupport(whitelistConfigDTO.getFunction(), earphone);
                    }
                }
                return result;
        }
    }
}
