// Stand-in for Adobe Experience Platform's MobileCore (an analytics service that can't be had
// here): keeps the application, and writes each lifecycle call it would report to the log (tag
// "MobileCore").
package com.adobe.marketing.mobile;

import android.app.Application;
import android.util.Log;
import java.util.Map;

public final class MobileCore {
    private static Application application;

    private MobileCore() {
    }

    public static synchronized void setApplication(Application app) {
        application = app;
    }

    public static synchronized Application getApplication() {
        return application;
    }

    public static synchronized void lifecycleStart(Map<String, String> additionalContextData) {
        Log.i("MobileCore", "lifecycle start " + (application == null ? "" : application.getPackageName())
                + (additionalContextData == null ? "" : " " + additionalContextData));
    }

    public static synchronized void lifecyclePause() {
        Log.i("MobileCore", "lifecycle pause " + (application == null ? "" : application.getPackageName()));
    }
}
