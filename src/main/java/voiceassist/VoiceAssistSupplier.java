/*
 * Answers three different questions about the voice assist fragment through one Supplier, by kind.
 * It returns a log message about the tutorial guide flag, whether voice assist is open, or whether
 * the current earphone supports voice assist.
 */
package voiceassist;

import app.debug.support.CapabilityLogSupplier;
import app.text.StringExtensions;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2;

import java.util.function.Supplier;

public final class VoiceAssistSupplier implements Supplier {
    public final int kind;
    public final VoiceAssistFragment2 fragment;

    public VoiceAssistSupplier(VoiceAssistFragment2 voiceAssistFragment2, int kind) {
        this.kind = kind;
        this.fragment = voiceAssistFragment2;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        boolean supported = false;
        switch (this.kind) {
            case 0:
                return StringExtensions.concatBoolean("onCreate mIsInTutorialGuide ", this.fragment.isInTutorialGuide);
            case 1:
                // The boolean is boxed to satisfy the raw Supplier return type.
                return this.fragment.isVoiceAssistOpen();
            default:
                VoiceAssistFragment2 voiceAssistFragment2 = this.fragment;
                EarphoneDTO earphoneByAddress = EarphoneRepository2.getInstance().getEarphoneByAddress(voiceAssistFragment2.address);
                // Support needs all three of these: a known earphone at the address,
                // isVoiceAssistAvailable returning true, and capability 1070 in the earphone's
                // capability set.
                if (earphoneByAddress != null) {
                    boolean voiceAssistAvailable = VoiceAssistFragment2.isVoiceAssistAvailable();
                    boolean capabilitySupported = EarphoneUtils.hasCapability(1070, earphoneByAddress.getEarCapability());
                    // Both flags are logged before they are combined, so a false result can be
                    // traced to the failing check. A missing earphone returns false without
                    // logging.
                    LogUtil2.debug("VoiceAssistFragmentV3", new CapabilityLogSupplier(3, voiceAssistAvailable, capabilitySupported));
                    if (voiceAssistAvailable && capabilitySupported) {
                        supported = true;
                    }
                }
                return supported;
        }
    }
}
