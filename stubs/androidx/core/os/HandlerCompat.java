// Stand-in for androidx.core's HandlerCompat (an AAR that can't be had here), over Handler.
package androidx.core.os;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public final class HandlerCompat {
    private HandlerCompat() {
    }

    public static Handler createAsync(Looper looper) {
        return Build.VERSION.SDK_INT >= 28 ? Handler.createAsync(looper) : new Handler(looper);
    }
}
