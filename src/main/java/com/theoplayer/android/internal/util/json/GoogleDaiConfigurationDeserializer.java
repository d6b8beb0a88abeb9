/*
 * Turns a JSON object into a Google DAI configuration. It reads the "availabilityType" string,
 * maps it to a StreamType constant, and hands the whole unchanged object to a plain Gson for the
 * matching concrete class. A missing field or an unrecognised type ends in JsonParseException
 * before any class is built. The type argument and the deserialization context are never used.
 */
package com.theoplayer.android.internal.util.json;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.theoplayer.android.api.source.ssai.GoogleDaiConfiguration;
import com.theoplayer.android.api.source.ssai.StreamType;
import com.theoplayer.android.api.source.ssai.dai.GoogleDaiLiveConfiguration;
import com.theoplayer.android.api.source.ssai.dai.GoogleDaiVodConfiguration;

import java.lang.reflect.Type;

/**
 * Chooses the live or VOD class from "availabilityType", which is required.
 */
class GoogleDaiConfigurationDeserializer implements JsonDeserializer<GoogleDaiConfiguration> {

    /**
     * No adapters are registered on this shared Gson, so the live or VOD class is filled by
     * reflection and its field names must match the JSON keys.
     */
    private static Gson gson = new Gson();

    public GoogleDaiConfigurationDeserializer() {
        super();
    }

    @Override
    public GoogleDaiConfiguration deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // getAsJsonObject throws IllegalStateException if the element is not a JSON object, so
        // arrays or primitives never reach this check.
        if (!json.getAsJsonObject().has("availabilityType")) {
            throw new JsonParseException("AvailabilityType does not exist");
        }
        StreamType streamType = StreamType.from(json.getAsJsonObject().get("availabilityType").getAsString());
        // A null from StreamType.from is treated as an unknown type and rejected here, before the
        // ordinal switch.
        if (streamType == null) {
            throw new JsonParseException("StreamType does not exist");
        }
        // Ordinal 0 is live and 1 is VOD, tied to the order of StreamType's constants; any other
        // constant throws.
        switch (streamType.ordinal()) {
            case 1:
                return gson.fromJson(json, GoogleDaiVodConfiguration.class);
            case 0:
                return gson.fromJson(json, GoogleDaiLiveConfiguration.class);
            default:
                throw new JsonParseException("Deserializer NOT implemented");
        }
    }
}
