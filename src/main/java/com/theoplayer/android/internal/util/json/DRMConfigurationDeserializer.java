/*
 * Turns a DRM configuration JSON object into the concrete configuration class named by its
 * "integration" field. The field's string is resolved to a DRMIntegrationId, and that enum's
 * ordinal picks the target class. The case numbers must therefore follow the enum's declaration
 * order. Objects without the field become a DRMPreIntegrationConfiguration.
 */
package com.theoplayer.android.internal.util.json;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.theoplayer.android.api.source.drm.DRMConfiguration;
import com.theoplayer.android.api.source.drm.DRMIntegrationId;
import com.theoplayer.android.api.source.drm.preintegration.AxinomDRMConfiguration;
import com.theoplayer.android.api.source.drm.preintegration.AzureDRMConfiguration;
import com.theoplayer.android.api.source.drm.preintegration.ConaxDRMConfiguration;
import com.theoplayer.android.api.source.drm.preintegration.DRMPreIntegrationConfiguration;
import com.theoplayer.android.api.source.drm.preintegration.DRMTodayConfiguration;
import com.theoplayer.android.api.source.drm.preintegration.IrdetoConfiguration;
import com.theoplayer.android.api.source.drm.preintegration.KeyOSDRMConfiguration;
import com.theoplayer.android.api.source.drm.preintegration.TitaniumDRMConfiguration;
import com.theoplayer.android.api.source.drm.preintegration.VudrmDRMConfiguration;
import com.theoplayer.android.api.source.drm.preintegration.XstreamConfiguration;

import java.lang.reflect.Type;

class DRMConfigurationDeserializer implements JsonDeserializer<DRMConfiguration> {

    /**
     * Plain Gson with no registered adapters. Delegating to it parses the chosen subclass field by
     * field without calling this deserializer again, but also without any adapters the outer Gson
     * has.
     */
    private static Gson gson = new Gson();

    public DRMConfigurationDeserializer() {
        super();
    }

    @Override
    public DRMConfiguration deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // json must be a JSON object, since getAsJsonObject throws IllegalStateException
        // otherwise, and the integration value must be readable with getAsString.
        if (json.getAsJsonObject().has("integration")) {
            DRMIntegrationId drmInteg = DRMIntegrationId.from(json.getAsJsonObject().get("integration").getAsString());
            // A null result from DRMIntegrationId.from is rejected rather than falling back to the
            // generic class.
            if (drmInteg == null) {
                throw new JsonParseException("DRM Integration does not exist");
            }
            // Each case is tied to an enum position, so ordinal 4 yields DRMTodayConfiguration;
            // reordering the enum changes which class is produced.
            switch (drmInteg.ordinal()) {
                case 0:
                    return gson.fromJson(json, TitaniumDRMConfiguration.class);
                case 1:
                    return gson.fromJson(json, VudrmDRMConfiguration.class);
                case 2:
                    return gson.fromJson(json, KeyOSDRMConfiguration.class);
                case 3:
                    return gson.fromJson(json, ConaxDRMConfiguration.class);
                case 4:
                    return gson.fromJson(json, DRMTodayConfiguration.class);
                case 5:
                    return gson.fromJson(json, IrdetoConfiguration.class);
                case 6:
                    return gson.fromJson(json, XstreamConfiguration.class);
                case 7:
                    return gson.fromJson(json, AxinomDRMConfiguration.class);
                case 8:
                    return gson.fromJson(json, AzureDRMConfiguration.class);
                case 9:
                    return gson.fromJson(json, DRMPreIntegrationConfiguration.class);
            }
            // Reached for any ordinal not listed above.
            throw new JsonParseException("Deserializer NOT implemented");
        } else {
            return gson.fromJson(json, DRMPreIntegrationConfiguration.class);
        }
    }
}
