/*
 * Rewrites image URLs from original size to a preset width that fits the screen.
 */
package be.zaltator.mobile.lib.ext

import android.content.Context

val availableWidths = listOf(100, 200, 400, 600, 800, 1000, 1200, 1400, 1600)

fun String.resizeUrlForWidth(width: Float): String {
    // Picks the smallest preset at least as wide as requested, so 350 gives 400, and anything
    // wider than 1600 falls back to 1600.
    val selectedWidth = availableWidths.firstOrNull { it >= width } ?: availableWidths.last()

    // A URL without "/orig/" comes back unchanged.
    return replace("/orig/", "/native_mobile_width${selectedWidth}/")
}

fun String.resizeUrlForScreen(context: Context): String {
    val metrics = context.resources.displayMetrics
    val width = metrics.widthPixels / metrics.density

    return resizeUrlForWidth(width)
}
