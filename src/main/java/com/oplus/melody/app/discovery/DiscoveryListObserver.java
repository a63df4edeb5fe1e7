/*
 * Reacts to each new discovery item list on the dialog activity. Updates are ignored once the
 * activity is invalid; otherwise the pending no-data runnable is cancelled. The list is then
 * handled as empty, shown as a single item, or shown in a multi-item layout starting from the
 * first active item. A non-empty list that arrives while the absolute state is 6, in a new-device
 * discovery with a connected earphone, is only logged.
 */
package com.oplus.melody.app.discovery;

import android.os.Bundle;

import com.oplus.melody.common.util.LogUtil2;

import java.util.List;

public final class DiscoveryListObserver implements androidx.lifecycle.Observer<List<DiscoveryRecycleItemVO>> {
    public final DiscoveryDialogActivity activity;
    public final Bundle bundle;
    public final NoDataDismissRunnable updateRunnable;

    public DiscoveryListObserver(DiscoveryDialogActivity discoveryDialogActivity, NoDataDismissRunnable noDataDismissRunnable, Bundle bundle) {
        this.activity = discoveryDialogActivity;
        this.updateRunnable = noDataDismissRunnable;
        this.bundle = bundle;
    }

    @Override
    public final void onChanged(List<DiscoveryRecycleItemVO> list) {
        int index = 0;
        List<DiscoveryRecycleItemVO> items = list;
        int defaultState = DiscoveryDialogActivity.sDefaultState;
        DiscoveryDialogActivity discoveryDialogActivity = this.activity;
        if (discoveryDialogActivity.isInvalid()) {
            LogUtil2.info("DiscoveryDialogActivity", "ignore discovery update because activity invalid");
            return;
        }
        // Each fresh list cancels any no-data runnable already queued on the activity handler.
        discoveryDialogActivity.mHandler.removeCallbacks(this.updateRunnable);
        int size = list.size();
        DiscoveryRecycleAdapter discoveryRecycleAdapter = discoveryDialogActivity.recycleAdapter;
        int oldSize = discoveryRecycleAdapter != null ? discoveryRecycleAdapter.items.size() : 0;
        LogUtil2.info("DiscoveryDialogActivity", "Discovery item data changed, newSize=" + size + ", oldSize:" + oldSize);
        // Math.abs lets a state of 6 or -6 match. The guard only stops non-empty lists, so an
        // empty list always reaches the empty handling below.
        if (size <= 0 || Math.abs(discoveryDialogActivity.mState) != 6 || !"onNewDeviceDiscovery".equals(discoveryDialogActivity.valroLix) || discoveryDialogActivity.mConnectedEarphone == null) {
            // An empty list notifies the activity and then dispatches DiscoveryEvent 0.
            if (size == 0) {
                discoveryDialogActivity.onDiscoveryEmpty();
                DiscoveryDialogActivity.dispatchEvent(new DiscoveryEvent(0));
                return;
            }
            Bundle bundle = this.bundle;
            if (size == 1) {
                discoveryDialogActivity.showDiscoveryItem(bundle, items, 0, size, oldSize);
                return;
            }
            // The first argument is true only when the absolute state is 2.
            discoveryDialogActivity.updateLayout(Math.abs(discoveryDialogActivity.mState) == 2, true);
            // Only the first active item is shown. For example, [inactive, active, active] shows
            // index 1, while a list with no active item gets the layout update but no item is
            // shown.
            while (index < size) {
                DiscoveryRecycleItemVO discoveryRecycleItemVO = items.get(index);
                if (discoveryRecycleItemVO != null && discoveryRecycleItemVO.isActive()) {
                    discoveryDialogActivity.showDiscoveryItem(bundle, items, index, size, oldSize);
                    return;
                }
                index++;
            }
            return;
        }
        LogUtil2.warn("DiscoveryDialogActivity", "onNewDeviceDiscovery but current state is connected , return !!");
    }
}
