// Stand-in (stubs/): plays DataFixerUpper's DynamicOps.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();
    T createString(String value);
    DataResult<String> getStringValue(T input);
    T createNumeric(Number value);
    DataResult<Number> getNumberValue(T input);
    T createBoolean(boolean value);
    DataResult<Boolean> getBooleanValue(T input);
    T createMap(Map<String, T> map);
    DataResult<Map<String, T>> getMapValues(T input); // a fresh, mutable, insertion-ordered copy
    T createList(Stream<T> input);
    DataResult<Stream<T>> getStream(T input);

    default DataResult<T> get(T input, String key) {
        return getMapValues(input).flatMap(map -> map.containsKey(key) ? DataResult.success(map.get(key))
                : DataResult.error(() -> "No key " + key + " in " + input));
    }
}
