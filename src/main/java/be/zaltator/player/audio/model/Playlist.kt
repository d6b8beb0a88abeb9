/*
 * Holds an ordered list of audio tracks, steps through it relative to a current track, and
 * converts it to and from JSON and Parcel form. Both stepping methods locate the current track
 * through indexOf and return null at either end of the list or when it is absent. The Parcel
 * layout is the track count followed by each track.
 */
package be.zaltator.player.audio.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

@Serializable
public data class Playlist(
    val tracks: List<AudioConfiguration>
): Parcelable {
    public fun nextTrack(currentTrack: AudioConfiguration): AudioConfiguration? {
        val currentIndex = indexOf(currentTrack)
        // For tracks [a, b, c], a current of b gives index 1 and returns c, while a current of c
        // returns null.
        if (tracks.size == 1 || currentIndex == -1 || currentIndex == tracks.size - 1) {
            return null
        }
        return tracks[currentIndex + 1]
    }

    public fun previousTrack(currentTrack: AudioConfiguration): AudioConfiguration? {
        val currentIndex = indexOf(currentTrack)
        // A current track at index 0, or one that is not found, gives null.
        if (tracks.size == 1 || currentIndex == -1 || currentIndex == 0) {
            return null
        }
        return tracks[currentIndex - 1]
    }

    /**
     * Tracks are matched by media URI rather than equality, so duplicate URIs resolve to the first
     * occurrence, and -1 means nothing matched.
     */
    public fun indexOf(configuration: AudioConfiguration?): Int {
        return tracks.indexOfFirst { it.mediaUri == configuration?.mediaUri }
    }

    public fun toJson(): String {
        return Json.encodeToString(serializer(), this)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The count has to come first because createFromParcel reads it to know how many tracks
        // follow.
        out.writeInt(tracks.size)
        tracks.forEach {
            it.writeToParcel(out, flags)
        }
    }

    public companion object {
        public fun fromJson(json: String): Playlist {
            return Json.decodeFromString(json)
        }

        @JvmField
        public val CREATOR: Parcelable.Creator<Playlist> = object : Parcelable.Creator<Playlist> {
            override fun createFromParcel(parcel: Parcel): Playlist {
                // The tracks are read back in the order writeToParcel wrote them.
                return Playlist(
                    tracks = List(parcel.readInt()) { AudioConfiguration.CREATOR.createFromParcel(parcel) }
                )
            }

            override fun newArray(size: Int): Array<Playlist?> {
                return arrayOfNulls(size)
            }
        }
    }
}
