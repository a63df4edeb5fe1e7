/*
 * Dialog button handler for HearingEnhancementDetectingFragment that closes the fragment's dialogs
 * while its activity reference is set.
 */
package app.hearing3;

import android.content.DialogInterface;

public final class DetectingCancelClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final HearingEnhancementDetectingFragment fragment;

    public DetectingCancelClickListener(HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment, int kind) {
        this.kind = kind;
        this.fragment = hearingEnhancementDetectingFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Kind 0 and every other kind take the same branch, so the kind passed in does not change
        // what a click does.
        switch (this.kind) {
            case 0:
                HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment = this.fragment;
                // When activity is null the click is dropped without dismissing anything, so any
                // open dialog stays open.
                if (hearingEnhancementDetectingFragment.activity != null) {
                    hearingEnhancementDetectingFragment.dismissDialogs();
                    return;
                }
                return;
            default:
                HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment2 = this.fragment;
                if (hearingEnhancementDetectingFragment2.activity != null) {
                    hearingEnhancementDetectingFragment2.dismissDialogs();
                    return;
                }
                return;
        }
    }
}
