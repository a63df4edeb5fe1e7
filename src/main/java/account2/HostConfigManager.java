/*
 * Keeps host URL maps per region in memory and persists each saved map, the user region and a
 * fetch timestamp to preferences. The only shared instance comes from InstanceHolder, whose static
 * initializer creates the hostConfigs map. A manager built any other way has a null map, so
 * saveHostConfig would throw on the put. saveHostConfig writes three separate preference commits
 * in a fixed order: fetch time, then the JSON map, then the user region.
 */
package account2;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.oplus.account.netrequest.bean.AcHostUrlConfig;
import com.oplus.account.netrequest.intercepter.AcTimeInterceptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.utils.PreferencesStore;

public final class HostConfigManager {
    public volatile String region;
    public ConcurrentHashMap<String, AcHostUrlConfig> hostConfigs;
    public String userRegion;
    /** The origin (scheme and host) whose host config the last request looked up. */
    public volatile String hostKey;

    public static final class InstanceHolder {
        public static final HostConfigManager instance = new HostConfigManager();

        static {
            // Runs once when InstanceHolder is first touched, so the map exists before any caller
            // can reach the instance.
            instance.hostConfigs = new ConcurrentHashMap();
        }
    }

    public final void saveHostConfig(Context context, String region, String key, Map<String, String> map) {
        AcHostUrlConfig acHostUrlConfig = new AcHostUrlConfig();
        acHostUrlConfig.hostUrls.putAll(map);
        hostConfigs.put(region, acHostUrlConfig);
        // Set before the preference write below, which reads this field back rather than the
        // parameter.
        userRegion = key;
        PreferencesStore instance = PreferencesStore.getInstance(context);
        long fetchTime = AcTimeInterceptor.getCurrentTime();
        SharedPreferences.Editor edit = instance.editor;
        // Committed on its own, so the timestamp is already stored if a later step throws.
        edit.putLong("key_last_fetch_config_time", fetchTime);
        edit.commit();
        String json = new Gson().toJson(map);
        instance = PreferencesStore.getInstance(context);
        edit = instance.editor;
        // The region is appended directly to the key, so region "CN" is stored under
        // "key_host_configCN" and each region gets its own entry.
        edit.putString("key_host_config" + region, json);
        edit.commit();
        PreferencesStore instance2 = PreferencesStore.getInstance(context);
        String userRegion = this.userRegion;
        SharedPreferences.Editor edit2 = instance2.editor;
        edit2.putString("key_user_region", userRegion);
        edit2.commit();
    }
}
