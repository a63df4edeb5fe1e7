/*
 * Observes live data for the voice assist screen and applies each change to the fragment's
 * preferences, with kind picking which stream it handles. Kind 0 takes a connection state integer
 * and enables the connection preference only at value 2. Any other kind takes a VoiceAssistState
 * and syncs the main switch. Where the address supports it, that kind also syncs the incoming call
 * switch, and then it may send a tracking event.
 */
package voiceassist;

import androidx.lifecycle.Observer;
import androidx.preference.TwoStatePreference;

import app.feature.FeatureType;
import app.soundcategory.LogMessageSupplier;
import app.util.SharedUtils;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment;
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistItem;

public final class VoiceAssistObserver implements Observer {
    public final int kind;
    public final VoiceAssistFragment fragment;

    public VoiceAssistObserver(VoiceAssistFragment voiceAssistFragment, int kind) {
        this.kind = kind;
        this.fragment = voiceAssistFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int kind = this.kind;
        final VoiceAssistFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                Integer num = (Integer) obj;
                // Any value other than 2, such as 0 or 1, disables the preference.
                fragment.connectionStatePreference.setEnabled(num.intValue() == 2);
                return;
            default:
                VoiceAssistState voiceAssistState = (VoiceAssistState) obj;
                LogUtil2.debug("VoiceAssistFragment", new LogMessageSupplier(14, voiceAssistState));
                // If the switch has not been created yet, nothing is synced and no event is
                // tracked.
                TwoStatePreference twoStatePreference = fragment.voiceAssistSwitch;
                boolean shouldReport = false;
                if (twoStatePreference != null) {
                    // report only when the switch already shows the received state
                    boolean stateUnchanged = twoStatePreference.isChecked() == voiceAssistState.isVoiceAssistEnable();
                    // The comparison above must read isChecked before setChecked overwrites it;
                    // read afterwards, it would always be true.
                    fragment.voiceAssistSwitch.setEnabled(voiceAssistState.isConnected());
                    fragment.voiceAssistSwitch.setChecked(voiceAssistState.isVoiceAssistEnable());
                    if (VoiceAssistItem.Companion.supportsIncomingCallControl(fragment.address)) {
                        fragment.incomingCallControlSwitch.setChecked(voiceAssistState.isIncomingCallControlEnable());
                    }
                    shouldReport = stateUnchanged;
                }
                if (shouldReport) {
                    String productId = fragment.productId;
                    String address = fragment.address;
                    EarphoneDTO earphoneByAddress = EarphoneRepository2.getInstance().getEarphoneByAddress(fragment.address);
                    FeatureType featureType = FeatureType.NOISE_REDUCE;
                    // The tracked value is the string "1" when voice assist is enabled and "0"
                    // otherwise.
                    SharedUtils.trackFunClick(17, productId, address, EarphoneUtils.getReportName(earphoneByAddress), String.valueOf(voiceAssistState.isVoiceAssistEnable() ? 1 : 0));
                    return;
                }
                return;
        }
    }
}
