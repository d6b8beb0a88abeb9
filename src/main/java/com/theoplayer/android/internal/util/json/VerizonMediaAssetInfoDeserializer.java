/*
 * Builds the asset-info implementation from a response object by turning the tree into text,
 * reading it through JsonObjectWrapper with org.json accessors, and pulling each field by key. The
 * thumbs, boundary_details and rates arrays are walked item by item. Thumbnail and boundary items
 * are parsed back through GsonSerializer into implementation classes, and items of the wrong shape
 * are skipped. Both rating strings are matched against enum values, and everything is passed to
 * one constructor call.
 */
package com.theoplayer.android.internal.util.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.theoplayer.android.api.verizonmedia.reponses.VerizonMediaAssetInfoResponse;
import com.theoplayer.android.api.verizonmedia.reponses.assetinfo.Boundary;
import com.theoplayer.android.api.verizonmedia.reponses.assetinfo.ThumbnailResolution;
import com.theoplayer.android.api.verizonmedia.reponses.assetinfo.VerizonMediaAssetMovieRating;
import com.theoplayer.android.api.verizonmedia.reponses.assetinfo.VerizonMediaAssetTvRating;
import com.theoplayer.android.internal.util.safejson.wrapper.JsonObjectWrapper;
import com.theoplayer.android.internal.verizonmedia.assetinfo.C3Boundary;
import com.theoplayer.android.internal.verizonmedia.assetinfo.C7Boundary;
import com.theoplayer.android.internal.verizonmedia.assetinfo.HalftimeBoundary;
import com.theoplayer.android.internal.verizonmedia.assetinfo.ThumbnailResolutionImpl;
import com.theoplayer.android.internal.verizonmedia.assetinfo.VerizonMediaAssetInfoImpl;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerizonMediaAssetInfoDeserializer implements JsonDeserializer<VerizonMediaAssetInfoResponse> {

    private static final String TAG = "VRZAssetInfoSerializer";

    public VerizonMediaAssetInfoDeserializer() {
    }

    @Override
    public VerizonMediaAssetInfoResponse deserialize(u9.d_2 json, Type typeOfT, JsonDeserializationContext context) throws u9.h_2 {
        // The tree is turned into a string because JsonObjectWrapper is constructed from text.
        String jsonString = json.j().toString();

        JsonObjectWrapper jsonObject = new JsonObjectWrapper(jsonString);

        List<ThumbnailResolution> thumbs = new ArrayList<>();
        // thumbs and rates are read without a has check, unlike boundary_details; how a missing
        // key behaves is left to JsonObjectWrapper.
        JSONArray jsonThumbsData = jsonObject.getJSONArray("thumbs");
        for (int i  = 0; i < jsonThumbsData.length(); i++) {
            try {
                JSONObject tmbJsonObject = jsonThumbsData.getJSONObject(i);
                // The Class overload is used, and ThumbnailResolutionImpl is not
                // SourceDescription, so the general set parses each item.
                ThumbnailResolution thumbnailResolution = (ThumbnailResolutionImpl) GsonSerializer.fromJson(tmbJsonObject.toString(), ThumbnailResolutionImpl.class);
                thumbs.add(thumbnailResolution);
            } catch (JSONException e) {
                // skip entries that are not objects
            }
        }

        // Stays null when the key is absent, so the result tells a missing list from an empty one,
        // while thumbs and rates are always lists.
        List<Boundary> boundaryDetails = null;
        if (jsonObject.has("boundary_details")) {
            boundaryDetails = new ArrayList<>();
            JSONArray boundaryDetailsData = jsonObject.getJSONArray("boundary_details");
            for (int i = 0; i < boundaryDetailsData.length(); ++i) {
                try {
                    JSONObject boundaryDetailData = boundaryDetailsData.getJSONObject(i);
                    // Keys are tested in the order c3, c7, halftime and the first hit wins, so an
                    // item with both "c3" and "halftime" becomes a C3Boundary; with none of them,
                    // the start value reaches the default branch and the item is dropped without
                    // error.
                    int boundary_type = 117;
                    if (boundaryDetailData.has("c3")) {
                        boundary_type = 51;
                    } else if (boundaryDetailData.has("c7")) {
                        boundary_type = 55;
                    } else if (boundaryDetailData.has("halftime")) {
                        boundary_type = 104;
                    }
                    switch (boundary_type) {
                        case 51:
                            C3Boundary c3Boundary = (C3Boundary) GsonSerializer.fromJson(boundaryDetailData.toString(), C3Boundary.class);
                            boundaryDetails.add(c3Boundary);
                            break;
                        case 55:
                            C7Boundary c7Boundary = (C7Boundary) GsonSerializer.fromJson(boundaryDetailData.toString(), C7Boundary.class);
                            boundaryDetails.add(c7Boundary);
                            break;
                        case 104:
                            HalftimeBoundary halftimeBoundary = (HalftimeBoundary) GsonSerializer.fromJson(boundaryDetailData.toString(), HalftimeBoundary.class);
                            boundaryDetails.add(halftimeBoundary);
                            break;
                        default:
                        //unsupported type
                    }
                } catch (JSONException e) {
                    // skip entries that are not objects
                }
            }
        }

        List<Integer> rates = new ArrayList<>();
        JSONArray ratesData = jsonObject.getJSONArray("rates");
        for (int i = 0; i < ratesData.length(); i++) {
            try {
                // org.json getInt coerces numbers and numeric strings, so 2.7 is kept as 2 and
                // "300" as 300, while "abc" throws and is skipped.
                int rate = ratesData.getInt(i);
                rates.add(rate);
            } catch (JSONException e) {
                // skip entries that are not numbers
            }
        }

        // Scalar fields have no fallback values here; absent or mistyped keys are handled however
        // JsonObjectWrapper handles them.
        String asset = jsonObject.getString("asset");
        int audioOnly = jsonObject.getInt("audio_only");
        String description = jsonObject.getString("desc");
        double duration = jsonObject.getDouble("duration");
        int error = jsonObject.getInt("error");
        String externalId = jsonObject.getString("external_id");
        int isAd = jsonObject.getInt("is_ad");
        int maxSlice = jsonObject.getInt("max_slice");

        // "meta" goes through text again and into a raw HashMap using the general set, since
        // HashMap is not SourceDescription.
        HashMap meta = GsonSerializer.fromJson(jsonObject.get("meta").toString(), HashMap.class);

        String movieRatingName = jsonObject.getString("movie_rating");
        VerizonMediaAssetMovieRating movieRating = VerizonMediaAssetMovieRating.NOT_AVAILABLE;
        // Linear scan with case-sensitive equals on getRating(); the first match wins, and an
        // unknown or differently cased string keeps NOT_AVAILABLE.
        for (VerizonMediaAssetMovieRating rating : VerizonMediaAssetMovieRating.values()) {
            if (rating.getRating().equals(movieRatingName)) {
                movieRating = rating;
                break;
            }
        }
        String owner = jsonObject.getString("owner");
        String posterUrl = jsonObject.getString("poster_url");
        int ratingFlags = jsonObject.getInt("rating_flags");
        double slice_dur = jsonObject.getDouble("slice_dur");
        String thumbPrefix = jsonObject.getString("thumb_prefix");

        String tvRatingName = jsonObject.getString("tv_rating");
        // Same matching rule as the movie rating, with NOT_AVAILABLE for any unmatched tv_rating.
        VerizonMediaAssetTvRating tvRating = VerizonMediaAssetTvRating.NOT_AVAILABLE;
        for (VerizonMediaAssetTvRating rating : VerizonMediaAssetTvRating.values()) {
            if (rating.getRating().equals(tvRatingName)) {
                tvRating = rating;
                break;
            }
        }

        // Arguments are positional and must follow the constructor order; boundaryDetails may be
        // null at this point.
        VerizonMediaAssetInfoResponse item = new VerizonMediaAssetInfoImpl(asset, audioOnly,boundaryDetails, description, duration,
                error, externalId, isAd, maxSlice, meta, movieRating, owner, posterUrl, rates, ratingFlags, slice_dur, thumbPrefix, thumbs, tvRating);

        return item;
    }

}
