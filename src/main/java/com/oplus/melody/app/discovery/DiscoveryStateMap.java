package com.oplus.melody.app.discovery;

import app.settings.resource.ConnectedState;

/**
 * The popup states of one product: finds, in a popup config, the part of the state the popup is
 * in now.
 */
public final class DiscoveryStateMap {
    public final DiscoveryDialogActivity activity;

    public DiscoveryStateMap(DiscoveryDialogActivity activity) {
        this.activity = activity;
    }

    public ConnectedState findState(DiscoveryResult discoveryResult) {
        DiscoveryDialogPresenter presenter = activity.getStatePresenter(activity.mState);
        return presenter == null ? null : presenter.getStateConfig(discoveryResult);
    }
}
