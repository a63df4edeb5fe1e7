/*
 * Dialog button listener that acts on a HearingEnhancementDetectingFragment2, with its behavior
 * fixed by the id given at construction. Id 0 closes the fragment's limit dialog. Any other id
 * logs lazily and then either resends the current detecting task or, when none is set, moves on to
 * the next one.
 */
package app.hearing3;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatDialog;

import com.oplus.melody.common.util.LogUtil2;

import java.util.List;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int id;
    public final HearingEnhancementDetectingFragment2 fragment;

    public DialogClickListener(HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragment2, int i) {
        this.id = i;
        this.fragment = hearingEnhancementDetectingFragment2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragment2 = this.fragment;
        switch (this.id) {
            case 0:
                // limitDialog may be null when no dialog was created, so the dismiss is skipped in
                // that case.
                AppCompatDialog dialog = hearingEnhancementDetectingFragment2.limitDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
            default:
                List<Integer> detectNodes = HearingEnhancementDetectingFragment2.DETECT_NODES;
                LogUtil2.debugLazy("HearingEnhancementDetectingFragmentV2", new DetectValueLogSupplier(hearingEnhancementDetectingFragment2, 1));
                // A held currentTask is sent again unchanged, and switchToNextTask(true) is used
                // only when no task is held.
                HearingEnhancementDetectingFragment2.DetectingTaskInfo detectTask = hearingEnhancementDetectingFragment2.currentTask;
                if (detectTask != null) {
                    hearingEnhancementDetectingFragment2.sendDetectInfo(detectTask);
                    return;
                } else {
                    hearingEnhancementDetectingFragment2.switchToNextTask(true);
                    return;
                }
        }
    }
}
