package app.net.headers;

import app.melody.params.DeviceParams;

import android.content.Context;

import java.util.HashMap;

/**
 * The headers of a cloud request that describe the calling app and the account apps beside it, as
 * the header provider gives them. Versions of 0 mean unknown and are left out.
 */
public final class AppHeaders {
    private AppHeaders() {
    }

    public static HashMap<String, String> build(Context context, DeviceParams provider) {
        HashMap<String, String> headers = new HashMap<>();
        if (provider == null) {
            return headers;
        }
        String fromPkg = context != null ? provider.fromPkg(context) : null;
        headers.put("X-App-ExtApp", provider.extApp());
        headers.put("X-App-PushId", provider.pushId());
        headers.put("X-App-InstantVersion", provider.instantVerson());
        headers.put("X-App-FromPackage", fromPkg);
        if (fromPkg != null) {
            putVersion(headers, "X-App-FromVersion", provider.fromPkgVersion(context, fromPkg));
        }
        headers.put("X-App-AcPackage", provider.getAcPackage());
        putVersion(headers, "X-App-AcVersion", provider.getAcVersion());
        headers.put("X-App-UcPackage", provider.getUcPackage());
        putVersion(headers, "X-App-UcVersion", provider.getUcVersion());
        putVersion(headers, "X-App-PayVersion", provider.getPayVersion());
        return headers;
    }

    private static void putVersion(HashMap<String, String> headers, String name, int version) {
        if (version > 0) {
            headers.put(name, String.valueOf(version));
        }
    }
}
