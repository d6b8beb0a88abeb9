// Stand-in for androidx.core:core-splashscreen (an AAR that can't be had here). As the library
// does, installing it swaps the activity from its launch theme to the theme that the launch
// theme names in postSplashScreenTheme; here installSplashScreen is a plain static, as the app
// calls it.
package androidx.core.splashscreen;

import android.app.Activity;
import android.util.TypedValue;

public final class SplashScreen {
    private SplashScreen() {
    }

    public static SplashScreen installSplashScreen(Activity activity) {
        int attr = activity.getResources().getIdentifier("postSplashScreenTheme", "attr", activity.getPackageName());
        TypedValue value = new TypedValue();
        if (attr != 0 && activity.getTheme().resolveAttribute(attr, value, true) && value.resourceId != 0) {
            activity.setTheme(value.resourceId);
        }
        return new SplashScreen();
    }
}
