/*
 * Preference list fragment that sets up its RecyclerView and keeps the list container's side
 * margins in step with screen width. onViewCreated records the container and its start margin, and
 * may bind the Bluetooth-switch listening. onConfigurationChanged later applies either the
 * landscape dimension or that saved margin to both sides.
 */
package com.oplus.melody.ui.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coui.appcompat.grid.COUIPercentWidthRecyclerView;
import com.oplus.melody.R;
import com.oplus.melody.common.util.ActivityUtils;
import com.oplus.melody.diagnosis.manual.utils.FoldScreenUtil;

public class PreferenceListFragment extends com.coui.appcompat.preference.COUIPreferenceFragment {
    public FrameLayout listContainer;
    /**
     * Defaults to true here, so the binding runs unless it is disabled before onViewCreated.
     */
    public boolean needListenBluetoothSwitchStatus = true;
    public int lastMargin = 0;

    /** Whether onViewCreated binds the default Bluetooth-switch listening; the same flag as needListenBluetoothSwitchStatus. */
    public boolean getDefaultSetupEnabled() {
        return this.needListenBluetoothSwitchStatus;
    }

    public void setDefaultSetupEnabled(boolean enabled) {
        this.needListenBluetoothSwitchStatus = enabled;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // Below 610 dp smallest width both margins take the landscape dimension; at 610 dp or more
        // they return to the start margin saved in onViewCreated. Nothing happens before the view
        // and the container exist.
        super.onConfigurationChanged(configuration);
        if (getView() != null) {
            View listContainer = this.listContainer;
            if (listContainer != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) listContainer.getLayoutParams();
                int dimension = getResources().getConfiguration().smallestScreenWidthDp < 610 ? (int) getResources().getDimension(R.dimen.melody_common_card_new_style_end_match_landscape) : this.lastMargin;
                layoutParams.setMarginStart(dimension);
                layoutParams.setMarginEnd(dimension);
                this.listContainer.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.listContainer = (FrameLayout) getView().findViewById(android.R.id.list_container);
        // Saved once, before any configuration change alters it, so it holds the layout's own
        // start margin.
        this.lastMargin = ((ViewGroup.MarginLayoutParams) getView().findViewById(android.R.id.list_container).getLayoutParams()).getMarginStart();
        if (this.needListenBluetoothSwitchStatus) {
            FragmentViewModelBinder.bindToViewLifecycle(this);
        }
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The list body layout must have a COUIPercentWidthRecyclerView root, or the cast fails.
        // The pointer-down action and force dark are turned off, and the parent-child hierarchy
        // flag follows whether the device folds.
        COUIPercentWidthRecyclerView recyclerView = (COUIPercentWidthRecyclerView) layoutInflater.inflate(R.layout.melody_ui_preference_fragment_listbody, viewGroup, false);
        recyclerView.setEnablePointerDownAction(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setForceDarkAllowed(false);
        recyclerView.setIsParentChildHierarchy(FoldScreenUtil.isFoldDevice());
        return recyclerView;
    }
}
