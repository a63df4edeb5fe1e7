package app.net.headers;

import app.melody.params.DeviceParams;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;

/**
 * The headers of a cloud request that describe the phone: what the build says of it and the ids
 * that the header provider gives. A value the provider doesn't have is left empty, and
 * HeaderInterceptor skips empty values.
 */
public final class DeviceHeaders {
    private DeviceHeaders() {
    }

    public static HashMap<String, String> build(Context context, DeviceParams provider) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Device-Model", Build.MODEL);
        headers.put("X-Device-Brand", Build.BRAND);
        headers.put("X-Sys-AndroidVersion", String.valueOf(Build.VERSION.SDK_INT));
        headers.put("X-Sys-Release", Build.VERSION.RELEASE);
        if (provider == null) {
            return headers;
        }
        headers.put("X-Device-UserDeviceId", provider.userDeviceID());
        headers.put("X-Device-Imei", provider.getImei());
        headers.put("X-Device-Imei1", provider.getImei1());
        headers.put("X-Device-Mac", provider.getMac());
        headers.put("X-Device-Serial", provider.getSerial());
        headers.put("X-Device-SerialNum", provider.getSerialNum());
        headers.put("X-Device-SerialForUser", provider.getSerialNumberForUser());
        headers.put("X-Device-Ouid", provider.getOuid());
        headers.put("X-Device-Duid", provider.getDuid());
        headers.put("X-Device-Guid", provider.getGuid());
        headers.put("X-Device-Apid", provider.getApid());
        headers.put("X-Device-Auid", provider.getAuid());
        headers.put("X-Device-WifiSsid", provider.getWifiSsid());
        return headers;
    }
}
