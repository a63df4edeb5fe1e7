/*
 * Bottom navigation handler for the hearing list's selection mode that opens a delete confirmation
 * for the checked records. It acts only in adapter state 2, when no pending dialog is showing and
 * at least one record is checked. The dialog's Delete button uses DialogClickListener2 type 1, and
 * the shown dialog is kept as the fragment's pending dialog.
 */
package app.hearing3;

import com.oplus.melody.R;
import android.app.Dialog;
import android.view.MenuItem;

import app.adapter.MidEndView;
import androidx.collection.ArraySet;
import app.dispatch4.NegativeDialogClickListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import app.permission.ui.DialogBuilder;

public final class MenuItemClickListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final HearingEnhancementListFragment fragment;

    public MenuItemClickListener(HearingEnhancementListFragment hearingEnhancementListFragment) {
        this.fragment = hearingEnhancementListFragment;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        HearingEnhancementListFragment hearingEnhancementListFragment = this.fragment;
        // Outside selection mode a tap does nothing but is still reported as handled.
        if (hearingEnhancementListFragment.adapter.getState() == 2) {
            Dialog dialog = hearingEnhancementListFragment.pendingDialog;
            // Checking isShowing keeps a second tap from stacking another dialog over the first.
            if (dialog == null || !dialog.isShowing()) {
                ArraySet arraySetCompat = hearingEnhancementListFragment.adapter.selectedItems;
                int selectedCount;
                if (arraySetCompat == null) {
                    selectedCount = 0;
                } else {
                    selectedCount = arraySetCompat.size();
                }
                if (selectedCount != 0) {
                    DialogBuilder dialogBuilder = new MidEndView(hearingEnhancementListFragment.requireActivity(), R.style.COUIAlertDialog_BottomWarning);
                    // The count is passed twice: once to pick the plural form and once to fill it
                    // in, so 3 selected records give the three-item wording.
                    dialogBuilder.setMessage(hearingEnhancementListFragment.getResources().getQuantityString(R.plurals.melody_ui_delete_confirm, selectedCount, Integer.valueOf(selectedCount)));
                    dialogBuilder.setNegativeButton(R.string.melody_common_cancel, new NegativeDialogClickListener(13, hearingEnhancementListFragment));
                    dialogBuilder.setPositiveButton(R.string.melody_common_delete, new DialogClickListener2(hearingEnhancementListFragment, 1));
                    hearingEnhancementListFragment.pendingDialog = dialogBuilder.show();
                }
            }
        }
        return true;
    }
}
