// Stand-in for androidx.mediarouter's MediaRouteButton (an AAR that can't be had here). With no cast
// devices to route to, it is a plain button that the app's own performClick handles.
package androidx.mediarouter.app;

import android.content.Context;
import android.widget.ImageButton;

public class MediaRouteButton extends ImageButton {
    public MediaRouteButton(Context context) {
        super(context);
    }

    /** Keeps the button shown even though no route is available. */
    public void setAlwaysVisible(boolean alwaysVisible) {
        if (alwaysVisible) {
            setVisibility(VISIBLE);
        }
    }
}
