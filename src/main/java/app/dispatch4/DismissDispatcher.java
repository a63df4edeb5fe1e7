/*
 * Performs cleanup when a dialog closes, with the type choosing the action and target cast to the
 * object it acts on. The actions are updating a view model state, committing or resetting a
 * multi-select dialog, finishing an activity, clearing dialog references held by fragments or a
 * holder, or exiting through the low-storage helper.
 */
package app.dispatch4;

import app.detail.DetailMainFragment;
import app.equalizer2.CustomEqFragment;
import app.finddevice.FindDeviceFragment;
import app.hearing3.DialogHolder;
import app.multiselect.BaseMultiSelectDialog;
import app.ai.helpers.LowStorageHelper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.oplus.melody.ui.component.detail.DetailMainActivity;
import com.oplus.melody.ui.component.detail.DetailMainViewModel;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneFragment;

public final class DismissDispatcher implements DialogInterface.OnDismissListener {
    public final int type;
    public final Object target;

    public DismissDispatcher(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.type) {
            case 0:
                DetailMainViewModel detailMainViewModel = (DetailMainViewModel) this.target;
                // Only this branch checks the target for null.
                if (detailMainViewModel != null) {
                    detailMainViewModel.updateState(256, 0);
                }
                return;
            case 1:
                BaseMultiSelectDialog baseMultiSelectDialog = (BaseMultiSelectDialog) this.target;
                // Changes are applied only when the cancelable flag is false. The flag is then
                // reset to false, so the next dismissal applies changes unless something sets it
                // again first.
                if (!baseMultiSelectDialog.cancelable) {
                    baseMultiSelectDialog.applyChanges();
                }
                baseMultiSelectDialog.cancelable = false;
                return;
            case 2:
                int i = DetailMainActivity.defaultFlag;
                ((DetailMainActivity) this.target).finish();
                return;
            case 3:
                ((DetailMainFragment) this.target).viewModel.updateState(4, 0);
                return;
            case 4:
                ((ZenModeSceneFragment.ZenSceneHost) this.target).activity.finish();
                return;
            case 5:
                CustomEqFragment customEqFragment = (CustomEqFragment) this.target;
                // dialogShowing is cleared on every dismissal. deleteDialog is dropped only when
                // keepDialog is false, so a dialog marked to be kept keeps its reference.
                customEqFragment.dialogShowing = false;
                if (!customEqFragment.keepDialog) {
                    customEqFragment.deleteDialog = null;
                    return;
                }
                return;
            case 6:
                ((FindDeviceFragment) this.target).findDialog = null;
                return;
            case 7:
                SharedPreferences sharedPreferences = LowStorageHelper.preferences;
                LowStorageHelper.safelyExit((Context) this.target);
                return;
            default:
                // Any type above 7 lands here and clears both the dialog and its callback, so the
                // holder references neither after dismissal.
                DialogHolder dialogHolder = (DialogHolder) this.target;
                dialogHolder.dialog = null;
                dialogHolder.dialogCallback = null;
                return;
        }
    }
}
