/*
 * Copies values in a raw map from each key listed in ALIASES to that key's alias keys, so the same
 * value can be read under either name.
 */
package app.metadata;

import java.util.HashMap;
import java.util.Map;

// ----------------------------
// ALIAS DEFINITIONS
// ----------------------------
public final class KeyAliases {

    public static final HashMap<String, String[]> ALIASES = new HashMap<>();

    static {
        ALIASES.put("package::detector_version", new String[]{"package::detector_usage"});
    }

    public static void applyAliases(Map<String, Object> raw) {
        for (Map.Entry<String, String[]> entry : ALIASES.entrySet()) {
            Object value = raw.get(entry.getKey());
            // A missing or null source value is skipped and alias keys stay as they are; otherwise
            // any existing alias value is overwritten, e.g. a detector_version of 3 also sets
            // detector_usage to 3.
            if (value == null) continue;
            for (String alias : entry.getValue()) {
                raw.put(alias, value);
            }
        }
    }
}
