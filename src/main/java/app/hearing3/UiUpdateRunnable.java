/*
 * UI steps of a hearing detection run on the detect fragment, chosen by kind. Kind 0 advances the
 * progress and keeps detecting unless stopped. Kind 1 finishes detection if the view is alive and
 * the run is not already completed. Kind 2 refreshes the records and, with a live view, shows the
 * enabled toast and asks the host activity for page 1. Any other kind shows the disabled toast.
 */
package app.hearing3;

import com.oplus.melody.R;
import android.widget.Toast;

import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;

public final class UiUpdateRunnable implements Runnable {
    public final int kind;
    public final HearingEnhanceDetectFragment detectFragment;

    public UiUpdateRunnable(HearingEnhanceDetectFragment hearingEnhanceDetectFragment, int i3) {
        this.kind = i3;
        this.detectFragment = hearingEnhanceDetectFragment;
    }

    @Override
    public final void run() {
        HearingEnhanceDetectFragment hearingEnhanceDetectFragment = this.detectFragment;
        switch (this.kind) {
            case 0:
                hearingEnhanceDetectFragment.updateProgress();
                // The stopped flag is checked after each progress update, so the loop can end
                // between steps.
                if (!hearingEnhanceDetectFragment.stopped) {
                    hearingEnhanceDetectFragment.continueDetection();
                    return;
                }
                return;
            case 1:
                // The completed check keeps a second run of this step from finishing the detection
                // again.
                if (hearingEnhanceDetectFragment.isViewAlive() && !hearingEnhanceDetectFragment.completed) {
                    hearingEnhanceDetectFragment.finishDetection();
                    return;
                }
                return;
            case 2:
                String productId = hearingEnhanceDetectFragment.viewModel.productId;
                // The refresh runs even when the view is gone; only the toast and page change need
                // a live view.
                HearingEnhancementRepository.getInstance().refreshEntities(productId);
                if (hearingEnhanceDetectFragment.isViewAlive()) {
                    Toast.makeText(hearingEnhanceDetectFragment.getContext(), hearingEnhanceDetectFragment.getString(R.string.melody_ui_hearing_enhancement_enabled_toast_content), 0).show();
                    ((HearingEnhancementActivity) hearingEnhanceDetectFragment.hostActivity).showPage(1);
                    return;
                }
                return;
            default:
                if (hearingEnhanceDetectFragment.isViewAlive()) {
                    Toast.makeText(hearingEnhanceDetectFragment.getContext(), hearingEnhanceDetectFragment.getString(R.string.melody_ui_hearing_enhancement_disabled_toast_content), 0).show();
                    return;
                }
                return;
        }
    }
}
