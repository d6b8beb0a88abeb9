/*
 * Turns a player error's JSON into a THEOplayerException, or a ContentProtectionException for the
 * content-protection category, with an optional cause. The cause is read first, then the top-level
 * code picks an ErrorCategory whose ordinal chooses which exception is built.
 */
package com.theoplayer.android.internal.util.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.theoplayer.android.api.error.ContentProtectionException;
import com.theoplayer.android.api.error.ErrorCategory;
import com.theoplayer.android.api.error.ErrorCode;
import com.theoplayer.android.api.error.THEOplayerException;
import com.theoplayer.android.internal.util.jsonwrapper.core.JsonObjectWrapper;

import java.lang.reflect.Type;

public class THEOplayerExceptionDeserializer implements JsonDeserializer<THEOplayerException> {

    @Override
    public THEOplayerException deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        JsonObject causeJson = jsonObject.getAsJsonObject("cause");
        Exception cause = null;
        if (causeJson != null) {
            // A cause carrying both code and category is deserialized by this same method, so
            // nested causes chain to any depth; one with only a message becomes a plain Exception;
            // any other cause stays null.
            if (causeJson.has("code") && causeJson.has("category")) {
                cause = deserialize(causeJson, THEOplayerException.class, context);
            }
            else if (causeJson.has("message")) {
                cause = new Exception(causeJson.get("message").getAsString());
            }
        }

        // The object is re-read from its JSON text through JsonObjectWrapper for the typed getters
        // below.
        JsonObjectWrapper errorJson = new JsonObjectWrapper(jsonObject.toString());
        int errorCode = errorJson.getInt("code");
        ErrorCode code = ErrorCode.fromId(errorCode);
        String message = errorJson.getString("message");

        // The category comes from the error code, not from any "category" field in the JSON.
        ErrorCategory category = ErrorCategory.fromCode(code);
        switch (category.ordinal()) {
            // content protection errors
            case 6:
                // url, statusText and response are optional and stay null when absent, while
                // status and systemCode are read with no presence check.
                String url = errorJson.has("url") ? errorJson.getString("url") : null;
                int status = errorJson.getInt("status");
                String statusText = errorJson.has("statusText") ? errorJson.getString("statusText") : null;
                String response = errorJson.has("response") ? errorJson.getString("response") : null;

                int systemCode = errorJson.getInt("systemCode");
                return new ContentProtectionException(code, message, cause, url, status, statusText, response, systemCode);
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
                return new THEOplayerException(code, message, cause);
        }

        // Reached only for an ordinal outside 0 to 7.
        throw new JsonParseException("Can't parse the error.");
    }
}
