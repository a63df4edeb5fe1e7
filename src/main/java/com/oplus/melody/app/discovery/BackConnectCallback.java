/*
 * Turns a two-argument completion callback into a connect-event report. When accept runs, it
 * reports the BACK_CONNECT stage for the stored device's product id and id, and passes the String
 * argument as the event detail. The Throwable argument is not read.
 */
package com.oplus.melody.app.discovery;

import report.ConnectStage;

import java.util.function.BiConsumer;

public final class BackConnectCallback implements BiConsumer<String, Throwable> {
    public final DiscoveryDialogActivity activity;
    public final DiscoveryTalbeRix device;

    /**
     * Both references are final, so one instance always reports for the same activity and device.
     */
    public BackConnectCallback(DiscoveryDialogActivity discoveryDialogActivity, DiscoveryTalbeRix discoveryTalbeRix) {
        this.activity = discoveryDialogActivity;
        this.device = discoveryTalbeRix;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(String str, Throwable throwable) {
        int dialogState = DiscoveryDialogActivity.sDialogState;
        DiscoveryDialogActivity discoveryDialogActivity = this.activity;
        discoveryDialogActivity.getClass();
        DiscoveryTalbeRix discoveryTalbeRix = this.device;
        DiscoveryDialogActivity.reportConnectEvent(discoveryTalbeRix.getProductId(), discoveryTalbeRix.getId(), ConnectStage.BACK_CONNECT, str, null);
    }
}
