/*
 * Formats a log line for a Uri: mode 0 for a picked media item, and any other mode for a share
 * dialog's content Uri.
 */
package app.dress.create;

import android.net.Uri;

import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity;

import java.util.function.Supplier;

public final class UriLogSupplier implements Supplier {
    public final int mode;
    public final Uri uri;

    public UriLogSupplier(Uri uri, int mode) {
        this.mode = mode;
        this.uri = uri;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        UriLogSupplier uriLogSupplier = this;
        // A null uri prints as "null" in either message.
        Uri uri = uriLogSupplier.uri;
        switch (uriLogSupplier.mode) {
            case 0:
                int defaultValue = CustomDressActivity.defaultValue;
                return "pickMediaLauncher uri: " + uri;
            default:
                return "showSysShareDialog, contentUri: " + uri;
        }
    }
}
