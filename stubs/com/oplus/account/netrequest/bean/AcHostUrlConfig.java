// Stand-in for the account network SDK's AcHostUrlConfig (vendor SDK, not served): region key -> host URL.
package com.oplus.account.netrequest.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AcHostUrlConfig {
    public final ConcurrentHashMap<String, String> hostUrls = new ConcurrentHashMap<>();

    /** Reads a config saved as the JSON of its map; an empty or unreadable text gives an empty config. */
    public static AcHostUrlConfig parse(String json) {
        AcHostUrlConfig config = new AcHostUrlConfig();
        if (json == null || json.isEmpty()) {
            return config;
        }
        try {
            Map<String, String> map = new Gson().fromJson(json, new TypeToken<Map<String, String>>() { }.getType());
            if (map != null) {
                for (Map.Entry<String, String> e : map.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        config.hostUrls.put(e.getKey(), e.getValue());
                    }
                }
            }
        } catch (RuntimeException e) {
            // An unreadable saved config counts as none.
        }
        return config;
    }
}
