package com.dalritra.devicemgt.util;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class MapperUtils {

    /**
     * Indexes the values by the keys the mapper gives, in the collection's order. A later value
     * with the same key replaces an earlier one.
     */
    public static <T, K> Map<K, T> mapToMap(Collection<T> values, Mapper<T, K> mapper) {
        Map<K, T> map = new LinkedHashMap<K, T>();
        for (T value : values) {
            map.put(mapper.map(value), value);
        }
        return map;
    }
}
