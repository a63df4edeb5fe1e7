/*
 * Click handler for the dialogs of HearingEnhancementDetectingFragment2, with three behaviours
 * picked by kind. Kind 0 closes the exit dialog and turns input back on. Kind 1 retries the
 * current detection task. Any other kind resets the whole detection.
 */
package app.hearing3;

import android.content.DialogInterface;

import com.oplus.melody.common.util.LogUtil2;

import java.util.List;

public final class DetectionDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final HearingEnhancementDetectingFragment2 fragment;

    public DetectionDialogClickListener(HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragmentV2, int kind) {
        this.kind = kind;
        this.fragment = hearingEnhancementDetectingFragmentV2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragmentV2 = this.fragment;
        switch (this.kind) {
            case 0:
                // exitDialog is dismissed only if set, but clickEnabled is restored in both cases,
                // so input comes back even when there was no dialog to close.
                androidx.appcompat.app.AppCompatDialog dialog = hearingEnhancementDetectingFragmentV2.exitDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                hearingEnhancementDetectingFragmentV2.clickEnabled = true;
                return;
            case 1:
                List<Integer> list = HearingEnhancementDetectingFragment2.DETECT_NODES;
                // Mirrors the retry of DetectingRetryClickListener for the V2 fragment: log
                // lazily, resend currentTask through sendDetectInfo, or call
                // switchToNextTask(true) when there is no task.
                LogUtil2.debugLazy("HearingEnhancementDetectingFragmentV2", new DetectValueLogSupplier(hearingEnhancementDetectingFragmentV2, 1));
                HearingEnhancementDetectingFragment2.DetectingTaskInfo detectingTaskInfo = hearingEnhancementDetectingFragmentV2.currentTask;
                if (detectingTaskInfo != null) {
                    hearingEnhancementDetectingFragmentV2.sendDetectInfo(detectingTaskInfo);
                    return;
                } else {
                    hearingEnhancementDetectingFragmentV2.switchToNextTask(true);
                    return;
                }
            default:
                List<Integer> list2 = HearingEnhancementDetectingFragment2.DETECT_NODES;
                // This reset skips the hostActivity check that DetectionDialogButtonListener makes
                // before resetting.
                hearingEnhancementDetectingFragmentV2.resetDetection();
                return;
        }
    }
}
