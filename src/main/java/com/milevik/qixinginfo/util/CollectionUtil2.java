/*
 * Null-tolerant list helpers: size and indexed access return 0 or a default instead of throwing,
 * and cloneAll copies each item through its Copyable clone.
 */
package com.milevik.qixinginfo.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CollectionUtil2 {
    public static <T> int size(Collection<T> col) {
        return col == null? 0: col.size();
    }

    @Nullable
    public static <T> T firstOrNull(List<T> collection) {
        return getOrDefault(collection, 0, null);
    }

    public static <T> T getOrDefault(List<T> collection, int location, T defaultValue) {
        if (collection == null) return defaultValue;
        // For a two-element list, location 2 satisfies size <= location and returns defaultValue,
        // while location 1 returns the element.
        if (collection.isEmpty() || collection.size() <= location) {
            return defaultValue;
        }
        return collection.get(location);
    }

    @NonNull
    public static <T extends Copyable<T>> ArrayList<T> cloneAll(@NonNull final Collection<T> origin) {
        // origin must be non-null because iterator() is called on it regardless; size only
        // presizes the result.
        final int size = size(origin);
        final ArrayList<T> result = new ArrayList<>(size);
        final Iterator<T> iterator = origin.iterator();

        if (iterator != null) {
            while (iterator.hasNext()) {
                T item = iterator.next();
                // Null items stay null in the result, so positions match origin.
                if (item != null) item = item.clone();
                result.add(item);
            }
        }

        return result;
    }
}
