// Stand-in (stubs/): plays DataFixerUpper's JsonOps.
package com.mojang.serialization;

import com.google.gson.*;
import java.util.*;
import java.util.stream.*;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() { }

    public JsonElement empty() { return JsonNull.INSTANCE; }
    public JsonElement createString(String value) { return new JsonPrimitive(value); }

    public DataResult<String> getStringValue(JsonElement input) {
        return input instanceof JsonPrimitive p && p.isString() ? DataResult.success(p.getAsString())
                : DataResult.error(() -> "Not a string: " + input);
    }

    public JsonElement createNumeric(Number value) { return new JsonPrimitive(value); }

    public DataResult<Number> getNumberValue(JsonElement input) {
        if (input instanceof JsonPrimitive p && (p.isNumber() || p.isBoolean())) {
            return DataResult.success(p.isNumber() ? p.getAsNumber() : p.getAsBoolean() ? 1 : 0);
        }
        return DataResult.error(() -> "Not a number: " + input);
    }

    public JsonElement createBoolean(boolean value) { return new JsonPrimitive(value); }

    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        if (input instanceof JsonPrimitive p && (p.isNumber() || p.isBoolean())) {
            return DataResult.success(p.isBoolean() ? p.getAsBoolean() : p.getAsNumber().intValue() != 0);
        }
        return DataResult.error(() -> "Not a boolean: " + input);
    }

    public JsonElement createMap(Map<String, JsonElement> map) {
        JsonObject object = new JsonObject();
        map.forEach(object::add);
        return object;
    }

    public DataResult<Map<String, JsonElement>> getMapValues(JsonElement input) {
        if (!(input instanceof JsonObject object)) return DataResult.error(() -> "Not a JSON object: " + input);
        Map<String, JsonElement> map = new LinkedHashMap<>();
        object.entrySet().forEach(e -> map.put(e.getKey(), e.getValue()));
        return DataResult.success(map);
    }

    public JsonElement createList(Stream<JsonElement> input) {
        JsonArray array = new JsonArray();
        input.forEach(array::add);
        return array;
    }

    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        return input instanceof JsonArray array ? DataResult.success(StreamSupport.stream(array.spliterator(), false))
                : DataResult.error(() -> "Not a JSON array: " + input);
    }
}
