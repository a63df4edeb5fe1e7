package app.ui.callback;

import androidx.lifecycle.Observer;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarStatusDTO;

import app.hearing3.EarStatusLogSupplier;
import app.hearing3.HearingEnhanceDetectFragment;

/**
 * Observer of a device's wearing state, dispatching on kind. Kind 5 (the one callers pass) serves
 * the detection result page: an audition may start only while both earbuds are worn, and one that
 * is playing stops when an earbud comes out.
 */
public final class TalbeRixObserver implements Observer {
    public final int kind;
    public final Object target;

    public TalbeRixObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 5: {
                EarStatusDTO statusInfo = (EarStatusDTO) obj;
                HearingEnhanceDetectFragment fragment = (HearingEnhanceDetectFragment) this.target;
                // A null status is only logged, so the audition keeps its last permission.
                if (statusInfo == null) {
                    LogUtil2.warn("HearingEnhancementDetectCompleteFragment", "onEarStatusInfoChanged, statusInfo is null");
                    return;
                }
                LogUtil2.debugLazy("HearingEnhancementDetectCompleteFragment", new EarStatusLogSupplier(statusInfo, 1));
                boolean bothInEar = statusInfo.bothInEar();
                fragment.setCanAudition(bothInEar);
                if (!bothInEar) {
                    fragment.stopAllPlayback();
                }
                return;
            }
            default:
                return;
        }
    }
}
