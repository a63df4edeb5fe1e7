/*
 * Compares an old and a new list of discovery items for DiffUtil, so a RecyclerView updates only
 * the rows that changed. Items are matched by MAC address alone. A matched item counts as
 * unchanged only when its address, product id, type and colour id all agree.
 */
package com.oplus.melody.app.discovery;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

public final class DiscoveryDiffCallback extends DiffUtil.Callback {
    /**
     * Untyped; each element is cast to DiscoveryRecycleItemVO when it is read.
     */
    public final List oldList;
    public final ArrayList<DiscoveryRecycleItemVO> newList;

    public DiscoveryDiffCallback(List list, ArrayList<DiscoveryRecycleItemVO> arrayList) {
        this.oldList = list;
        this.newList = arrayList;
    }

    @Override // androidx.recyclerview.widget.DiffUtil.Callback
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        DiscoveryRecycleItemVO discoveryRecycleItemVO = (DiscoveryRecycleItemVO) this.oldList.get(oldItemPosition);
        DiscoveryRecycleItemVO discoveryRecycleItemVO2 = this.newList.get(newItemPosition);
        // TextUtils.equals treats two nulls as equal, so items lacking a product id or type on
        // both sides still match; colour ids are compared with ==.
        return TextUtils.equals(discoveryRecycleItemVO.getMacAddress(), discoveryRecycleItemVO2.getMacAddress()) && TextUtils.equals(discoveryRecycleItemVO.getProductId(), discoveryRecycleItemVO2.getProductId()) && TextUtils.equals(discoveryRecycleItemVO.getType(), discoveryRecycleItemVO2.getType()) && discoveryRecycleItemVO.getColorId() == discoveryRecycleItemVO2.getColorId();
    }

    @Override // androidx.recyclerview.widget.DiffUtil.Callback
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity is the address only, so a device whose product or colour changes is reported as
        // a content change of the same row, not as a removal and an insertion.
        return TextUtils.equals(((DiscoveryRecycleItemVO) this.oldList.get(oldItemPosition)).getMacAddress(), this.newList.get(newItemPosition).getMacAddress());
    }

    @Override // androidx.recyclerview.widget.DiffUtil.Callback
    public int getNewListSize() {
        return this.newList.size();
    }

    @Override // androidx.recyclerview.widget.DiffUtil.Callback
    public int getOldListSize() {
        return this.oldList.size();
    }
}
