/*
 * Stores the last audio configuration, and the last playlist with its autoplay flag, as JSON
 * strings in a private SharedPreferences file. Each getter reads the same key its save method
 * writes, and any failure falls back to an empty result.
 */
package app.audio.player

import android.content.Context
import android.content.SharedPreferences
import be.zaltator.player.audio.model.AudioConfiguration
import be.zaltator.player.audio.model.Playlist

class PlayerPreferences(val context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences("be.zaltator.player.shared_preferences", Context.MODE_PRIVATE)

    fun getLastAudioConfiguration(): AudioConfiguration? {
        // Any exception while decoding is swallowed, so corrupt stored JSON reads the same as
        // nothing saved.
        return try {
            preferences.getString("be.zaltator.player.last_audio_config", null)?.let { json ->
                AudioConfiguration.fromJson(json)
            }
        } catch (e: Exception) {
            null
        }
    }

    fun getLastPlaylist(): Pair<Playlist?, Boolean> {
        return try {
            // When no playlist is stored, the autoplay flag is not read at all and false is
            // returned.
            val lastPlaylistJson = preferences.getString("be.zaltator.player.last_playlist", null) ?: return Pair(null, false)
            val autoPlay = preferences.getBoolean("be.zaltator.player.last_playlist_AUTOPLAY", false)
            Pair(Playlist.fromJson(lastPlaylistJson), autoPlay)
        } catch (e: Exception) {
            Pair(null, false)
        }
    }

    fun saveAudioConfiguration(audioConfiguration: AudioConfiguration) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get right after a save sees the new value.
        preferences.edit().putString("be.zaltator.player.last_audio_config", audioConfiguration.encodeToJson()).apply()
    }

    /**
     * A null playlist stores null, which SharedPreferences treats as removing the key, so a later
     * getLastPlaylist returns (null, false) whatever autoPlay was.
     */
    fun savePlaylist(playlist: Playlist?, autoPlay: Boolean) {
        preferences.edit()
            .putString("be.zaltator.player.last_playlist", playlist?.toJson())
            .putBoolean("be.zaltator.player.last_playlist_AUTOPLAY", autoPlay)
            .apply()
    }
}
