package preferences;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.HashSet;
import java.util.Set;

/**
 * The push gateway's stored state: whether push is on, the groups to register, the device id and
 * FCM token, and the log of the last registration run, which registrationInfo gives back.
 */
public final class PushPreferences {
    private static final String PUSH_ENABLED = "push_enabled";
    private static final String GROUPS = "groups";
    private static final String DEVICE_ID = "device_id";
    private static final String FCM_TOKEN = "fcm_token";
    private static final String LAST_EXECUTION_LOG = "last_execution_log";

    private final SharedPreferences preferences;

    private PushPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("vrt_push_gateway", Context.MODE_PRIVATE);
    }

    public static PushPreferences instance(Context context) {
        return new PushPreferences(context);
    }

    public boolean isPushEnabled() {
        return preferences.getBoolean(PUSH_ENABLED, false);
    }

    public void setPushEnabled(boolean pushEnabled) {
        preferences.edit().putBoolean(PUSH_ENABLED, pushEnabled).apply();
    }

    /** Null until groups are stored. */
    public Set<String> getGroups() {
        Set<String> groups = preferences.getStringSet(GROUPS, null);
        return groups == null ? null : new HashSet<>(groups);
    }

    public void setGroups(Set<String> groups) {
        preferences.edit().putStringSet(GROUPS, groups).apply();
    }

    public String getDeviceId() {
        return preferences.getString(DEVICE_ID, null);
    }

    public void setDeviceId(String deviceId) {
        preferences.edit().putString(DEVICE_ID, deviceId).apply();
    }

    public String getFcmToken() {
        return preferences.getString(FCM_TOKEN, null);
    }

    public void setFcmToken(String fcmToken) {
        preferences.edit().putString(FCM_TOKEN, fcmToken).apply();
    }

    public void setLastExecutionLog(String log) {
        preferences.edit().putString(LAST_EXECUTION_LOG, log).apply();
    }

    /** The log of the last registration run; null before the first. */
    public String registrationInfo() {
        return preferences.getString(LAST_EXECUTION_LOG, null);
    }
}
