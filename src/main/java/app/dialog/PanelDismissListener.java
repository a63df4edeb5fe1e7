package app.dialog;

import app.callbacks2.NoiseReductionPreferenceController;

import com.coui.appcompat.panel.COUIBottomSheetDialogFragment;

/**
 * Told when a bottom sheet closes. Kind 4: the noise reduction controller that showed the sheet
 * forgets it, so the next click shows a new one.
 */
public final class PanelDismissListener implements COUIBottomSheetDialogFragment.OnDismissListener {
    public final int kind;
    public final Object target;

    public PanelDismissListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onDismiss() {
        NoiseReductionPreferenceController controller = (NoiseReductionPreferenceController) this.target;
        controller.setDialogFragment(null);
    }
}
