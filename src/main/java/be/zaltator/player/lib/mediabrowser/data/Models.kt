/*
 * Turns a drawable resource name into an android.resource URI inside the given package.
 */
package be.zaltator.player.lib.mediabrowser.data

import android.net.Uri

internal fun String.toDrawableUri(packageName: String) =
    Uri.parse("android.resource://$packageName/drawable/$this")
