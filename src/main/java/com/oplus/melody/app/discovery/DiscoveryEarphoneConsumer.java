/*
 * When an EarphoneDTO arrives, requests the resource for the stored item's product and color under
 * the captured device id. It then queries that device's settings and hands the id, the DTO and the
 * settings value to onEarphoneSettings.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.function.Consumer;

public final class DiscoveryEarphoneConsumer implements Consumer {
    public final DiscoveryDialogViewModel viewModel;
    public final DiscoveryRecycleItemVO item;
    public final String deviceId;

    public DiscoveryEarphoneConsumer(DiscoveryDialogViewModel discoveryDialogViewModel, DiscoveryRecycleItemVO discoveryRecycleItemVO, String str) {
        this.viewModel = discoveryDialogViewModel;
        this.item = discoveryRecycleItemVO;
        this.deviceId = str;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        EarphoneDTO earphoneDTO = (EarphoneDTO) obj;
        DiscoveryDialogViewModel discoveryDialogViewModel = this.viewModel;
        String productId = this.item.getProductId();
        int colorId = this.item.getColorId();
        String str = this.deviceId;
        // The resource request is sent before the settings query, and both use the same device id
        // that was fixed at construction.
        discoveryDialogViewModel.requestResource(colorId, productId, str);
        // The lambda captures this DTO, so the later settings result is paired with the earphone
        // that caused this call.
        discoveryDialogViewModel.querySettings(str).onResult(value -> discoveryDialogViewModel.onEarphoneSettings(str, earphoneDTO, value));
    }
}
