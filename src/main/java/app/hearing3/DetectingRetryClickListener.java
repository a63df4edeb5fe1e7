/*
 * Dialog button handler for HearingEnhancementDetectingFragment: kind 0 retries detection, and any
 * other kind only dismisses the dialogs.
 */
package app.hearing3;

import android.content.DialogInterface;

import com.oplus.melody.common.util.LogUtil2;

public final class DetectingRetryClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final HearingEnhancementDetectingFragment fragment;

    public DetectingRetryClickListener(HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment, int kind) {
        this.kind = kind;
        this.fragment = hearingEnhancementDetectingFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment = this.fragment;
                // The retry logs lazily through DetectionLogSupplier kind 1 before touching the
                // task, so the log shows the task the retry acts on.
                LogUtil2.debugLazy("HearingEnhancementDetectingFragment", new DetectionLogSupplier(hearingEnhancementDetectingFragment, 1));
                HearingEnhancementDetectingFragment.DetectingTaskInfo detectingTaskInfo = hearingEnhancementDetectingFragment.currentTask;
                // A current task is resent as it is; with none, switchToNextTask(true) runs
                // instead so detection still moves on.
                if (detectingTaskInfo != null) {
                    hearingEnhancementDetectingFragment.submitDetectInfo(detectingTaskInfo);
                    return;
                } else {
                    hearingEnhancementDetectingFragment.switchToNextTask(true);
                    return;
                }
            default:
                // Unlike the cancel listener, this path dismisses without checking the fragment's
                // activity.
                this.fragment.dismissDialogs();
                return;
        }
    }
}
