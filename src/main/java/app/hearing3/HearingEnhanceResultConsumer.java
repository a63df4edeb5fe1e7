/*
 * Receives the result of an asynchronous earphone or feature call and routes it by kind to the
 * object given as target. Kinds 0 to 2 check the set-command status of an EarphoneAddressStatus.
 * On status 0 they move the detection flow forward. On any other status they log it and turn input
 * back on, and kinds 1 and 2 may also show a hint dialog. Kind 6 finishes a
 * ZenModePlayJumpActivity at once. The other kinds pass the result to the target's own handler,
 * and target must have the type its kind casts to.
 */
package app.hearing3;

import com.oplus.melody.R;
import android.os.Handler;

import app.async.MelodyThreads;
import app.devicecard5.TaskRunnable;
import app.devicecard3.CustomEqLogMessage;
import app.earphone2.EarphoneActionFunction;
import app.events2.MultiFunction;
import app.zenmode.BooleanBox;
import carousel.dress.ui.CarouselLambda;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.provider.EarphoneControlProvider;
import com.oplus.melody.service.ZenModePlayJumpActivity;
import com.oplus.melody.ui.component.detail.freedialog.FreeDialogItem;
import com.oplus.melody.ui.component.detail.hearingoptimize.HearingOptimizeItem;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;

import java.util.List;
import java.util.function.Consumer;

public final class HearingEnhanceResultConsumer implements Consumer {
    public final int kind;
    /**
     * The real type depends on kind, as shown by the casts in accept.
     */
    public final Object target;

    public HearingEnhanceResultConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object result) {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                EarphoneAddressStatus earphoneAddressStatus = (EarphoneAddressStatus) result;
                List<Integer> list = HearingEnhancementDetectingFragment2.DETECT_NODES;
                HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragmentV2 = (HearingEnhancementDetectingFragment2) target;
                // Status 0 is the only value treated as success; any other code counts as failure.
                if (earphoneAddressStatus.getSetCommandStatus() == 0) {
                    LogUtil2.debug("HearingEnhancementDetectingFragmentV2", "clickPrev pauseCurrentNode success.");
                    HearingClickTask hearingClickTask = new HearingClickTask(hearingEnhancementDetectingFragmentV2, 0);
                    // The follow-up runs as HearingClickTask kind 0, posted to the fragment's
                    // handler 50 ms later instead of running inside this callback.
                    hearingEnhancementDetectingFragmentV2.handler.postDelayed(hearingClickTask, 50L);
                    return;
                }
                LogUtil2.warn("HearingEnhancementDetectingFragmentV2", "clickPrev pauseCurrentNode failed, setCommandState:" + LogUtil2.toLogString(earphoneAddressStatus));
                // On failure, clickEnabled is turned back on so the fragment accepts another
                // click.
                hearingEnhancementDetectingFragmentV2.clickEnabled = true;
                return;
            case 1:
                EarphoneAddressStatus earphoneAddressStatus2 = (EarphoneAddressStatus) result;
                HearingEnhancementPrepareDetectFragment hearingEnhancementPrepareDetectFragment = (HearingEnhancementPrepareDetectFragment) target;
                if (earphoneAddressStatus2.getSetCommandStatus() == 0) {
                    LogUtil2.debug("HearingEnhancementPrepareDetectFragment", "startHearingEnhancementDetection send success...");
                    // canStartDetect is restored on success and failure alike. The host activity
                    // must be a HearingEnhancementActivity for this cast, and it switches to the
                    // detecting fragment with the pre-left-in and pre-out animations.
                    hearingEnhancementPrepareDetectFragment.canStartDetect = true;
                    ((HearingEnhancementActivity) hearingEnhancementPrepareDetectFragment.hostActivity).switchFragment(R.anim.melody_animation_pre_left_in, R.anim.melody_animation_pre_out, HearingEnhancementDetectingFragment.class.getName());
                    LogUtil2.debug("HearingEnhancementActivity", "switchToDetectingFragment ok");
                    return;
                }
                LogUtil2.error("HearingEnhancementPrepareDetectFragment", "startHearingEnhancementDetection send fail, setCommandState:" + LogUtil2.toLogString(earphoneAddressStatus2));
                hearingEnhancementPrepareDetectFragment.canStartDetect = true;
                int setCommandStatus = earphoneAddressStatus2.getSetCommandStatus();
                // Statuses 8 and 9 both show the battery hint, 15 shows the A2DP playback hint,
                // and 16 shows the video hint with "20" as its format argument. Any other failure
                // code shows no dialog.
                if (setCommandStatus == 8 || setCommandStatus == 9) {
                    hearingEnhancementPrepareDetectFragment.showMessageDialog(hearingEnhancementPrepareDetectFragment.getString(R.string.melody_common_hearing_enhancement_self_test_battery_low_hint));
                    return;
                } else if (setCommandStatus == 15) {
                    hearingEnhancementPrepareDetectFragment.showMessageDialog(hearingEnhancementPrepareDetectFragment.getString(R.string.melody_common_hearing_enhancement_playing_a2dp_hint));
                    return;
                } else if (setCommandStatus != 16) {
                    return;
                } else {
                    hearingEnhancementPrepareDetectFragment.showMessageDialog(hearingEnhancementPrepareDetectFragment.getString(R.string.melody_common_hearing_enhancement_playing_video_hint, "20"));
                    return;
                }
            case 2:
                EarphoneAddressStatus earphoneAddressStatus3 = (EarphoneAddressStatus) result;
                HearingEnhancementPrepareFragment hearingEnhancementPrepareFragment = (HearingEnhancementPrepareFragment) target;
                // Kind 2 repeats kind 1 for HearingEnhancementPrepareFragment, with clickEnabled
                // in place of canStartDetect and its own log tags.
                if (earphoneAddressStatus3.getSetCommandStatus() == 0) {
                    LogUtil2.debug("HearingEnhancementPrepareDetectFragmentV2", "startHearingEnhancementDetection send success...");
                    hearingEnhancementPrepareFragment.clickEnabled = true;
                    ((HearingEnhancementActivity) hearingEnhancementPrepareFragment.hostActivity).switchFragment(R.anim.melody_animation_pre_left_in, R.anim.melody_animation_pre_out, HearingEnhancementDetectingFragment.class.getName());
                    LogUtil2.debug("HearingEnhancementActivity", "switchToDetectingFragment ok");
                    return;
                }
                LogUtil2.error("HearingEnhancementPrepareDetectFragmentV2", "startHearingEnhancementDetection send fail, setCommandState:" + LogUtil2.toLogString(earphoneAddressStatus3));
                hearingEnhancementPrepareFragment.clickEnabled = true;
                int setCommandStatus2 = earphoneAddressStatus3.getSetCommandStatus();
                // Codes map to hints as in kind 1: 8 or 9 battery, 15 A2DP, 16 video, and any
                // other code no dialog.
                if (setCommandStatus2 == 8 || setCommandStatus2 == 9) {
                    hearingEnhancementPrepareFragment.showMessageDialog(hearingEnhancementPrepareFragment.getString(R.string.melody_common_hearing_enhancement_self_test_battery_low_hint));
                    return;
                } else if (setCommandStatus2 == 15) {
                    hearingEnhancementPrepareFragment.showMessageDialog(hearingEnhancementPrepareFragment.getString(R.string.melody_common_hearing_enhancement_playing_a2dp_hint));
                    return;
                } else if (setCommandStatus2 != 16) {
                    return;
                } else {
                    hearingEnhancementPrepareFragment.showMessageDialog(hearingEnhancementPrepareFragment.getString(R.string.melody_common_hearing_enhancement_playing_video_hint, "20"));
                    return;
                }
            // Kinds 3, 4, 5 and the default case only forward result to the handler named by the cast
            // target.
            case 3:
                ((MultiFunction) target).invoke(result);
                return;
            case 4:
                FreeDialogItem.invokeAction((EarphoneActionFunction) target, result);
                return;
            case 5:
                EarphoneControlProvider.invokeExploreCallback((CarouselLambda) target, result);
                return;
            case 6:
                // Logs the BooleanBox lazily through CustomEqLogMessage kind 28, then finishes
                // through the activity's finishRunnable.
                BooleanBox booleanBox = (BooleanBox) result;
                int i = ZenModePlayJumpActivity.DEFAULT_VALUE;
                LogUtil2.debugLazy("ZenModePlayJumpActivity", new CustomEqLogMessage(28, booleanBox));
                Handler mainHandler = MelodyThreads.MainThread.mainHandler;
                TaskRunnable finishRunnable = ((ZenModePlayJumpActivity) target).finishRunnable;
                // If finishRunnable is still queued on the main handler, removing it first stops
                // it from running a second time after this direct call.
                mainHandler.removeCallbacks(finishRunnable);
                finishRunnable.run();
                return;
            default:
                HearingOptimizeItem.invokeAction((EarphoneActionFunction) target, result);
                return;
        }
    }
}
