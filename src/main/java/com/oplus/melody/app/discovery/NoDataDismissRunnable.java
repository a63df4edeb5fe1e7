/*
 * When run, logs the milliseconds elapsed since startUptime, dismisses the activity's dialog and
 * then dispatches an EarDeviceRepository event.
 */
package com.oplus.melody.app.discovery;

import android.os.SystemClock;

import com.oplus.melody.common.util.LogUtil2;

public final class NoDataDismissRunnable implements Runnable {
    public final DiscoveryDialogActivity activity;
    /**
     * Must come from SystemClock.uptimeMillis, because run subtracts it from that clock; for
     * example, a start of 1000 and a run at 4000 logs 3000.
     */
    public final long startUptime;
    public NoDataDismissRunnable(DiscoveryDialogActivity discoveryDialogActivity, long j){
        this.activity = discoveryDialogActivity;
        this.startUptime = j;
    }
    @Override
    public final void run() {
        DiscoveryDialogActivity discoveryDialogActivity = activity;
        LogUtil2.warn("DiscoveryDialogActivity", "noDataDismissRunnable after " + (SystemClock.uptimeMillis() - startUptime));
        discoveryDialogActivity.dismissDialog();
        DiscoveryDialogActivity.dispatchEvent(new EarDeviceRepository(0));
    }
}
