/*
 * Turns an earphone update into the discovery item list. A null earphone or a missing ear status
 * is ignored, and the 4 bit of the box status decides the outcome. When no items are shown, the
 * bit set publishes a single active item for this earphone and the bit clear publishes an empty
 * list. When items are shown, an update with the bit set is ignored, and one with the bit clear
 * empties the list only if this earphone's item is present and active. With the bit set, the view
 * model can also veto the update through shouldIgnoreCoverOpen.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarStatusDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;

import com.oplus.melody.model.repository.earphone.EarphoneLogSupplier;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public final class SppCoverOpenObserver implements androidx.lifecycle.Observer<EarphoneDTO> {
    public final DiscoveryDialogViewModel viewModel;
    public final androidx.lifecycle.MediatorLiveData<List<DiscoveryRecycleItemVO>> liveData;

    public SppCoverOpenObserver(DiscoveryDialogViewModel discoveryDialogViewModel, androidx.lifecycle.MediatorLiveData<List<DiscoveryRecycleItemVO>> liveData) {
        this.viewModel = discoveryDialogViewModel;
        this.liveData = liveData;
    }

    @Override
    public final void onChanged(EarphoneDTO earphoneDTO) {
        if (earphoneDTO == null) {
            LogUtil2.debug("DiscoveryDialogViewModel", "sppCoverOpen: IGNORE " + earphoneDTO);
            return;
        }
        EarStatusDTO earStatusDTO = earphoneDTO.getEarStatus();
        if (earStatusDTO == null) {
            LogUtil2.debugLazy("DiscoveryDialogViewModel", new DiscoveryDtoLogSupplier(earphoneDTO, 1));
            return;
        }

        int boxStatus = earStatusDTO.getBoxStatus();
        Pattern pattern = EarphoneUtils.PATTERN;
        // Only the 4 bit matters here. For example, status 5 sets it and status 3 does not.
        boolean inBox = (boxStatus & 4) == 4;

        // This veto is checked before the current items are read, so it applies whether or not any
        // items are shown.
        if (inBox && this.viewModel.shouldIgnoreCoverOpen()) {
            LogUtil2.debugLazy("DiscoveryDialogViewModel", new EarphoneLogSupplier(earphoneDTO, 2));
            return;
        }

        androidx.lifecycle.MediatorLiveData<List<DiscoveryRecycleItemVO>> target = this.liveData;
        List<DiscoveryRecycleItemVO> discoveryItems = target.getValue();
        if (!AppContext.isEmpty(discoveryItems)) {
            // With items already shown, only the active item's earphone may clear the list.
            if (inBox) {
                LogUtil2.debugLazy("DiscoveryDialogViewModel", new SppCoverOpenSupplier(earphoneDTO, 0));
                return;
            }
            // Only the first item whose MAC matches this earphone, as tested by
            // MacAddressPredicate, is checked for the active flag.
            DiscoveryRecycleItemVO first = discoveryItems.stream()
                    .filter(new MacAddressPredicate(earphoneDTO)).findFirst().orElse(null);
            if (first == null || !first.isActive()) {
                LogUtil2.debugLazy("DiscoveryDialogViewModel", new EarphoneLogSupplier(earphoneDTO, 3));
                return;
            }
        }
        if (inBox) {
            LogUtil2.debugLazy("DiscoveryDialogViewModel", new SppCoverOpenSupplier(earphoneDTO, 1));
            // The single active item replaces whatever list was there before.
            target.setValue(Collections.singletonList(DiscoveryRecycleItemVO.create(
                    earphoneDTO.getMacAddress(), earphoneDTO.getName(),
                    earphoneDTO.getProductId(), earphoneDTO.getColorId(),
                    earphoneDTO.getProductType(), true)));
            return;
        }
        LogUtil2.info("DiscoveryDialogViewModel", "sppCoverOpen set empty list, size is 0");
        // Reached when the bit is clear, either with no items shown or when this earphone's item
        // was the active one.
        target.setValue(Collections.emptyList());
    }
}
