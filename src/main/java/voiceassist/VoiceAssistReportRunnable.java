/*
 * Sends one tracking event for the fragment's earphone when run. Kind 0 and all other kinds differ
 * only in the event code passed to trackFunClick. The earphone is looked up by the fragment's
 * address at run time, so the product ID reflects the repository's current entry.
 */
package voiceassist;

import app.feature.FeatureType;
import app.util.SharedUtils;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2;

public final class VoiceAssistReportRunnable implements Runnable {
    public final int kind;
    public final VoiceAssistFragment2 fragment;

    public VoiceAssistReportRunnable(VoiceAssistFragment2 voiceAssistFragment2, int kind) {
        this.kind = kind;
        this.fragment = voiceAssistFragment2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        VoiceAssistFragment2 voiceAssistFragment2 = this.fragment;
        switch (kind) {
            case 0:
                EarphoneDTO earphoneByAddress = EarphoneRepository2.getInstance().getEarphoneByAddress(voiceAssistFragment2.address);
                // An address with no known earphone sends nothing, since the product ID and report
                // name both come from that entry.
                if (earphoneByAddress != null) {
                    FeatureType featureType = FeatureType.NOISE_REDUCE;
                    SharedUtils.trackFunClick(80, earphoneByAddress.getProductId(), voiceAssistFragment2.address, EarphoneUtils.getReportName(earphoneByAddress), "");
                    return;
                }
                return;
            default:
                EarphoneDTO otherEarphoneByAddress = EarphoneRepository2.getInstance().getEarphoneByAddress(voiceAssistFragment2.address);
                if (otherEarphoneByAddress != null) {
                    FeatureType otherFeatureType = FeatureType.NOISE_REDUCE;
                    // The value argument here is an empty string, unlike the observer's "0" or "1"
                    // switch value.
                    SharedUtils.trackFunClick(79, otherEarphoneByAddress.getProductId(), voiceAssistFragment2.address, EarphoneUtils.getReportName(otherEarphoneByAddress), "");
                    return;
                }
                return;
        }
    }
}
