package preferences;

import java.util.UUID;

/**
 * The ids the push gateway registers the device with.
 */
public final class DeviceIdProvider {
    private final PushPreferences preferences;

    public DeviceIdProvider(PushPreferences preferences) {
        this.preferences = preferences;
    }

    /** The stored device id; a new random one is stored the first time none is. */
    public String getDeviceId() {
        String deviceId = preferences.getDeviceId();
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.setDeviceId(deviceId);
        }
        return deviceId;
    }

    /** The token that the messaging service was last given; empty before the first. */
    public String getFcmToken() {
        String token = preferences.getFcmToken();
        return token == null ? "" : token;
    }

    /** No analytics identity is had here yet. */
    public String getAdobeId() {
        return null;
    }
}
