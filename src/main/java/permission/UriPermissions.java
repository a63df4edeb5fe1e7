package permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Lets the device-card host app read the icons that a device entry points at.
 */
public final class UriPermissions {
    private UriPermissions() {
    }

    /** Grants read access to uri for the host app; a null uri is ignored. */
    public static void grant(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        context.grantUriPermission("com.heytap.mydevices", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
