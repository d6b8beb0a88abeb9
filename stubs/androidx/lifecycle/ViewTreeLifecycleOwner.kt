// Stand-in for androidx.lifecycle:lifecycle-runtime's findViewTreeLifecycleOwner (an AAR that can't
// be had here): the activity (or other LifecycleOwner context) that the view belongs to.
package androidx.lifecycle

import android.content.ContextWrapper
import android.view.View

fun View.findViewTreeLifecycleOwner(): LifecycleOwner? {
    var context = context
    while (context is ContextWrapper) {
        if (context is LifecycleOwner) return context
        context = context.baseContext
    }
    return null
}
