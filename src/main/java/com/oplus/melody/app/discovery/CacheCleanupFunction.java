package com.oplus.melody.app.discovery;

import java.util.AbstractMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Removes cache entries whose key is not the MAC address of any item in the list. Returns the list
 * unchanged so calls can be chained.
 */
public final class CacheCleanupFunction implements q.a_2 {
    public final DiscoveryDialogViewModel viewModel;

    public CacheCleanupFunction(DiscoveryDialogViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object apply_2(Object o) {
        // An empty list leaves every key stale, so the whole device cache is cleared.
        List list = (List) o;
        ConcurrentHashMap deviceCache = this.viewModel.deviceCache;
        // Drop cached entries whose address is no longer in the list
        t.b_2 staleKeys = new t.b_2<>(((AbstractMap) deviceCache).keySet());
        for (DiscoveryRecycleItemVO item : (List<DiscoveryRecycleItemVO>) list) {
            staleKeys.remove(item.getMacAddress());
        }
        t.c_2 iterator = staleKeys.new a_2();
        while (iterator.hasNext()) {
            deviceCache.remove((String) iterator.next());
        }
        return list;
    }
}
