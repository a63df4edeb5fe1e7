/*
 * Passes ViewPager2 page selections to the view model. For an in-range position it publishes a
 * PageSelection with that item's MAC address and index to selectedPage; for any other position it
 * only logs a warning.
 */
package com.oplus.melody.app.discovery;

import androidx.viewpager2.widget.ViewPager2;

import com.oplus.melody.common.util.LogUtil;
import app.debug.messages.IntLogSupplier;

public final class DiscoveryPageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final DiscoveryDialogActivity activity;

    public DiscoveryPageChangeListener(DiscoveryDialogActivity discoveryDialogActivity) {
        this.activity = discoveryDialogActivity;
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public final void onPageSelected(int position) {
        int size = this.activity.recycleAdapter.items.size();
        // The bounds check guards the list lookup. For example, with 3 items, positions 0 to 2
        // pass, while 3 or -1 is logged and dropped.
        if (position >= 0 && position < size) {
            // The position is passed to an IntLogSupplier instead of a prebuilt string.
            LogUtil.verbose("DiscoveryDialogActivity", new IntLogSupplier(position, 24));
            DiscoveryDialogViewModel viewModel = this.activity.viewModel;
            DiscoveryRecycleItemVO item = this.activity.recycleAdapter.items.get(position);
            // A new PageSelection is built for every selection, so observers never get an earlier
            // object changed in place.
            DiscoveryDialogViewModel.PageSelection selection = new DiscoveryDialogViewModel.PageSelection();
            selection.setMacAddress(item.getMacAddress());
            selection.setIndex(position);
            viewModel.selectedPage.setValue(selection);
            return;
        }
        LogUtil.warn("DiscoveryDialogActivity", "onPageSelected out of bounds index=" + position + " size=" + size);
    }
}
