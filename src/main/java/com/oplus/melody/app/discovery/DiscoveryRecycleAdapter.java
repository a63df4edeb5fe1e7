/*
 * Shows discovered devices in a RecyclerView, one row per DiscoveryRecycleItemVO in items. Row ids
 * stay stable through a growing table of MAC addresses. Binding asks the view model to load each
 * row's resources asynchronously, then fills the holder on the main thread. The list is replaced
 * by assigning items; the adapter itself never changes it.
 */
package com.oplus.melody.app.discovery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.oplus.melody.common.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.async.MelodyThreads;
import app.callback2.MessageSupplier;

final class DiscoveryRecycleAdapter extends RecyclerView.Adapter<DiscoveryItemViewHolder> {
    public final LayoutInflater inflater;
    /**
     * Starts as an empty immutable list, so counting and binding work before the first update.
     */
    public List<DiscoveryRecycleItemVO> items = Collections.emptyList();
    /**
     * Every address ever asked about, in first-seen order; an address's index is its row id.
     * Entries are never removed, so an address that leaves and returns keeps its id.
     */
    public final ArrayList<String> macAddresses = new ArrayList<>();
    public final DiscoveryDialogViewModel viewModel;

    public DiscoveryRecycleAdapter(Context context, DiscoveryDialogViewModel discoveryDialogViewModel) {
        this.inflater = LayoutInflater.from(context);
        this.viewModel = discoveryDialogViewModel;
        // Stable ids require getItemId to give each item one unchanging id, which the address
        // table provides.
        setHasStableIds(true);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public long getItemId(int position) {
        String macAddress = this.items.get(position).getMacAddress();
        // The stable id is the index at which the address was first seen
        synchronized (this.macAddresses) {
            int indexOf = this.macAddresses.indexOf(macAddress);
            if (indexOf < 0 && this.macAddresses.add(macAddress)) {
                indexOf = this.macAddresses.indexOf(macAddress);
            }
            return indexOf;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(DiscoveryItemViewHolder discoveryItemViewHolder, int position) {
        LogUtil.internal("DiscoveryRecycleAdapter", new MessageSupplier(position, discoveryItemViewHolder, 6));
        DiscoveryRecycleItemVO discoveryRecycleItemVO = this.items.get(position);
        String productId = discoveryRecycleItemVO.getProductId();
        int colorId = discoveryRecycleItemVO.getColorId();
        String macAddress = discoveryRecycleItemVO.getMacAddress();
        // The consumer runs on the main executor because it updates views, and exceptionally
        // handles failures from both the resource load and the consumer itself.
        this.viewModel.loadItemResource(colorId, productId, macAddress).thenAcceptAsync(new ViewHolderBindConsumer(discoveryItemViewHolder, discoveryRecycleItemVO, 0), MelodyThreads.MainThread.mainExecutor).exceptionally(new DefaultErrorHandler(1));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public DiscoveryItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // discovery item layout
        return new DiscoveryItemViewHolder(this.inflater.inflate(2131493121, viewGroup, false));
    }
}
