/*
 * Handles the reply to a pause-current-node command from HearingEnhancementDetectingFragment2,
 * with the next step picked by kind. For kind 0, used when a node is chosen, success sends the
 * current task's detect info. For any other kind, used by the next button, success schedules
 * HearingClickTask kind 1 after 50 ms, and failure turns clicks back on.
 */
package app.hearing3;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;

import java.util.List;
import java.util.function.Consumer;

public final class SwitchCommandResultConsumer implements Consumer {
    public final int kind;
    public final HearingEnhancementDetectingFragment2 fragment;

    public SwitchCommandResultConsumer(HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragmentV2, int kind) {
        this.kind = kind;
        this.fragment = hearingEnhancementDetectingFragmentV2;
    }

    @Override
    public final void accept(Object obj) {
        HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragmentV2 = this.fragment;
        int i = this.kind;
        // The cast happens before the switch, so every kind needs an EarphoneAddressStatus result.
        EarphoneAddressStatus earphoneAddressStatus = (EarphoneAddressStatus) obj;
        switch (i) {
            case 0:
                List<Integer> list = HearingEnhancementDetectingFragment2.DETECT_NODES;
                // Only status 0 counts as a confirmed pause.
                if (earphoneAddressStatus.getSetCommandStatus() == 0) {
                    LogUtil2.debug("HearingEnhancementDetectingFragmentV2", "switchChooseNode pauseCurrentNode success. start switchCurrentNodeEnhancementInfo");
                    // The current task's detect info is sent only after the pause is confirmed, so
                    // the node switch follows the pause.
                    hearingEnhancementDetectingFragmentV2.sendDetectInfo(hearingEnhancementDetectingFragmentV2.currentTask);
                    return;
                }
                LogUtil2.warn("HearingEnhancementDetectingFragmentV2", "switchChooseNode pauseCurrentNode failed, setCommandState:" + LogUtil2.toLogString(earphoneAddressStatus));
                // A failed pause in kind 0 leaves clickEnabled as it was, unlike the default
                // branch.
                return;
            default:
                List<Integer> list2 = HearingEnhancementDetectingFragment2.DETECT_NODES;
                if (earphoneAddressStatus.getSetCommandStatus() == 0) {
                    LogUtil2.debug("HearingEnhancementDetectingFragmentV2", "clickNext pauseCurrentNode success.");
                    HearingClickTask hearingClickTask = new HearingClickTask(hearingEnhancementDetectingFragmentV2, 1);
                    // The follow-up runs on the fragment's handler 50 ms later, not inside this
                    // callback.
                    hearingEnhancementDetectingFragmentV2.handler.postDelayed(hearingClickTask, 50L);
                    return;
                }
                LogUtil2.warn("HearingEnhancementDetectingFragmentV2", "clickNext pauseCurrentNode failed, setCommandState:" + LogUtil2.toLogString(earphoneAddressStatus));
                hearingEnhancementDetectingFragmentV2.clickEnabled = true;
                return;
        }
    }
}
