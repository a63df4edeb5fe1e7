/*
 * Filters the discovery items held in a MediatorLiveData each time a product list arrives. Each
 * non-null item stays only if BooleanUtils.findProduct finds its product id and name in that list.
 * The LiveData is written back only when at least one item was dropped.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.BooleanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Drops discovered items whose product can no longer be found in the observed list.
 */
public final class DiscoveryActiveFilterObserver implements androidx.lifecycle.Observer<List> {
    public final androidx.lifecycle.MediatorLiveData<List<DiscoveryRecycleItemVO>> liveData;

    public DiscoveryActiveFilterObserver(androidx.lifecycle.MediatorLiveData<List<DiscoveryRecycleItemVO>> liveData) {
        this.liveData = liveData;
    }

    @Override
    public final void onChanged(List list) {
        // A null or empty product list leaves the items as they are instead of clearing them.
        if (list != null && !list.isEmpty()) {
            List<DiscoveryRecycleItemVO> value = this.liveData.getValue();
            if (value != null && !value.isEmpty()) {
                int size = value.size();
                ArrayList arrayList = new ArrayList(size);
                for (DiscoveryRecycleItemVO discoveryRecycleItemVO : value) {
                    if (discoveryRecycleItemVO != null && BooleanUtils.findProduct(list, discoveryRecycleItemVO.getProductId(), discoveryRecycleItemVO.getProductName()) != null) {
                        arrayList.add(discoveryRecycleItemVO);
                    }
                }
                // Filtering can only remove items, so comparing sizes is enough to detect a
                // change. For example, 3 items with one unmatched gives 2 and triggers setValue,
                // while keeping all 3 avoids a redundant notification.
                if (size != arrayList.size()) {
                    this.liveData.setValue(arrayList);
                }
            }
        }
    }
}
