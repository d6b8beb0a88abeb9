// Stand-in for the Gemius SDK's AudienceConfig (an analytics service that can't be had here): keeps
// the hit collector host, script identifier and common extra parameters that events are sent with.
package com.gemius.sdk.audience;

import java.util.HashMap;
import java.util.Map;

public final class AudienceConfig {
    private static final AudienceConfig SINGLETON = new AudienceConfig();

    private String hitCollectorHost;
    private String scriptIdentifier;
    private Map<String, String> extraParameters = new HashMap<>();

    private AudienceConfig() {
    }

    public static AudienceConfig getSingleton() {
        return SINGLETON;
    }

    public synchronized void setHitCollectorHost(String hitCollectorHost) {
        this.hitCollectorHost = hitCollectorHost;
    }

    public synchronized String getHitCollectorHost() {
        return hitCollectorHost;
    }

    public synchronized void setScriptIdentifier(String scriptIdentifier) {
        this.scriptIdentifier = scriptIdentifier;
    }

    public synchronized String getScriptIdentifier() {
        return scriptIdentifier;
    }

    public synchronized void setExtraParameters(Map<String, String> extraParameters) {
        this.extraParameters = new HashMap<>(extraParameters);
    }

    public synchronized Map<String, String> getExtraParameters() {
        return new HashMap<>(extraParameters);
    }
}
