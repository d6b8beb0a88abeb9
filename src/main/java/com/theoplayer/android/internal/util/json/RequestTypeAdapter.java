/*
 * Converts a content protection Request to and from a JSON object with the fields url, method,
 * headers and body. The writer emits the method's toString and a Base64 body. The reader
 * upper-cases the method, looks it up with valueOf, and decodes the body with the same flag. No
 * Gson instance or context is used, so nested values are handled by hand.
 */
package com.theoplayer.android.internal.util.json;

import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.theoplayer.android.api.contentprotection.Request;
import com.theoplayer.android.api.contentprotection.RequestMethod;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The body travels as Base64 text; url, method, headers and body are all required when reading.
 */
class RequestTypeAdapter implements JsonSerializer<Request>, JsonDeserializer<Request> {

    public RequestTypeAdapter() {
        super();
    }

    @Override
    public Request deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        // If "url" is absent, get returns null and the chained call throws NullPointerException
        // rather than JsonParseException, and the same holds for method, headers and body.
        Request request = new Request(jsonObject.get("url").getAsString());
        // Upper-cased first so "get" maps to GET; an unknown method throws
        // IllegalArgumentException.
        request.setMethod(RequestMethod.valueOf(jsonObject.get("method").getAsString().toUpperCase()));

        // Each header value must be a JSON primitive; getAsString on a nested object or array
        // throws.
        Map<String,String> headers = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : jsonObject.get("headers").getAsJsonObject().entrySet()) {
            headers.put(entry.getKey(), entry.getValue().getAsString());
        }
        request.setHeaders(headers);

        // Malformed Base64 text makes decode throw IllegalArgumentException.
        byte[] body = Base64.decode(jsonObject.get("body").getAsString(), 0);
        request.setBody(body);
        return request;
    }

    @Override
    public JsonElement serialize(Request request, Type type, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", request.getUrl());
        // This round-trips only when toString gives a constant name in some letter case, since the
        // reader upper-cases it and calls valueOf.
        jsonObject.addProperty("method", request.getMethod().toString());

        JsonObject headers = new JsonObject();
        // getHeaders must not be null; the map's iteration order becomes the key order in the
        // JSON.
        for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
            headers.addProperty(entry.getKey(), entry.getValue());
        }
        jsonObject.add("headers", headers);

        // Flag 0 is Base64.DEFAULT, which breaks the output into lines; decode accepts the same
        // format.
        jsonObject.addProperty("body", Base64.encodeToString(request.getBody(), 0));
        return jsonObject;
    }
}
