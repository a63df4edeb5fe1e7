package app.wifi;

import android.content.Context;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiManager;

import app.wifi2.WifiRefHolder;

import service.ManagerServiceBase;

/**
 * Both methods read WifiRefHolder.defaultValue before anything else so the holder's static binding has
 * run, and neither returns normally.
 */
public final class WifiManagerService extends ManagerServiceBase<IWifiManager> {
    @Override
    public final void prepareService(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Reading TYPE loads the reflection holder; the call then always fails with a NullPointerException.
        int type = WifiRefHolder.defaultValue;
        throw null;
    }

    /**
     * Same order as prepareService: the holder is loaded before obj is cast.
     */
    @Override
    public final void attachService(Context context, Object obj) {
        int type = WifiRefHolder.defaultValue;
        IWifiManager iWifiManager = (IWifiManager) obj;
        throw null;
    }
}
