/*
 * Holds optional content-style hints for media browser items and packs them into a Bundle under
 * the android.media.browse content-style extra keys.
 */
package be.zaltator.player.lib.mediabrowser.data

import android.os.Bundle
import kotlinx.serialization.Serializable

@Serializable
internal data class ExtraData(
    val playableStyle: Style?,
    val browsableStyle: Style?,
    val groupTitle: String?
) {
    fun toBundle(): Bundle {
        val bundle = Bundle()

        // Each hint is written only when it is non-null, so an all-null instance gives an empty
        // Bundle. Styles are stored as their bundleValue integers.
        playableStyle?.also {
            bundle.putInt(
                "android.media.browse.CONTENT_STYLE_PLAYABLE_HINT",
                it.bundleValue
            )
        }
        browsableStyle?.also {
            bundle.putInt(
                "android.media.browse.CONTENT_STYLE_BROWSABLE_HINT",
                it.bundleValue
            )
        }
        groupTitle?.also {
            bundle.putString(
                "android.media.browse.CONTENT_STYLE_GROUP_TITLE_HINT",
                it
            )
        }

        return bundle
    }
}
