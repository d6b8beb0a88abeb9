/*
 * Reads the playlist items in the current source's metadata, giving an empty list when any step is
 * null or not an EnhancedPlaylist.
 */
package app.player.ext

import be.zaltator.mobile.lib.data.EnhancedPlaylist
import be.zaltator.mobile.lib.data.EnhancedPlaylistItem

import com.theoplayer.android.api.player.Player

internal val Player.playlistItems: List<EnhancedPlaylistItem>
    get() = source?.metadata?.data?.get("playlist")
        ?.let { (it as? EnhancedPlaylist)?.content }
        .orEmpty()
