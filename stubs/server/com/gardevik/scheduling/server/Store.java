package com.gardevik.scheduling.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's records: named collections of JsonObjects, each record with an objectId.
 */
class Store {
    private final Map<String, List<JsonObject>> collections = new HashMap<>();
    private final Map<String, Long> lastIds = new HashMap<>();

    /**
     * Every array member of the seed becomes a collection of that name.
     */
    void seed(JsonObject seed) {
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            if (entry.getValue().isJsonArray()) {
                for (JsonElement record : entry.getValue().getAsJsonArray()) {
                    put(entry.getKey(), record.getAsJsonObject());
                }
            }
        }
    }

    List<JsonObject> all(String name) {
        List<JsonObject> list = collections.get(name);
        if (list == null) {
            list = new ArrayList<>();
            collections.put(name, list);
        }
        return list;
    }

    /**
     * Adds the record; one without an objectId (anything but a seeded one) gets the next id.
     */
    JsonObject put(String name, JsonObject record) {
        long last = lastIds.containsKey(name) ? lastIds.get(name) : 0;
        if (!record.has("objectId")) {
            record.addProperty("objectId", last + 1);
        }
        lastIds.put(name, Math.max(last, record.get("objectId").getAsLong()));
        all(name).add(record);
        return record;
    }

    void remove(String name, JsonObject record) {
        all(name).remove(record);
    }

    /**
     * Records whose fields equal the given values (field, value, field, value ...). Values are
     * compared as text, since query fields arrive as text.
     */
    List<JsonObject> find(String name, Object... fieldsAndValues) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : all(name)) {
            boolean match = true;
            for (int i = 0; i < fieldsAndValues.length; i += 2) {
                JsonElement value = record.get((String) fieldsAndValues[i]);
                match &= value != null && !value.isJsonNull()
                        && text(value).equals(String.valueOf(fieldsAndValues[i + 1]));
            }
            if (match) {
                found.add(record);
            }
        }
        return found;
    }

    JsonObject first(String name, Object... fieldsAndValues) {
        List<JsonObject> found = find(name, fieldsAndValues);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * One page of the records: page counts from 0 (the app's first page), size from the request.
     */
    static JsonArray page(List<JsonObject> records, int page, int size) {
        JsonArray array = new JsonArray();
        for (int i = page * size; i < records.size() && i < (page + 1) * size; i++) {
            array.add(records.get(i));
        }
        return array;
    }

    static JsonArray array(List<JsonObject> records) {
        return page(records, 0, records.size());
    }

    private static String text(JsonElement value) {
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
