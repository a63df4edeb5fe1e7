package config;

import android.content.Context;

import com.oplus.mydevices.sdk.SdkGlobals;

/**
 * Reads the device card configuration XML that the app declares for the my-devices service; the
 * XML is read from the resources of the context the SDK was started with.
 */
public final class ConfigurationManager {
    public final Context context;

    public ConfigurationManager() {
        this.context = SdkGlobals.context;
    }
}
