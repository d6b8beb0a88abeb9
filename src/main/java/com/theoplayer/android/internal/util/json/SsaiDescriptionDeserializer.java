/*
 * Turns a JSON object into an SsaiDescription by checking for a required "integration" field. The
 * field is mapped to an SsaiIntegration constant and the code dispatches on its ordinal. A YoSpace
 * description is read directly by a plain Gson. A Google DAI one is turned back into text and
 * passed to GsonSerializer.fromJson with the abstract GoogleDaiConfiguration type, which leaves
 * the choice of concrete class to that call.
 */
package com.theoplayer.android.internal.util.json;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.theoplayer.android.api.source.ssai.GoogleDaiConfiguration;
import com.theoplayer.android.api.source.ssai.SsaiDescription;
import com.theoplayer.android.api.source.ssai.SsaiIntegration;
import com.theoplayer.android.api.source.ssai.YoSpaceDescription;

import java.lang.reflect.Type;

/**
 * Selects YoSpace or Google DAI from the required "integration" field.
 */
class SsaiDescriptionDeserializer implements JsonDeserializer<SsaiDescription> {

    /**
     * This plain Gson, with no custom adapters, is used only for the YoSpace branch.
     */
    private static Gson gson = new Gson();

    public SsaiDescriptionDeserializer() {
        super();
    }

    @Override
    public SsaiDescription deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        if (!json.getAsJsonObject().has("integration")) {
            throw new JsonParseException("Integration does not exist");
        }
        SsaiIntegration integration = SsaiIntegration.from(json.getAsJsonObject().get("integration").getAsString());
        // A null from SsaiIntegration.from means the name matched no known integration, so parsing
        // stops here.
        if (integration == null) {
            throw new JsonParseException("SSAI Integration does not exist");
        }
        // Cases follow SsaiIntegration's declaration order: 0 is YoSpace, 1 is Google DAI.
        switch (integration.ordinal()) {
            case 0:
                return gson.fromJson(json, YoSpaceDescription.class);
            case 1:
                // Google DAI goes through GsonSerializer with the object's JSON text instead of
                // the plain Gson.
                return GsonSerializer.fromJson(json.getAsJsonObject().toString(), GoogleDaiConfiguration.class);
            // Any constant declared after the first two reaches this branch.
            default:
                throw new JsonParseException("Deserializer NOT implemented");
        }
    }
}
