package melody.task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The main process's detail source: keeps the last {@link DeviceDetailInfo} read from each
 * product's control resource per colour and product, which stands in when a later download fails.
 */
public final class MainProcessSettingsHelper {
    public final Map<String, DeviceDetailInfo> cache = new ConcurrentHashMap<>();

    /** The cache key of one colour of one product. */
    public static String buildKey(int colorId, String productId) {
        return productId + "_" + colorId;
    }
}
