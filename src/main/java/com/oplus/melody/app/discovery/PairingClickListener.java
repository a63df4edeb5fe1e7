/*
 * Click handler for the pairing button. It stops the earphone by id through EarphoneRepository2,
 * switches the view state, then asks the view model to connect to the same id.
 */
package com.oplus.melody.app.discovery;

import android.view.View;

import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;

import app.soundcategory.LogMessageSupplier;

public final class PairingClickListener implements View.OnClickListener {

    public final DiscoveryViewState viewState;

    public final DiscoveryTalbeRix talbeRix;

    public PairingClickListener(DiscoveryViewState discoveryViewState, DiscoveryTalbeRix discoveryTalbeRix) {
        this.viewState = discoveryViewState;
        this.talbeRix = discoveryTalbeRix;
    }

    @Override
    public final void onClick(View view) {
        DiscoveryViewState discoveryViewState = this.viewState;
        DiscoveryTalbeRix discoveryTalbeRix = this.talbeRix;
        LogUtil2.logLazy("DiscoveryViewStateReadyImpl", new LogMessageSupplier(17, discoveryTalbeRix));
        String id = discoveryTalbeRix.getId();
        EarphoneRepository2.getInstance().stop(id);
        // State 4 is chosen when the pairing data reads as paired or the earphone reports pairing
        // state 1, otherwise state 3. In both cases the state is switched before connect is
        // called.
        if (BooleanUtils.isTrue(DiscoveryDialogPresenter.readPairedFlag(discoveryViewState.pairingData)) || discoveryTalbeRix.getPairingState() == 1) {
            discoveryViewState.switchState(4);
        } else {
            discoveryViewState.switchState(3);
        }
        discoveryViewState.viewModel.connect(discoveryTalbeRix.getId());
    }
}
