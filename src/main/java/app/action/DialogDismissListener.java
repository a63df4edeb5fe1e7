/*
 * Dismiss handler that reacts to a dialog closing on behalf of an owner object. The kind chosen at
 * construction decides both the class that target is cast to and the action taken. The target must
 * be of the class its kind expects, or the cast throws at the moment the dialog closes.
 */
package app.action;

import app.detail.DetailMainFragment;

import android.content.DialogInterface;

import com.oplus.melody.ui.component.detail.DetailMainViewModel;
import com.oplus.melody.ui.component.fitdetection.FitDetectionActivity;

import app.hearing3.HearingEnhancementDetectingFragment;
import app.hearing3.HearingEnhancementDetectingFragment2;

public final class DialogDismissListener implements android.content.DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    public DialogDismissListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                ((DetailMainViewModel) target).updateState(2, 0);
                return;
            case 1:
                ((DetailMainFragment) target).viewModel.updateState(8, 0);
                return;
            case 2:
                int fitFlag = FitDetectionActivity.fitFlag;
                ((FitDetectionActivity) target).finish();
                return;
            case 3: {
                HearingEnhancementDetectingFragment fragment = (HearingEnhancementDetectingFragment) target;
                // Clearing both fields drops the fragment's references to the dismissed dialog and
                // its button.
                fragment.musicInterruptDialog = null;
                fragment.musicInterruptButton = null;
                return;
            }
            // Does the same clean-up for the second fragment class and serves every kind above 3.
            default: {
                HearingEnhancementDetectingFragment2 fragment = (HearingEnhancementDetectingFragment2) target;
                fragment.musicInterruptDialog = null;
                fragment.musicInterruptButton = null;
                return;
            }
        }
    }
}
