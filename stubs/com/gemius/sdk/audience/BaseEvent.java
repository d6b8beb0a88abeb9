// Stand-in for the Gemius SDK's audience events (an analytics service that can't be had here): with
// no collector to reach, sendEvent writes the hit it would send to the log (tag "Gemius").
package com.gemius.sdk.audience;

import android.content.Context;
import android.util.Log;
import java.util.Map;
import java.util.TreeMap;

public abstract class BaseEvent {
    public enum EventType {
        FULL_PAGEVIEW
    }

    private final Context context;
    private EventType eventType = EventType.FULL_PAGEVIEW;
    private Map<String, String> extraParameters = new TreeMap<>();

    protected BaseEvent(Context context) {
        this.context = context;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public void setExtraParameters(Map<String, String> extraParameters) {
        this.extraParameters = new TreeMap<>(extraParameters);
    }

    /** The event's parameters go over the configuration's common ones. */
    public void sendEvent() {
        AudienceConfig config = AudienceConfig.getSingleton();
        Map<String, String> parameters = new TreeMap<>(config.getExtraParameters());
        parameters.putAll(extraParameters);
        Log.i("Gemius", eventType + " to " + config.getHitCollectorHost() + " for " + config.getScriptIdentifier()
                + " from " + context.getPackageName() + " " + parameters);
    }
}
