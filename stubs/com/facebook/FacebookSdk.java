// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): keeps the init flags.
package com.facebook;

public final class FacebookSdk {
    private static boolean autoInitEnabled;
    private static boolean initialized;

    private FacebookSdk() {
    }

    public static synchronized void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static synchronized void fullyInitialize() {
        initialized = autoInitEnabled;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
