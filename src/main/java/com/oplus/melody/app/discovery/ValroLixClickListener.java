/*
 * Click listener whose type picks one of three actions on a DiscoveryViewState: run a
 * DiscoveryPendingAction, switch the guide state on and report ACTION_GO_GUIDE, or run a
 * DiscoveryDeferredAction.
 */
package com.oplus.melody.app.discovery;

import android.view.View;

import app.analytics.model.UserAction;
import com.oplus.melody.common.util.LogUtil;

public final class ValroLixClickListener implements View.OnClickListener {
    public final int type;
    public final DiscoveryViewState presenter;

    public ValroLixClickListener(DiscoveryViewState discoveryViewState, int type) {
        this.type = type;
        this.presenter = discoveryViewState;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        DiscoveryViewState discoveryViewState = this.presenter;
        discoveryViewState.getClass();
        switch (type) {
            case 0:
                // The action is handed to runAction instead of being run directly.
                discoveryViewState.runAction(new DiscoveryPendingAction(discoveryViewState, 0));
                return;
            case 1:
                LogUtil.debug("DiscoveryViewStateConnectedImpl", "onClick guideBtn 2");
                // true here is the counterpart of the false set by DiscoveryGuideClickListener
                // type 2, and both report the same action.
                discoveryViewState.setGuideState(true);
                discoveryViewState.reportAction(UserAction.ACTION_GO_GUIDE);
                return;
            default:
                // Any type other than 0 and 1 ends up here and uses DiscoveryDeferredAction with
                // 0, while DiscoveryGuideClickListener type 0 passes 1.
                discoveryViewState.runAction(new DiscoveryDeferredAction(discoveryViewState, 0));
                return;
        }
    }
}
