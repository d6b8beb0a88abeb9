// Stand-in for Adobe's Media analytics extension (an analytics service that can't be had here): its
// objects are plain maps, and its tracker writes each call it would report to the log (tag
// "Media").
package com.adobe.marketing.mobile;

import android.util.Log;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds media info as plain maps and hands out a tracker that only writes each call to the log
 * under tag Media, where Adobe's extension sends the tracked session to its media analytics
 * service.
 */
public final class Media {
    public enum MediaType { Audio, Video }

    public enum Event { AdBreakStart, AdBreakComplete, AdStart, AdComplete, SeekStart, SeekComplete }

    private Media() {
    }

    public static MediaTracker createTracker() {
        return new LoggingTracker();
    }

    public static HashMap<String, Object> createMediaObject(String name, String id, double length, String streamType, MediaType mediaType) {
        HashMap<String, Object> media = new HashMap<>();
        media.put("name", name);
        media.put("id", id);
        media.put("length", length);
        media.put("streamType", streamType);
        media.put("mediaType", mediaType);
        return media;
    }

    public static HashMap<String, Object> createAdBreakObject(String name, long position, double startTime) {
        HashMap<String, Object> adBreak = new HashMap<>();
        adBreak.put("name", name);
        adBreak.put("position", position);
        adBreak.put("startTime", startTime);
        return adBreak;
    }

    public static HashMap<String, Object> createAdObject(String name, String id, long position, double length) {
        HashMap<String, Object> ad = new HashMap<>();
        ad.put("name", name);
        ad.put("id", id);
        ad.put("position", position);
        ad.put("length", length);
        return ad;
    }

    private static final class LoggingTracker implements MediaTracker {
        private static final String TAG = "Media";

        @Override
        public void trackSessionStart(Map<String, Object> mediaInfo, Map<String, String> contextData) {
            Log.i(TAG, "trackSessionStart " + mediaInfo + " " + contextData);
        }

        @Override
        public void trackPlay() {
            Log.i(TAG, "trackPlay");
        }

        @Override
        public void trackPause() {
            Log.i(TAG, "trackPause");
        }

        @Override
        public void trackComplete() {
            Log.i(TAG, "trackComplete");
        }

        @Override
        public void trackSessionEnd() {
            Log.i(TAG, "trackSessionEnd");
        }

        @Override
        public void trackError(String errorId) {
            Log.i(TAG, "trackError " + errorId);
        }

        @Override
        public void trackEvent(Event event, Map<String, Object> info, Map<String, String> contextData) {
            Log.i(TAG, "trackEvent " + event + (info == null ? "" : " " + info));
        }

        @Override
        public void updateCurrentPlayhead(double time) {
            Log.v(TAG, "updateCurrentPlayhead " + time);
        }
    }
}
