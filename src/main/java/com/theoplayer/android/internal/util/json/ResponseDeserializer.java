/*
 * Builds a ResponseImpl from a JSON object. The nested request arrives as JSON text, which is
 * parsed and passed to RequestTypeAdapter. The code then reads the headers, decodes the Base64
 * body, and gathers url, status and statusText. A missing field surfaces as NullPointerException
 * from a null get result rather than as JsonParseException.
 */
package com.theoplayer.android.internal.util.json;

import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.theoplayer.android.api.contentprotection.Request;
import com.theoplayer.android.api.contentprotection.Response;
import com.theoplayer.android.internal.contentprotection.ResponseImpl;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a content protection response; url, status, statusText, headers, body and request are all
 * required.
 */
class ResponseDeserializer implements JsonDeserializer<Response> {

    /**
     * RequestTypeAdapter has no fields, so this single instance is reused for every response.
     */
    private final RequestTypeAdapter requestDeserializer = new RequestTypeAdapter();

    public ResponseDeserializer() {
        super();
    }

    @Override
    public Response deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        JsonParser gson = new JsonParser();
        // The "request" field holds JSON text, not a nested object, so it is parsed again before
        // being read as a Request.
        Request request = requestDeserializer.deserialize(gson.parse(jsonObject.get("request").getAsString()).getAsJsonObject(), Request.class, jsonDeserializationContext);

        // Header values must be JSON primitives, as in RequestTypeAdapter; the map is copied into
        // ResponseImpl unchanged.
        Map<String,String> headers = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : jsonObject.get("headers").getAsJsonObject().entrySet()) {
            headers.put(entry.getKey(), entry.getValue().getAsString());
        }

        // The decode flag is the same as RequestTypeAdapter's encode flag, so bodies written by
        // that adapter decode here.
        byte[] body = Base64.decode(jsonObject.get("body").getAsString(), 0);
        // Arguments follow ResponseImpl's constructor order: request, url, status, status text,
        // headers, body. status may be a JSON number or numeric string, since getAsInt parses
        // either.
        return new ResponseImpl(
                request,
                jsonObject.get("url").getAsString(),
                jsonObject.get("status").getAsInt(),
                jsonObject.get("statusText").getAsString(),
                headers,
                body);
    }
}
