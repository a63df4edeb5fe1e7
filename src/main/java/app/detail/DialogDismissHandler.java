/*
 * Reacts to a dialog being dismissed by acting on a target object whose type depends on kind. It
 * either finishes an activity, delegates to an auto firmware update item, or clears dialog
 * references held by a holder or by one of two hearing enhancement fragments. Whoever constructs
 * the handler fixes the pairing of kind and target. A target of the wrong type throws
 * ClassCastException at dismissal time, not at construction.
 */
package app.detail;

import android.content.DialogInterface;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.onespace.OneSpaceDetailActivity;
import com.oplus.melody.ui.component.detail.DetailMainActivity;
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.AutoFirmwareUpdateItem;
import app.hearing3.DialogHolder;
import app.hearing3.HearingEnhancementDetectingFragment;
import app.hearing3.HearingEnhancementDetectingFragment2;

public final class DialogDismissHandler implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    public DialogDismissHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                int detailFlag = DetailMainActivity.defaultFlag;
                ((DetailMainActivity) this.target).finish();
                return;
            case 1:
                AutoFirmwareUpdateItem.onDialogDismiss((AutoFirmwareUpdateItem) this.target, dialogInterface);
                return;
            case 2:
                DialogHolder dialogHolder = (DialogHolder) this.target;
                // Both references are cleared together, whichever dialog this listener was
                // attached to.
                dialogHolder.primaryDialog = null;
                dialogHolder.secondaryDialog = null;
                return;
            case 3:
                HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment = (HearingEnhancementDetectingFragment) this.target;
                // Clears the fragment's dialog and button references so that it no longer points
                // at the dismissed dialog.
                hearingEnhancementDetectingFragment.wearStatusDialog = null;
                hearingEnhancementDetectingFragment.wearStatusButton = null;
                return;
            case 4:
                HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragment2 = (HearingEnhancementDetectingFragment2) this.target;
                hearingEnhancementDetectingFragment2.wearStatusDialog = null;
                hearingEnhancementDetectingFragment2.wearStatusButton = null;
                return;
            default:
                int oneSpaceFlag = OneSpaceDetailActivity.defaultFlag;
                LogUtil2.debug("OneSpaceDetailActivity", "showPanel onDismiss!");
                OneSpaceDetailActivity oneSpaceDetailActivity = (OneSpaceDetailActivity) this.target;
                // Finishes using the activity's exit transition; overridePendingTransition(0, 0)
                // then requests no window animation.
                oneSpaceDetailActivity.finishAfterTransition();
                oneSpaceDetailActivity.overridePendingTransition(0, 0);
                return;
        }
    }
}
