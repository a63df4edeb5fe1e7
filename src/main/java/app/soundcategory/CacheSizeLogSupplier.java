/*
 * Builds one of two log lines around a Long on get: type 0 gives the remaining-time line and any
 * other type the cache-size line. A null value prints as "null".
 */
package app.soundcategory;

import java.util.function.Supplier;

public final class CacheSizeLogSupplier implements Supplier {

    public final int type;
    public final Long value;

    public CacheSizeLogSupplier(Long value, int type) {
        this.type = type;
        this.value = value;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            case 0:
                return "observer remainingTime: " + this.value;
            default:
                return "updateCachePreference cacheSize = " + this.value;
        }
    }
}
