// Stand-in (stubs/): plays DataFixerUpper's DynamicOps.
package com.mojang.serialization;

import java.util.Map;

public interface DynamicOps<T> {
    T empty();
    T createString(String value);
    DataResult<String> getStringValue(T input);
    T createMap(Map<String, T> map);
    /**
     * DataFixerUpper's getMapValues gives a stream of key-value pairs with keys of type T; this
     * stub gives a String-keyed map.
     */
    DataResult<Map<String, T>> getMapValues(T input); // a fresh, mutable, insertion-ordered copy

    default DataResult<T> get(T input, String key) {
        return getMapValues(input).flatMap(map -> map.containsKey(key) ? DataResult.success(map.get(key))
                : DataResult.error(() -> "No key " + key + " in " + input));
    }
}
