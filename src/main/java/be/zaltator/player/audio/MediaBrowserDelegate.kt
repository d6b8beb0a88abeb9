/*
 * Declares the work a browser service can hand off: building the root and children as in
 * MediaBrowserServiceCompat, mapping a media id to a configuration or playlist, and answering a
 * search through a callback.
 */
package be.zaltator.player.audio

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import androidx.media.MediaBrowserServiceCompat
import be.zaltator.player.audio.model.AudioConfiguration
import be.zaltator.player.audio.model.Playlist

interface MediaBrowserDelegate {

    fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): MediaBrowserServiceCompat.BrowserRoot?

    fun onLoadChildren(parentId: String, result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>)

    fun configForMediaId(mediaId: String): AudioConfiguration?

    fun playlistForMediaId(mediaId: String): Playlist?

    fun idAndConfigForSearch(query: String, callback: (Pair<String, AudioConfiguration>?) -> Unit)

}
