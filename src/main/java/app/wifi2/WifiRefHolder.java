package app.wifi2;

import com.oplus.utils.reflect.RefClass;

/**
 * The static block runs once, when this class is first initialized.
 */
public final class WifiRefHolder {
    public static final int defaultValue = 0;

    // Binds the reflective members of this class to WifiManager.
    static {
        RefClass.load(WifiRefHolder.class, "android.net.wifi.WifiManager");
    }
}
