/*
 * Reads every stored JSON record of a named collection from the server that Host runs. It uses
 * reflection: it reads the server object's declared store field, then invokes that store's
 * all(String) method with the collection name.
 */
package com.gardevik.scheduling.clock;

import com.gardevik.scheduling.host.Host;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * What the stand-in server stored, read through its package-private store (tests live elsewhere).
 */
public final class ServerRecords {
    private ServerRecords() {
    }

    @SuppressWarnings("unchecked")
    public static List<JsonObject> all(String collection) throws Exception {
        Field field = Host.server().getClass().getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(Host.server());
        Method all = store.getClass().getDeclaredMethod("all", String.class);
        all.setAccessible(true);
        return (List<JsonObject>) all.invoke(store, collection);
    }
}
