/*
 * Converts a media source between its stored JSON shape and the builder-based class. In the stored
 * shape, "id" holds either an external-id object or an array of asset ids, and "preplayParameters"
 * holds the parameters. deserialize reads "id" and each optional key into
 * VerizonMediaSource.Builder. serialize starts from the plain field layout of the object, then
 * moves "assetIds" or "externalId" to "id" and "parameters" to "preplayParameters".
 */
package com.theoplayer.android.internal.util.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.theoplayer.android.api.source.verizonmedia.VerizonMediaAssetType;
import com.theoplayer.android.api.source.verizonmedia.VerizonMediaExternalId;
import com.theoplayer.android.api.source.verizonmedia.VerizonMediaPingConfiguration;
import com.theoplayer.android.api.source.verizonmedia.VerizonMediaSource;

import java.lang.reflect.Type;
import java.util.HashMap;

public class VerizonMediaSourceAdapter implements JsonSerializer<VerizonMediaSource>, JsonDeserializer<VerizonMediaSource> {

    /**
     * Nested values are converted with this private static object rather than GsonSerializer; only
     * the parameters tree in serialize goes through GsonSerializer.
     */
    private static com.google.gson.b_2 gson = new com.google.gson.b_2();

    @Override
    public VerizonMediaSource deserialize(u9.d_2 json, Type typeOfT, JsonDeserializationContext context) throws u9.h_2 {
        u9.g_2 jsonObject = json.j();

        // sanity -checks
        if (!jsonObject.x("id"))
            return null;

        VerizonMediaSource.Builder builder = null;
        // When this check on "id" passes, the value must carry "userId" or null is returned; every
        // other id value is read as an array of asset id strings.
        if (jsonObject.v("id").o()) {
            if (!jsonObject.v("id").j().x("userId"))
                return null;

            VerizonMediaExternalId id = gson.k(jsonObject.v("id"), VerizonMediaExternalId.class);
            builder = new VerizonMediaSource.Builder(id);
        } else {
            String[] id = gson.k(jsonObject.v("id").i(), String[].class);
            builder = new VerizonMediaSource.Builder(id);
        }

        // Each optional key is applied only when present, so absent keys leave the builder's own
        // defaults.
        if (jsonObject.x("prefix"))
            builder.prefix(jsonObject.v("prefix").l());
        if (jsonObject.x("assetType"))
            builder.assetType(VerizonMediaAssetType.from(jsonObject.v("assetType").l()));
        if (jsonObject.x("preplayParameters")) {
            u9.g_2 valueJson = jsonObject.w("preplayParameters");
            HashMap<String, String> hashMap = new HashMap<>();
            for (String key : valueJson.y()) {
                String value = valueJson.v(key).l();
                // A null parameter value is stored as an empty string, so the map handed to the
                // builder holds no null values.
                hashMap.put(key, value == null ? "" : value);
            }
            builder.parameters(hashMap);
        }

        if (jsonObject.x("contentProtected"))
            builder.contentProtected(jsonObject.v("contentProtected").f());

        if (jsonObject.x("ping"))
            builder.ping(gson.k(jsonObject.v("ping"), VerizonMediaPingConfiguration.class));

        return builder.build();
    }

    @Override
    public u9.d_2 serialize(VerizonMediaSource src, Type typeOfSrc, JsonSerializationContext context) {
        u9.g_2 jsonObject = gson.z(src).j();

        // Asset ids win: when both are set, only "assetIds" is renamed to "id" and the
        // "externalId" key stays as serialized.
        if (src.getAssetIds() != null) { // Let's map the asset id(s)
            jsonObject.q("id", jsonObject.v("assetIds"));
            jsonObject.z("assetIds");
        } else { // otherwise the external id
            jsonObject.q("id", jsonObject.v("externalId"));
            jsonObject.z("externalId");
        }

        if (src.getParameters() != null) { // Let's map the parameters
            // A map is not a SourceDescription, so toJsonTree uses the general set; "parameters"
            // is then removed so only the key that deserialize reads remains.
            jsonObject.q("preplayParameters", GsonSerializer.toJsonTree(src.getParameters()));
            jsonObject.z("parameters");
        }

        return jsonObject;
    }
}
