/*
 * Turns a serializable catalogue entry, which can hold a tree of child entries, into two platform
 * forms: an AudioConfiguration for playback and a MediaBrowserCompat item for browsing. Both
 * conversions read only the item's own fields, so they can be called in any order.
 */
package be.zaltator.player.lib.mediabrowser.data

import android.net.Uri
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import be.zaltator.mobile.lib.model.Env
import be.zaltator.player.audio.model.AudioConfiguration
import be.zaltator.player.core.MediaUri
import be.zaltator.player.core.MetaData
import be.zaltator.player.core.PlayerAction
import be.zaltator.player.core.ProgressConfig
import kotlinx.serialization.Serializable

@Serializable
data class ApiItem(
    val id: String,
    val title: String? = null,
    val mediaUri: String? = null,
    val subtitle: String? = null,
    val imageIcon: String? = null,
    val imageUrl: String? = null,
    val children: List<ApiItem>? = null,
    val metaData: Map<String, String>? = null,
    val extraData: ExtraData? = null,
    val audioType: AudioType? = null,
    val analytics: Analytics? = null
) {

    /**
     * Needs a non-null mediaUri, or the !! throws. The item's analytics context is added after the
     * caller's map, so the item's value wins on a duplicate key. Live radio gets Stop instead of
     * Pause and no track skipping, and the actions it does not get are left as null entries in the
     * list.
     */
    fun toAudioConfiguration(mediaServicesEnv: Env, context: Map<String, String>): AudioConfiguration {
        return AudioConfiguration(mediaUri = MediaUri.parse(mediaUri!!),
            environment = mediaServicesEnv,
            analyticsContext = context + (analytics?.context ?: emptyMap()),
            metaData = MetaData(
                assetTitle = title,
                channel = analytics?.title,
                description = subtitle,
                imageUrl = imageUrl
            ),
            progressConfiguration = ProgressConfig(enabled = true, persistent = false),
            actions = listOf(
                PlayerAction.SkipBackward(15L),
                PlayerAction.SkipForward(30L),
                if (audioType != AudioType.liveRadio) PlayerAction.Pause else null,
                if (audioType == AudioType.liveRadio) PlayerAction.Stop else null,
                if (audioType != AudioType.liveRadio) PlayerAction.NextTrack else null,
                if (audioType != AudioType.liveRadio) PlayerAction.PreviousTrack else null
            )
        )
    }

    fun toMediaItem(packageName: String): MediaBrowserCompat.MediaItem {
        val mediaBuilder = MediaDescriptionCompat.Builder()
            .setMediaId(id)
            .setTitle(title)
            .setSubtitle(subtitle)

        imageIcon?.let {
            mediaBuilder.setIconUri(toDrawableUri(it, packageName))
        }
        // This is set after the drawable icon, so when an item has both imageIcon and imageUrl,
        // the remote URL replaces the icon.
        imageUrl?.let {
            mediaBuilder.setIconUri(Uri.parse(imageUrl))
        }

        val mediaDescription = mediaBuilder
            .setExtras(extraData?.toBundle())
            .build()

        // Any children list, even an empty one, makes the item browsable. Only a null list makes
        // it playable.
        val flags = when (children == null) {
            true -> MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
            false -> MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
        }

        return MediaBrowserCompat.MediaItem(mediaDescription, flags)
    }

}
