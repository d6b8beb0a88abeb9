package media

import be.zaltator.mobile.lib.data.MediaInfo
import be.zaltator.player.audio.model.AudioConfiguration

/**
 * What a player's media item was made from.
 */
data class MediaItemTag(val playableMediaItem: AudioConfiguration, val mediaInfo: MediaInfo)
