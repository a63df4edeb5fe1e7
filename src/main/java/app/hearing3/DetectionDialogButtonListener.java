/*
 * Dialog button handler for HearingEnhancementDetectingFragment2: kind 0 advances through
 * clickNext, and kind 1 and any other kind reset the detection.
 */
package app.hearing3;

import android.content.DialogInterface;

import java.util.List;

public final class DetectionDialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final HearingEnhancementDetectingFragment2 fragment;

    public DetectionDialogButtonListener(HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragmentV2, int kind) {
        this.kind = kind;
        this.fragment = hearingEnhancementDetectingFragmentV2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragmentV2 = this.fragment;
        switch (this.kind) {
            case 0:
                List<Integer> list = HearingEnhancementDetectingFragment2.DETECT_NODES;
                // clickNext runs with no hostActivity check, unlike the reset branches below.
                hearingEnhancementDetectingFragmentV2.clickNext();
                return;
            case 1:
                // The reset runs only while hostActivity is set; otherwise the click is ignored.
                // Kind 1 and the default branch are identical.
                if (hearingEnhancementDetectingFragmentV2.hostActivity != null) {
                    hearingEnhancementDetectingFragmentV2.resetDetection();
                    return;
                }
                return;
            default:
                if (hearingEnhancementDetectingFragmentV2.hostActivity != null) {
                    hearingEnhancementDetectingFragmentV2.resetDetection();
                    return;
                }
                return;
        }
    }
}
