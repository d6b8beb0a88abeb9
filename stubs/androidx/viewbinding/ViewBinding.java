// Stand-in for androidx.viewbinding's ViewBinding (an AAR that can't be had here).
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
