/*
 * Keeps the discovery item LiveData in step with two sources, chosen by kind. Kind 0 receives the
 * discovered earphone list and rebuilds one item per earphone, marking as active the one whose MAC
 * matches the address found from the current selection. Any other kind receives a SelectionInfo
 * and recomputes only the active flags, copying each changed item instead of editing it in place.
 * Both paths skip setValue when nothing changed, so observers are not notified without need.
 */
package com.oplus.melody.app.discovery;

import android.text.TextUtils;

import com.oplus.melody.common.data.DataCopier;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import functions.KeyFunction;
import suppliers.ListLogSupplier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Kind 0 rebuilds the items from the discovered earphones; any other kind refreshes
 * the active flag of the items after a selection change.
 */
public final class DiscoveryUpdateObserver implements androidx.lifecycle.Observer<Object> {
    public final int kind;
    public final androidx.lifecycle.MediatorLiveData<List<DiscoveryRecycleItemVO>> liveData;
    public final DiscoveryDialogViewModel viewModel;

    public DiscoveryUpdateObserver(DiscoveryDialogViewModel discoveryDialogViewModel, androidx.lifecycle.MediatorLiveData<List<DiscoveryRecycleItemVO>> liveData, int kind) {
        this.kind = kind;
        this.viewModel = discoveryDialogViewModel;
        this.liveData = liveData;
    }

    @Override
    public final void onChanged(Object o) {
        switch (this.kind) {
            case 0: {
                List<EarphoneDTO> list = (List<EarphoneDTO>) o;
                DiscoveryDialogViewModel discoveryDialogViewModel = this.viewModel;
                // While this flag is set, earphone list updates are dropped entirely and the
                // current items stay as they are.
                if (discoveryDialogViewModel.mConnectedWithGuideButton) {
                    LogUtil2.debug("DiscoveryDialogViewModel", "addSourceOnNewDeviceDiscovery mConnectedWithGuideButton return:");
                    return;
                }
                int size = list.size();
                // Each item whose MAC equals this address is built as active. A null address
                // matches only a null MAC, because TextUtils.equals treats two nulls as equal.
                String activeAddress = DiscoveryDialogViewModel.findActiveAddress(list, discoveryDialogViewModel.mSelection.getValue(), new KeyFunction(28));
                ArrayList arrayList = new ArrayList(size);
                for (int i = 0; i < size; i++) {
                    EarphoneDTO earphoneDTO = list.get(i);
                    DiscoveryRecycleItemVO discoveryRecycleItemVO = DiscoveryRecycleItemVO.create(earphoneDTO.getMacAddress(), earphoneDTO.getName(), earphoneDTO.getProductId(), earphoneDTO.getColorId(), earphoneDTO.getProductType(), TextUtils.equals(activeAddress, earphoneDTO.getMacAddress()));
                    LogUtil2.debugLazy("DiscoveryDialogViewModel", new DiscoveryDtoLogSupplier(earphoneDTO, 0));
                    // Inserting at index i into a list that grows in step appends, so items keep
                    // the earphone order.
                    arrayList.add(i, discoveryRecycleItemVO);
                }
                androidx.lifecycle.MediatorLiveData<List<DiscoveryRecycleItemVO>> target = this.liveData;
                List<DiscoveryRecycleItemVO> value = target.getValue();
                // A null current value is compared as an empty list, so an empty earphone list
                // against no value counts as NOT_MODIFY. The comparison relies on
                // DiscoveryRecycleItemVO.equals.
                if (arrayList.equals(value != null ? value : Collections.emptyList())) {
                    LogUtil2.debug("DiscoveryDialogViewModel", "discoverGet: NOT_MODIFY");
                } else {
                    LogUtil2.debugLazy("DiscoveryDialogViewModel", new ListLogSupplier(arrayList, 4));
                    target.setValue(arrayList);
                }
                return;
            }
            default: {
                DiscoveryDialogViewModel.SelectionInfo selectionInfo = (DiscoveryDialogViewModel.SelectionInfo) o;
                androidx.lifecycle.MediatorLiveData<List<DiscoveryRecycleItemVO>> target = this.liveData;
                List<DiscoveryRecycleItemVO> value = target.getValue();
                // With no existing items there is nothing to mark, so the selection change is
                // dropped.
                if (value != null && !value.isEmpty()) {
                    int size = value.size();
                    // Working on a copy leaves the current LiveData value unchanged until setValue
                    // publishes the new list.
                    ArrayList<DiscoveryRecycleItemVO> arrayList = new ArrayList<>(value);
                    String activeAddress = DiscoveryDialogViewModel.findActiveAddress(value, selectionInfo, new DiscoveryLogFunction(0));
                    boolean changed = false;
                    for (int i = 0; i < size; i++) {
                        DiscoveryRecycleItemVO discoveryRecycleItemVO = arrayList.get(i);
                        boolean active = TextUtils.equals(discoveryRecycleItemVO.getMacAddress(), activeAddress);
                        if (discoveryRecycleItemVO.isActive() != active) {
                            // The item is copied before setActive, so the object in the old list
                            // keeps its flag. For example, moving the selection from A to B copies
                            // A (now false) and B (now true), while C stays the same object.
                            DiscoveryRecycleItemVO copy = DataCopier.copyOf(discoveryRecycleItemVO, DiscoveryRecycleItemVO.class);
                            LogUtil2.debugLazy("DiscoveryDialogViewModel", new DiscoveryTraceSupplier(0, copy));
                            copy.setActive(active);
                            arrayList.set(i, copy);
                            changed = true;
                        }
                    }
                    if (changed) {
                        LogUtil2.debugLazy("DiscoveryDialogViewModel", new ListLogSupplier(arrayList, 3));
                        target.setValue(arrayList);
                    }
                }
                return;
            }
        }
    }
}
