/*
 * Prunes the view model's device cache to the addresses in a newly produced list of discovery
 * items. The list is returned unchanged, so the function can sit in a mapping chain. Example:
 * cache keys {A, B, C} with list items A and C removes B.
 */
package com.oplus.melody.app.discovery;

import java.util.AbstractMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class CacheCleanupFunction implements androidx.arch.core.util.Function {
    public final DiscoveryDialogViewModel viewModel;

    public CacheCleanupFunction(DiscoveryDialogViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object apply(Object o) {
        List list = (List) o;
        ConcurrentHashMap deviceCache = this.viewModel.deviceCache;
        // Drop cached entries whose address is no longer in the list
        androidx.collection.ArraySet staleKeys = new androidx.collection.ArraySet<>(((AbstractMap) deviceCache).keySet());
        for (DiscoveryRecycleItemVO item : (List<DiscoveryRecycleItemVO>) list) {
            staleKeys.remove(item.getMacAddress());
        }
        java.util.Iterator iterator = staleKeys.iterator();
        while (iterator.hasNext()) {
            deviceCache.remove((String) iterator.next());
        }
        return list;
    }
}
