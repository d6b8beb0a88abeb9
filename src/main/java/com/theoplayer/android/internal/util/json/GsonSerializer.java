/*
 * Keeps two sets of type-to-adapter pairs, one for source descriptions and one for everything
 * else, and sends each static JSON call to one of them. Both sets hold the same pairs, including
 * the MediaTrack one added in the constructor, except that only the source-description set pairs
 * TypedSource with TypedSourceDeserializer. toJson and toJsonTree pick the set by whether the
 * object is a SourceDescription, the Class and Type fromJson overloads by exact equality with
 * SourceDescription, and the three-argument overload by an explicit flag. registerAdapter and
 * registerHierarchyAdapter add pairs to one chosen set after construction.
 */
package com.theoplayer.android.internal.util.json;

import com.google.android.gms.cast.MediaTrack;
import com.theoplayer.android.api.contentprotection.Request;
import com.theoplayer.android.api.contentprotection.Response;
import com.theoplayer.android.api.error.THEOplayerException;
import com.theoplayer.android.api.source.SourceDescription;
import com.theoplayer.android.api.source.TypedSource;
import com.theoplayer.android.api.source.drm.DRMConfiguration;
import com.theoplayer.android.api.source.ssai.GoogleDaiConfiguration;
import com.theoplayer.android.api.source.ssai.SsaiDescription;
import com.theoplayer.android.api.source.verizonmedia.VerizonMediaSource;
import com.theoplayer.android.api.verizonmedia.reponses.VerizonMediaAssetInfoResponse;
import com.theoplayer.android.internal.util.DataContainer;

import java.lang.reflect.Type;

public class GsonSerializer {

    /**
     * Created on the first getInstance call and never replaced, so every static method works on
     * the same two sets.
     */
    private static GsonSerializer instance;
    /**
     * TypedSource is left out of this set on purpose: TypedSourceDeserializer parses through this
     * set with the flag false, so its own input is never handed back to it.
     */
    private final u9.b_2 gsonBuilder = new u9.b_2()
        .f(DataContainer.class, new DataContainerTypeAdapter())
        .f(DRMConfiguration.class, new DRMConfigurationDeserializer())
        .f(SsaiDescription.class, new SsaiDescriptionDeserializer())
        .f(VerizonMediaSource.class, new VerizonMediaSourceAdapter())
        .f(VerizonMediaAssetInfoResponse.class, new VerizonMediaAssetInfoDeserializer())
        .d(GoogleDaiConfiguration.class, new GoogleDaiConfigurationDeserializer())
        .f(THEOplayerException.class, new THEOplayerExceptionDeserializer())
        .d(Request.class, new RequestTypeAdapter())
        .d(Response.class, new ResponseDeserializer())
        .c();
    private final u9.b_2 gsonSourceDescriptionBuilder = new u9.b_2()
        .f(DataContainer.class, new DataContainerTypeAdapter())
        .f(DRMConfiguration.class, new DRMConfigurationDeserializer())
        .f(SsaiDescription.class, new SsaiDescriptionDeserializer())
        .f(VerizonMediaSource.class, new VerizonMediaSourceAdapter())
        .f(VerizonMediaAssetInfoResponse.class, new VerizonMediaAssetInfoDeserializer())
        .d(GoogleDaiConfiguration.class, new GoogleDaiConfigurationDeserializer())
        .f(THEOplayerException.class, new THEOplayerExceptionDeserializer())
        .d(Request.class, new RequestTypeAdapter())
        .d(Response.class, new ResponseDeserializer())
        .f(TypedSource.class, new TypedSourceDeserializer())
        .c();

    /**
     * MediaTrackSerializer is added to both sets so MediaTrack output matches whichever set a call
     * picks.
     */
    private GsonSerializer() {
        gsonBuilder.f(MediaTrack.class, new MediaTrackSerializer());
        gsonSourceDescriptionBuilder.f(MediaTrack.class, new MediaTrackSerializer());
    }

    private static GsonSerializer getInstance() {
        if (instance == null) {
            instance = new GsonSerializer();
        }
        return instance;
    }

    /**
     * Only the set chosen by forSourceDescription receives the pair, so an adapter that both kinds
     * of call need must be registered twice.
     */
    public static <T> void registerAdapter (Class < T > classOf, Object adapter, boolean forSourceDescription) {
        if (forSourceDescription) {
            getInstance().gsonSourceDescriptionBuilder.d(classOf, adapter);
        } else {
            getInstance().gsonBuilder.d(classOf, adapter);
        }
    }

    public static <T> void registerHierarchyAdapter(Class< T > classOf, Object adapter, boolean forSourceDescription) {
        if (forSourceDescription) {
            getInstance().gsonSourceDescriptionBuilder.f(classOf, adapter);
        } else {
            getInstance().gsonBuilder.f(classOf, adapter);
        }
    }

    private static com.google.gson.b_2 selectGson(boolean forSourceDescription) {
        // b() is called on the chosen set at each call, not once at startup.
        return (forSourceDescription ? getInstance().gsonSourceDescriptionBuilder : getInstance().gsonBuilder).b();
    }

    public static String toJson(Object data) {
        // Subclass instances of SourceDescription also match instanceof here, while a TypedSource
        // passed on its own takes the general set.
        return (selectGson(data instanceof SourceDescription)).s(data);
    }

    public static Object fromJson(String data, Type type) {
        // The anonymous z9.a_2 subclass captures the SourceDescription type; only an equal Type
        // matches, so List<SourceDescription> or a subclass type takes the general set.
        return (selectGson(type.equals(new z9.a_2<SourceDescription>(){}.getType()))).j(data, type);
    }

    public static <T> T fromJson(String data, Class<T> type) {
        // Exact class equality: a subclass of SourceDescription is parsed with the general set.
        return (selectGson(type.equals(SourceDescription.class))).i(data, type);
    }

    /**
     * The caller decides the set; TypedSourceDeserializer relies on this overload with false.
     */
    public static <T> T fromJson(String data, Class<T> type, boolean forSourceDescription) {
        return (selectGson(forSourceDescription)).i(data, type);
    }

    public static u9.d_2 toJsonTree(Object data) {
        return (selectGson(data instanceof SourceDescription)).z(data);
    }

}
