package com.oplus.melody.app.discovery;

import android.view.View;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.ui.base.RouteBuilder;

/**
 * The connected popup's firmware tip: a click opens the earphone's firmware upgrade page in place
 * of the popup.
 */
public final class FirmwareTipAction implements View.OnClickListener {
    public final DiscoveryPageController controller;
    public final DiscoveryTalbeRix talbeRix;
    /** ":" and the version on offer, as the tip was reported with. */
    public final String versionSuffix;

    public FirmwareTipAction(DiscoveryPageController controller, DiscoveryTalbeRix talbeRix, String versionSuffix) {
        this.controller = controller;
        this.talbeRix = talbeRix;
        this.versionSuffix = versionSuffix;
    }

    @Override
    public void onClick(View view) {
        LogUtil.debug("DiscoveryViewStateConnectedImpl", "onClick firmware tip");
        DiscoveryDialogActivity activity = controller.activity;
        activity.prepareNavigation();
        RouteBuilder route = RouteBuilder.create("/ui/firmware_upgrade");
        route.addExtra("device_mac_info", talbeRix.getId());
        route.addExtra("product_id", talbeRix.getProductId());
        route.addExtra("device_name", talbeRix.getName());
        route.addFlags(1);
        route.navigate(AppContext.application);
        activity.finishAfterNavigation();
    }
}
