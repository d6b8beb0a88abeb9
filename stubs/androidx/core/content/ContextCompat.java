// Stand-in for androidx.core's ContextCompat (an AAR that can't be had here), over Context.
package androidx.core.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    /**
     * Needs API 23 for Context.getColor, where the library falls back to Resources on older
     * releases.
     */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static void startForegroundService(Context context, Intent intent) {
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void startActivity(Context context, Intent intent, Bundle options) {
        context.startActivity(intent, options);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
