package com.oplus.melody.app.discovery;

import android.view.View;

/**
 * A popup state made of steps (account binding): stepView shows the current step, and proceed()
 * enters the state the popup was set to.
 */
public abstract class DiscoveryStepTask extends DiscoveryDialogPresenter {
    public View stepView;

    public DiscoveryStepTask(DiscoveryDialogActivity activity, int stateId) {
        super(activity, stateId);
    }

    public void proceed() {
        switchState(activity.mState);
    }
}
