/*
 * Receives a ToneManager result: false sets the presenter's highQualityTipHidden flag, true clears
 * it, and the views are then refreshed.
 */
package com.oplus.melody.app.discovery;

import tone.ToneManager;

public final class OptionCallback implements ToneManager.Callback {
    public final DiscoveryPageController presenter;
    public OptionCallback(DiscoveryPageController presenter){
        this.presenter = presenter;
    }
    @Override
    public final void onResult(boolean state) {
        final DiscoveryPageController presenter = this.presenter;
        presenter.highQualityTipHidden = !state;
        presenter.refreshViews();
    }
}
