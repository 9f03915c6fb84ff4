/*
 * Static null-tolerant checks; isNotEmpty and hasEntries are the negations for collections and
 * maps.
 */
package util;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness checks: a null collection or map counts as empty.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        // The short-circuit keeps isEmpty from being called on null.
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean hasEntries(Map<?, ?> map) {
        // Gives the same result as !isEmpty(map), written out directly.
        return map != null && !map.isEmpty();
    }
}
