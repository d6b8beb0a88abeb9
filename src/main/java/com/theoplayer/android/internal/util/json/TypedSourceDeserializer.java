/*
 * Chooses the concrete source class from the "integration" field and re-parses the same JSON text
 * through GsonSerializer's general set, which does not contain this deserializer.
 */
package com.theoplayer.android.internal.util.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.theoplayer.android.api.source.TypedSource;
import com.theoplayer.android.api.source.verizonmedia.VerizonMediaSource;
import com.theoplayer.android.internal.source.SourceIntegration;

import java.lang.reflect.Type;

class TypedSourceDeserializer implements JsonDeserializer<TypedSource> {

    @Override
    public TypedSource deserialize(u9.d_2 json, Type typeOfT, JsonDeserializationContext context) throws u9.h_2 {
        // A missing "integration" field, or a value for which SourceIntegration.from returns null,
        // falls through to plain TypedSource parsing at the end.
        if (json.j().x("integration")) {
            SourceIntegration integration = SourceIntegration.from(json.j().v("integration").l());
            if (integration != null) {
                switch (integration) {
                    case VERIZON_MEDIA:
                        return GsonSerializer.fromJson(json.toString(), VerizonMediaSource.class, false);

                    case BASIC:
                        return GsonSerializer.fromJson(json.toString(), TypedSource.class, false);

                    default:
                        // Any other recognised integration fails the whole parse instead of
                        // falling back to TypedSource.
                        throw new u9.h_2("Deserializer NOT implemented");
                }
            }
        }

        return GsonSerializer.fromJson(json.toString(), TypedSource.class, false);
    }

}
