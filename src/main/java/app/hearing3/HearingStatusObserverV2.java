/*
 * LiveData observer for HearingEnhancementDetectingFragment2 with two roles picked by kind. Kind 0
 * passes the status of each non-null HearingStatusDTO to dealHearingDetectingStatus. Any other
 * kind receives an Integer, and for any value except 2 it cancels the timeout timer and resets the
 * detection.
 */
package app.hearing3;

import androidx.lifecycle.Observer;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.hearingenhance.HearingStatusDTO;

import java.util.List;
import java.util.Timer;

public final class HearingStatusObserverV2 implements Observer {
    public final int kind;
    public final HearingEnhancementDetectingFragment2 fragment;

    public HearingStatusObserverV2(HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragmentV2, int kind) {
        this.kind = kind;
        this.fragment = hearingEnhancementDetectingFragmentV2;
    }

    @Override
    public final void onChanged(Object obj) {
        HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragmentV2 = this.fragment;
        switch (this.kind) {
            case 0:
                HearingStatusDTO hearingStatusDTO = (HearingStatusDTO) obj;
                List<Integer> list = HearingEnhancementDetectingFragment2.DETECT_NODES;
                LogUtil2.debugLazy("HearingEnhancementDetectingFragmentV2", new HearingStatusLogSupplier(hearingStatusDTO, 1));
                if (hearingStatusDTO == null) {
                    LogUtil2.debug("HearingEnhancementDetectingFragmentV2", "onHearingStatusChanged statusDTO is null");
                    return;
                } else {
                    hearingEnhancementDetectingFragmentV2.dealHearingDetectingStatus(hearingStatusDTO.getStatus());
                    return;
                }
            default:
                // The value is unboxed, so this kind needs a non-null Integer.
                int intValue = ((Integer) obj).intValue();
                List<Integer> list2 = HearingEnhancementDetectingFragment2.DETECT_NODES;
                if (intValue != 2) {
                    // The timer is cancelled and cleared before resetDetection, so a pending
                    // timeout cannot fire after the reset. For example, 0 or 3 takes this path,
                    // while 2 returns with nothing changed.
                    Timer timer = hearingEnhancementDetectingFragmentV2.timeoutTimer;
                    if (timer != null) {
                        timer.cancel();
                        hearingEnhancementDetectingFragmentV2.timeoutTimer = null;
                    }
                    hearingEnhancementDetectingFragmentV2.resetDetection();
                    return;
                }
                return;
        }
    }
}
