/*
 * Converts DataContainer subclasses to and from JSON by treating their contents as a plain map.
 * Deserializing parses the JSON into a HashMap with a separate Gson and passes it to the target
 * class's Map constructor. Serializing writes out the container's getData() value as a JSON tree.
 */
package com.theoplayer.android.internal.util.json;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.theoplayer.android.internal.util.DataContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

class DataContainerTypeAdapter implements JsonSerializer<DataContainer>, JsonDeserializer<DataContainer> {

    private static Gson gson = new Gson();

    public DataContainerTypeAdapter() {
        super();
    }

    @Override
    public DataContainer deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        // Deserialize to data type
        HashMap data = gson.fromJson(json, HashMap.class);
        // Create new instance of deserialized type
        try {
            // type must be a Class declaring a constructor that takes a Map, and setAccessible
            // allows that constructor to be non-public. The raw HashMap holds Gson's default
            // types, so JSON numbers arrive as Double.
            Constructor ctor = ((Class)type).getDeclaredConstructor(Map.class);
            ctor.setAccessible(true);
            return (DataContainer)ctor.newInstance(data);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Reached only after a reflection failure, which has been printed; callers then receive a
        // null container instead of an exception.
        return null;
    }

    @Override
    public JsonElement serialize(DataContainer d, Type type, JsonSerializationContext context) {
        // A null container or null data returns null instead of a JSON element.
        if (d == null || d.getData() == null) {
            return null;
        }
        return gson.toJsonTree(d.getData());
    }
}
