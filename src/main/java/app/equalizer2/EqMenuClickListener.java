/*
 * Handles the delete menu item of CustomEqFragment by building a confirmation dialog for the
 * custom equalizers that are checked. The dialog is only built when the fragment is attached and
 * neither the game sound mutex dialog nor an earlier delete dialog is showing. The positive button
 * passes the checked preferences to a ClickDispatchListener. The dialog is kept in the fragment's
 * deleteDialog, so it guards against the next click.
 */
package app.equalizer2;

import android.app.Dialog;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.preference.TwoStatePreference;

import app.control.DialogClickListener;
import app.gamemode.GameSoundMutexHelper;
import app.permission.ui.DialogBuilder;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.miccheck.ClickDispatchListener;
import com.oplus.melody.ui.component.detail.equalizer.CustomEqPreference;

import java.util.ArrayList;

/**
 * Type 0 opens the delete confirmation on CustomEqFragment; other types leave the click unhandled.
 */
public final class EqMenuClickListener implements MenuItem.OnMenuItemClickListener {
    /**
     * Selects the menu action; only 0 has handling.
     */
    public final int type;
    public final Fragment fragment;

    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem item) {
        Fragment fragment = this.fragment;
        switch (this.type) {
            case 0: {
                CustomEqFragment customEqFragment = (CustomEqFragment) fragment;
                if (customEqFragment.getActivity() == null) {
                    LogUtil2.warn("CustomEqFragment", "onMenuItemClick getActivity null");
                } else {
                    Dialog mutexDialog = GameSoundMutexHelper.mutexDialog;
                    // A missing mutex dialog counts as not showing, so deletion is only blocked
                    // while that dialog is actually on screen.
                    if (mutexDialog != null ? !mutexDialog.isShowing() : true) {
                        Dialog deleteDialog = customEqFragment.deleteDialog;
                        // Prevents stacking a second delete dialog when the item is tapped again.
                        if (deleteDialog == null || !deleteDialog.isShowing()) {
                            ArrayList list = new ArrayList<>();
                            // Only CustomEqPreference children that are checked are collected;
                            // other preferences in the group are skipped.
                            for (int i = 0; i < customEqFragment.customEqGroup.getPreferenceCount(); i++) {
                                if (customEqFragment.customEqGroup.getPreference(i) instanceof CustomEqPreference) {
                                    TwoStatePreference preference = (CustomEqPreference) customEqFragment.customEqGroup.getPreference(i);
                                    if (preference.isChecked()) {
                                        list.add(preference);
                                    }
                                }
                            }
                            DialogBuilder dialogBuilder = new DialogBuilder(customEqFragment.getActivity(), 2131886403);
                            // The message is a plural resource chosen by the checked count, and
                            // the count is also the format argument, so 3 checked items give the
                            // plural form for 3.
                            dialogBuilder.setMessage(customEqFragment.getResources().getQuantityString(2131689474, list.size(), Integer.valueOf(list.size())));
                            // The positive button gets the checked preferences as they were when
                            // the dialog opened.
                            dialogBuilder.setPositiveButton(2131821087, new ClickDispatchListener(customEqFragment, list, 2));
                            dialogBuilder.setNegativeButton(2131821787, new DialogClickListener(12, customEqFragment));
                            // Storing the shown dialog lets the check above detect it on later
                            // clicks.
                            customEqFragment.deleteDialog = dialogBuilder.show();
                            return true;
                        }
                    }
                }
                // False is returned whenever no dialog was shown, leaving the click to other
                // handlers.
                return false;
            }
            default:
                return false;
        }
    }

    public EqMenuClickListener(Fragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }
}
