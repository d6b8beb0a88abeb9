/*
 * Converts dp to pixels using the system display density.
 */
package extensions

import android.content.res.Resources

fun Int.toPx(): Int {
    // For example, 3 at density 1.5 gives 4.5 + 0.5 = 5.
    return (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
