/*
 * Reports activity resumes and pauses to the MobileCore lifecycle API, so the SDK can follow when
 * the app is in the foreground. The other callbacks do nothing.
 */
package app.notification

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.adobe.marketing.mobile.MobileCore

class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {
        MobileCore.lifecyclePause()
    }

    override fun onActivityResumed(activity: Activity) {
        // The application is set before lifecycleStart so the SDK has it first. Passing null sends
        // no additional context data with the start.
        MobileCore.setApplication(activity.application)
        MobileCore.lifecycleStart(null)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
