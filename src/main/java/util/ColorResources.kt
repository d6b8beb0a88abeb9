/*
 * Reads a color resource as a packed color int through the given context.
 */
package util

import android.content.Context

object ColorResources {
    fun getColor(context: Context, colorResId: Int): Int = context.getColor(colorResId)
}
