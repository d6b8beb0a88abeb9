// Stand-in for the Gigya Android SDK (a sign-in service, not rebuilt here).
package com.gigya.android.sdk;

public final class GigyaLogger {
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    static boolean isDebugMode() {
        return debugMode;
    }
}
