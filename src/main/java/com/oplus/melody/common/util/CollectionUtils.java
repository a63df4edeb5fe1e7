package com.oplus.melody.common.util;

import androidx.collection.ArrayMap;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe collection helpers.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** The size of iterable when it is a Collection, else 10: a starting capacity for a copy. */
    public static int sizeOrDefault(Iterable<?> iterable) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : 10;
    }

    public static int capacityOf(Iterable<?> iterable) {
        return sizeOrDefault(iterable);
    }

    public static int collectionSize(Iterable<?> iterable) {
        return sizeOrDefault(iterable);
    }

    /** A new ArrayMap holding the entries of map; empty when map is null. */
    public static <K, V> ArrayMap<K, V> newArrayMap(Map<? extends K, ? extends V> map) {
        ArrayMap<K, V> result = new ArrayMap<>();
        if (map != null) {
            result.putAll(map);
        }
        return result;
    }
}
