/*
 * Holds a copy of a string table with a start and end time and finds values by keyword.
 */
package text.lookup;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TextLookupMap {
    public final ConcurrentHashMap entries = new ConcurrentHashMap();
    public final long startTime;
    public final long endTime;

    public TextLookupMap(Map<String, String> map, long startTime, long endTime) {
        // Nulls in the source map make this copy throw, because ConcurrentHashMap accepts none.
        entries.putAll(map);
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public final String findValue(String keyword, String defaultKey) {
        ConcurrentHashMap map = entries;
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String key = (String) entry.getKey();
            Locale locale = Locale.ROOT;
            // The match is a case-insensitive substring test using Locale.ROOT. The first matching
            // key in the map's unordered iteration wins, and an empty keyword matches any key.
            // With no match, the exact defaultKey lookup may return null.
            if (key.toUpperCase(locale).contains(keyword.toUpperCase(locale))) {
                return (String) entry.getValue();
            }
        }
        return (String) map.get(defaultKey);
    }
}
