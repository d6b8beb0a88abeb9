// Stand-in for androidx.core's ResourcesCompat (an AAR that can't be had here), over Resources.
package androidx.core.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ResourcesCompat {
    private ResourcesCompat() {
    }

    public static int getColor(Resources resources, int id, Resources.Theme theme) {
        return resources.getColor(id, theme);
    }

    public static Drawable getDrawable(Resources resources, int id, Resources.Theme theme) {
        return resources.getDrawable(id, theme);
    }
}
