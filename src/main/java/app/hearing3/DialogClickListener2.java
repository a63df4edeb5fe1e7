/*
 * Both branches act on the list fragment's adapter and dialog state. Type 0 turns off the host
 * activity's selection mode and resets the adapter to state 1, which also empties the selection.
 * The other type copies the selection, deletes the copy on the common pool and closes the pending
 * dialog if the fragment is still attached.
 */
package app.hearing3;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.concurrent.ForkJoinPool;

import androidx.fragment.app.FragmentActivity;

import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository2;

import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;

/**
 * Dialog button handler. Type 0 leaves selection mode; any other type (the delete confirmation's
 * Delete) deletes the selected results, off the main thread, and dismisses the fragment's pending
 * dialog.
 */
public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final HearingEnhancementListFragment fragment;
    public final int type;

    public DialogClickListener2(HearingEnhancementListFragment hearingEnhancementListFragment, int type) {
        this.type = type;
        this.fragment = hearingEnhancementListFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                HearingEnhancementListFragment hearingEnhancementListFragment = this.fragment;
                FragmentActivity activity = hearingEnhancementListFragment.activity;
                // The activity is null-checked before the cast, and the adapter is reset below
                // either way.
                if (activity != null) {
                    ((HearingEnhancementActivity) activity).setSelectionMode(false);
                }
                // State 1 shows switches and hides checkboxes; setState also clears selectedItems
                // before the redraw.
                hearingEnhancementListFragment.adapter.setState(1);
                hearingEnhancementListFragment.adapter.notifyDataSetChanged();
                return;
            default:
                HearingEnhancementListFragment hearingEnhancementListFragment2 = this.fragment;
                // Copied first because the delete runs later on another thread, while the
                // adapter's set can be cleared in the meantime.
                ArrayList<HearingEnhancementEntity> selected = new ArrayList<>(hearingEnhancementListFragment2.adapter.selectedItems);
                ForkJoinPool.commonPool().execute(() -> HearingEnhancementRepository2.getInstance().deleteEntities(selected));
                // The dialog is dismissed only if one exists and the fragment is still added.
                if (hearingEnhancementListFragment2.pendingDialog != null && hearingEnhancementListFragment2.isAdded()) {
                    hearingEnhancementListFragment2.pendingDialog.dismiss();
                }
                return;
        }
    }
}
