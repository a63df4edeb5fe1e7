/*
 * LiveData observer for MultipleConnectionFragment, with two modes chosen by kind. Kind 0 takes an
 * Integer switch status, sets the switch from it and recomputes the auto-switch preference's
 * visibility. Any other kind stores new CapabilityInfo, refreshes the preference state and derives
 * isLoading from the capability list.
 */
package app.obveto;

import androidx.lifecycle.Observer;

import app.adapter.LogMessageSupplier;
import app.commands.StatusLogSupplier;

import com.oplus.melody.common.util.LogUtil2;

public final class ObveToObserver implements Observer {

    public final int kind;
    public final MultipleConnectionFragment owner;

    public ObveToObserver(MultipleConnectionFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                Integer num = (Integer) obj;
                MultipleConnectionFragment multipleConnectionFragment = this.owner;
                LogUtil2.debugLazy("MultipleConnection", new StatusLogSupplier(num, 3));
                // A null status or any value other than 1, e.g. 0, leaves the switch unchecked.
                multipleConnectionFragment.obveToSwitch.setChecked(num != null && num.intValue() == 1);
                multipleConnectionFragment.autoSwitchPreference.setVisible(multipleConnectionFragment.isInitialized && multipleConnectionFragment.obveToSwitch.isChecked());
                break;
            default:
                CapabilityInfo capabilityInfo = (CapabilityInfo) obj;
                MultipleConnectionFragment multipleConnectionFragment2 = this.owner;
                multipleConnectionFragment2.capabilityInfo = capabilityInfo;
                // The new value is stored and the refresh runs before the null check, so a null
                // capabilityInfo is also stored and refreshed with.
                multipleConnectionFragment2.refreshPreferenceState();
                if (capabilityInfo == null) {
                    LogUtil2.warn("MultipleConnection", "onCapabilityChanged, capabilityInfo is null!");
                    multipleConnectionFragment2.isLoading = false;
                } else {
                    // isLoading becomes true only when the capability list contains 61186.
                    // ObveToPreferenceListener then sends the command directly instead of asking
                    // for confirmation.
                    multipleConnectionFragment2.isLoading = capabilityInfo.getCapability().contains(61186);
                    LogUtil2.debugLazy("MultipleConnection", new LogMessageSupplier(13, multipleConnectionFragment2));
                }
                break;
        }
    }
}
