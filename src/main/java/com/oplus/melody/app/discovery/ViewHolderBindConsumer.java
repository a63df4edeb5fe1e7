package com.oplus.melody.app.discovery;

import java.util.function.Consumer;

import app.settings.resource.DeviceState;

/**
 * Binds a loaded earphone resource to its list row; kind 0: the row's picture shows the resource's
 * detail image, with the type icon as placeholder.
 */
public final class ViewHolderBindConsumer implements Consumer<DeviceState> {
    public final DiscoveryItemViewHolder holder;
    public final DiscoveryRecycleItemVO item;
    public final int kind;

    public ViewHolderBindConsumer(DiscoveryItemViewHolder holder, DiscoveryRecycleItemVO item, int kind) {
        this.holder = holder;
        this.item = item;
        this.kind = kind;
    }

    @Override // java.util.function.Consumer
    public final void accept(DeviceState state) {
        if (state != null && state.getDetailImageRes() != null) {
            this.holder.imageView.loadResource(state.getDetailImageRes(), state.getRootPath(), 2131232071, false);
        }
    }
}
