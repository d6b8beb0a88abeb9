// Stand-in for the Gemius SDK's Config (an analytics service that can't be had here): keeps the app
// info and logging flag it is given and builds the SDK's user agent from them.
package com.gemius.sdk;

import android.content.Context;
import android.os.Build;

public final class Config {
    private static String appName;
    private static String appVersion;
    private static boolean loggingEnabled;

    private Config() {
    }

    public static synchronized void setAppInfo(String name, String version) {
        appName = name;
        appVersion = version;
    }

    public static synchronized void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static synchronized boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /** "<app name>/<app version> (Linux; Android <release>; <model>)", with the package name before setAppInfo. */
    public static synchronized String getSdkUserAgent(Context context) {
        String name = appName != null ? appName : context.getPackageName();
        String version = appVersion != null ? appVersion : "0";
        return name + "/" + version + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
