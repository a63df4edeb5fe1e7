/*
 * LiveData observer that, on each change, passes the new EarphoneDTO together with the captured
 * view model, listener and id to a DetailTask queued on the main-thread serial queue. The work
 * runs later, in queue order after earlier tasks, rather than inside onChanged.
 */
package com.oplus.melody.app.discovery;

import androidx.lifecycle.Observer;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import app.async.MelodyThreads;
import app.detail.DetailTask;

public final class EarphoneChangeObserver implements Observer {

    public final DiscoveryDialogViewModel viewModel;

    public final DiscoveryDialogViewModel.Listener listener;

    public final String id;

    public EarphoneChangeObserver(DiscoveryDialogViewModel discoveryDialogViewModel, DiscoveryDialogViewModel.Listener listener, String id) {
        this.viewModel = discoveryDialogViewModel;
        this.listener = listener;
        this.id = id;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        EarphoneDTO earphoneDTO = (EarphoneDTO) value;
        DiscoveryDialogViewModel discoveryDialogViewModel = this.viewModel;
        MelodyThreads.MainThread.serialQueue.execute(new DetailTask(discoveryDialogViewModel, this.listener, this.id, earphoneDTO));
    }
}
