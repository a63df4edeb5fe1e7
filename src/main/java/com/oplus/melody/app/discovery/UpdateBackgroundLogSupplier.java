/*
 * Builds a one-line summary of how a background update finished, for lazy logging. The text is
 * assembled only when get() is called.
 */
package com.oplus.melody.app.discovery;

import android.net.Uri;

import java.util.function.Supplier;

public final class UpdateBackgroundLogSupplier implements Supplier {
    public final DiscoveryDialogActivity activity;
    public final Boolean showImageRes;
    public final boolean showVideoAsBackground;
    public final int state;
    public final Throwable error;
    public final Uri uri;

    public UpdateBackgroundLogSupplier(DiscoveryDialogActivity activity, int state, boolean showVideoAsBackground, Throwable error, Uri uri, Boolean showImageRes) {
        this.activity = activity;
        this.state = state;
        this.showVideoAsBackground = showVideoAsBackground;
        this.error = error;
        this.uri = uri;
        this.showImageRes = showImageRes;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        DiscoveryDialogActivity discoveryDialogActivity = this.activity;
        StringBuilder sb = new StringBuilder("updateBackground END, state:");
        sb.append(this.state);
        sb.append(" showVideoAsBackground:");
        sb.append(this.showVideoAsBackground);
        sb.append(" e==null:");
        // The error and the uri are reported only as null or non-null; their contents never appear
        // in the log.
        sb.append(this.error == null);
        sb.append(" uri==null:");
        sb.append(this.uri == null);
        sb.append(" mMultiDeviceEnabled:");
        // Read when get() runs rather than at construction, so it shows the activity's value at
        // the time of logging.
        sb.append(discoveryDialogActivity.mMultiDeviceEnabled);
        sb.append(" showImageRes:");
        sb.append(this.showImageRes);
        return sb.toString();
    }
}
