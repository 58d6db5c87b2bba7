// Stand-in (stubs/): plays DataFixerUpper's JsonOps.
package com.mojang.serialization;

import com.google.gson.*;
import java.util.*;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() { }

    public JsonElement empty() { return JsonNull.INSTANCE; }
    public JsonElement createString(String value) { return new JsonPrimitive(value); }

    /**
     * Rejects a JSON number; DataFixerUpper's JsonOps returns a number's text as its string value.
     */
    public DataResult<String> getStringValue(JsonElement input) {
        return input instanceof JsonPrimitive p && p.isString() ? DataResult.success(p.getAsString())
                : DataResult.error(() -> "Not a string: " + input);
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
}
