/*
 * Click handler for guide buttons whose type selects one of four actions on a DiscoveryViewState.
 * The actions are: run a deferred action, route to the guide screen, switch the guide state off,
 * or run a view action with the clicked view. Routing builds the route from the rix's id, product
 * id and color, and the activity finishes after navigating. Types 1 and 2 both report
 * ACTION_GO_GUIDE.
 */
package com.oplus.melody.app.discovery;

import android.view.View;

import app.analytics.model.UserAction;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.ui.base.RouteBuilder;
import router.Router;

public final class DiscoveryGuideClickListener implements View.OnClickListener {
    public final int type;
    public final DiscoveryViewState presenter;

    public DiscoveryGuideClickListener(DiscoveryViewState discoveryViewState, int type) {
        this.type = type;
        this.presenter = discoveryViewState;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DiscoveryViewState discoveryViewState = this.presenter;
        int type = this.type;
        // getClass throws a NullPointerException right away if the presenter is null.
        discoveryViewState.getClass();
        switch (type) {
            case 0:
                discoveryViewState.runAction(new DiscoveryDeferredAction(discoveryViewState, 1));
                return;
            case 1:
                LogUtil.debug("DiscoveryViewStateConnectedImpl", "onClick guideBtn 1");
                DiscoveryTalbeRix talbeRix = discoveryViewState.getTalbeRix();
                // Without a rix there is no navigation, but the guide action is still reported
                // below.
                if (talbeRix != null) {
                    DiscoveryDialogActivity discoveryDialogActivity = discoveryViewState.activity;
                    // prepareNavigation is called before navigate, and finishAfterNavigation is
                    // called after it. Keep that bracket when editing.
                    discoveryDialogActivity.prepareNavigation();
                    Router.getInstance();
                    RouteBuilder buildRoute = RouteBuilder.create("/ui/guide");
                    buildRoute.addExtra("device_mac_info", talbeRix.getId());
                    buildRoute.addExtra("product_id", talbeRix.getProductId());
                    // The color id is stored as a String, so whoever reads product_color gets
                    // text, not an int.
                    buildRoute.addExtra("product_color", String.valueOf(talbeRix.getProductColorId()));
                    buildRoute.addFlags(1);
                    // Navigation starts from the application context, not from the activity.
                    buildRoute.navigate(AppContext.application);
                    discoveryDialogActivity.finishAfterNavigation();
                }
                discoveryViewState.reportAction(UserAction.ACTION_GO_GUIDE);
                return;
            case 2:
                LogUtil.debug("DiscoveryViewStateConnectedImpl", "onClick guideBtn 3");
                // false here is the counterpart of the true set by ValroLixClickListener type 1.
                discoveryViewState.setGuideState(false);
                discoveryViewState.reportAction(UserAction.ACTION_GO_GUIDE);
                return;
            default:
                // Any type above 2 ends up here and passes the clicked view to the action.
                discoveryViewState.runAction(new DiscoveryViewAction(1, discoveryViewState, view));
                return;
        }
    }
}
