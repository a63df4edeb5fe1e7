/*
 * Lays out a non-reversed linear list in the given orientation. Any exception thrown during the
 * standard layout pass is caught and logged instead of reaching the RecyclerView.
 */
package com.oplus.melody.ui.component.hearingenhance;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.melody.common.util.LogUtil2;

public class HearingLinearLayoutManager extends LinearLayoutManager {
    public HearingLinearLayoutManager(int orientation) {
        // The context is not needed to lay out a plain list.
        super(null, orientation, false);
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            LogUtil2.logException("HearingLinearLayoutManager", "onLayoutChildren throws Exception:", e);
        }
    }
}
