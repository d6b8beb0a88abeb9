/*
 * Serializes a cast MediaTrack into a JSON object with trackId, readable type and subtype names,
 * optional descriptive fields and parsed custom data. Apart from trackId, each property is added
 * only when the track has a recognised or usable value.
 */
package com.theoplayer.android.internal.util.json;

import android.text.TextUtils;

import com.google.android.gms.cast.MediaTrack;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class MediaTrackSerializer implements JsonSerializer<MediaTrack> {

    /**
     * Used only to parse the custom data text into a JSON tree.
     */
    private static Gson gson = new Gson();

    public MediaTrackSerializer() {
        super();
    }

    @Override
    public JsonElement serialize(MediaTrack mediaTrack, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("trackId", mediaTrack.getId());

        // Type codes other than text, audio and video leave out the "type" property entirely.
        switch (mediaTrack.getType()) {
            case MediaTrack.TYPE_TEXT:
                jsonObject.addProperty("type", "TEXT");
                break;
            case MediaTrack.TYPE_AUDIO:
                jsonObject.addProperty("type", "AUDIO");
                break;
            case MediaTrack.TYPE_VIDEO:
                jsonObject.addProperty("type", "VIDEO");
                break;
        }

        // These three fields are skipped only when null, so an empty string is still written,
        // while language below is also skipped when empty.
        if(mediaTrack.getContentId() != null) {
            jsonObject.addProperty("trackContentId", mediaTrack.getContentId());
        }

        if(mediaTrack.getContentType() != null) {
            jsonObject.addProperty("trackContentType", mediaTrack.getContentType());
        }

        if(mediaTrack.getName() != null) {
            jsonObject.addProperty("name", mediaTrack.getName());
        }

        if(!TextUtils.isEmpty(mediaTrack.getLanguage())) {
            jsonObject.addProperty("language", mediaTrack.getLanguage());
        }

        // Any subtype code other than these five adds no "subtype" property.
        switch (mediaTrack.getSubtype()) {
            case MediaTrack.SUBTYPE_SUBTITLES:
                jsonObject.addProperty("subtype", "SUBTITLES");
                break;
            case MediaTrack.SUBTYPE_CAPTIONS:
                jsonObject.addProperty("subtype", "CAPTIONS");
                break;
            case MediaTrack.SUBTYPE_CHAPTERS:
                jsonObject.addProperty("subtype", "CHAPTERS" );
                break;
            case MediaTrack.SUBTYPE_METADATA:
                jsonObject.addProperty("subtype", "METADATA");
                break;
            case MediaTrack.SUBTYPE_DESCRIPTIONS:
                jsonObject.addProperty("subtype", "DESCRIPTIONS");
                break;
        }
        if(mediaTrack.getCustomData() != null) {
            // The custom data is converted to its JSON text and reparsed by Gson, so it is nested
            // as a JSON value rather than written as a quoted string.
            jsonObject.add("customData", gson.fromJson(String.valueOf(mediaTrack.getCustomData()), JsonElement.class));
        }
        return jsonObject;
    }
}
