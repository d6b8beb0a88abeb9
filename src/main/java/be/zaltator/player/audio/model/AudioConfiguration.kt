/*
 * Describes one audio item for the player and carries it in three forms: JSON through
 * kotlinx.serialization, an Android Parcel written field by field, and the MediaInfo fetched for
 * it. A Parcel holds no field names, so writeToParcel and
 * AudioConfigurationCreator.createFromParcel must read and write the same fields in the same
 * order. Adding a property therefore means changing both.
 */
package be.zaltator.player.audio.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import be.zaltator.mobile.lib.Api
import be.zaltator.mobile.lib.data.MediaInfo
import be.zaltator.mobile.lib.data.TargetUrl
import be.zaltator.mobile.lib.data.TargetUrlType
import be.zaltator.mobile.lib.model.Env
import be.zaltator.mobile.lib.model.MediaType
import be.zaltator.player.core.MediaDistributionType
import be.zaltator.player.core.MediaUri
import be.zaltator.player.core.MetaData
import be.zaltator.player.core.PlayerAction
import be.zaltator.player.core.ProgressConfig
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import app.player2.PlayableMedia

@Serializable
data class AudioConfiguration(
    override val mediaUri: MediaUri,
    override val videoIdentityToken: String? = null,
    override val clientCode: String? = null,
    override val context: Map<String, String>? = null,
    override val env: Env = PlayableMedia.production,
    override val shouldLog: Boolean = false,
    override val metaData: MetaData? = null,
    override val mediaDistributionType: MediaDistributionType = PlayableMedia.videoOnDemand,
    override val webExclusive: Boolean = false,
    override val paid: Boolean = false,
    override val shouldReactToOtherPlayers: Boolean = false,
    override val progressConfig: ProgressConfig? = null,
    val stopPlaybackOnAppClose: Boolean = false,
    val allowedPlayerActions: List<PlayerAction> = mutableListOf(),
    val liveConfiguration: LiveConfiguration? = null,
) : PlayableMedia(), Parcelable {

    // Not a constructor parameter: always audio, serialized but left out of equals/copy
    override val mediaType: MediaType.Audio = MediaType.Audio

    /**
     * The given string is stored in videoIdentityToken and mediaUri is left as it is; copy keeps
     * every other constructor field.
     */
    override fun withUrl(url: String): AudioConfiguration = copy(videoIdentityToken = url)

    /**
     * The when has no else branch, so adding another MediaUri subtype stops this from compiling
     * until it gets its own branch.
     */
    suspend fun fetchMediaInfo(context: Context): MediaInfo? {
        return when(val uri = mediaUri) {
            is MediaUri.Stream -> {
                // Built locally with no network call: every field is null except one TargetUrl of
                // type "stream" that points at the stream's own url.
                MediaInfo(null, null, null, null, null, null, null, null, null, listOf(TargetUrl(TargetUrlType("stream"), uri.url)), null)
            }
            is MediaUri.Vrt -> Api(context, env, shouldLog)
                .fetchMediaInfo(uri.mediaReference, videoIdentityToken, clientCode)
        }
    }

    fun encodeToJson(): String {
        return Json.encodeToString(this)
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(mediaUri, flags)
        out.writeString(videoIdentityToken)
        out.writeString(clientCode)
        // Written as a presence flag, then the entry count, then each key and value in turn; for
        // example {"a":"b"} writes 1, 1, "a", "b".
        if (context == null) { out.writeInt(0) } else { out.writeInt(1); out.writeInt(context.size); context.forEach { out.writeString(it.key); out.writeString(it.value)} }
        out.writeParcelable(env, flags)
        out.writeInt(if (shouldLog) 1 else 0)
        out.writeParcelable(metaData, flags)
        out.writeParcelable(mediaDistributionType, flags)
        out.writeInt(if (webExclusive) 1 else 0)
        out.writeInt(if (paid) 1 else 0)
        out.writeInt(if (shouldReactToOtherPlayers) 1 else 0)
        out.writeParcelable(progressConfig, flags)
        out.writeInt(if (stopPlaybackOnAppClose) 1 else 0)
        // A length prefix comes first, so the reader knows how many actions to read back.
        out.writeInt(allowedPlayerActions.size)
        allowedPlayerActions.forEach { out.writeParcelable(it, flags) }
        // Written inline through its own writeToParcel after a presence flag, so the reader calls
        // LiveConfiguration.CREATOR directly and not readParcelable.
        if (liveConfiguration == null) { out.writeInt(0) } else { out.writeInt(1); liveConfiguration.writeToParcel(out, flags) }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<AudioConfiguration> = AudioConfigurationCreator()

        fun fromJson(json: String): AudioConfiguration {
            return Json.decodeFromString<AudioConfiguration>(json)
        }
    }

    class AudioConfigurationCreator : Parcelable.Creator<AudioConfiguration> {
        /**
         * The reads mirror writeToParcel step by step. The !! asserts throw if mediaUri, env,
         * mediaDistributionType, a context string or a player action comes back null.
         */
        override fun createFromParcel(parcel: Parcel) = AudioConfiguration(
            mediaUri = parcel.readParcelable(AudioConfiguration::class.java.classLoader)!!,
            videoIdentityToken = parcel.readString(),
            clientCode = parcel.readString(),
            context = if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) { Pair(parcel.readString()!!, parcel.readString()!!)}.toMap(),
            env = parcel.readParcelable(AudioConfiguration::class.java.classLoader)!!,
            shouldLog = parcel.readInt() != 0,
            metaData = parcel.readParcelable(AudioConfiguration::class.java.classLoader),
            mediaDistributionType = parcel.readParcelable(AudioConfiguration::class.java.classLoader)!!,
            webExclusive = parcel.readInt() != 0,
            paid = parcel.readInt() != 0,
            shouldReactToOtherPlayers = parcel.readInt() != 0,
            progressConfig = parcel.readParcelable(AudioConfiguration::class.java.classLoader),
            stopPlaybackOnAppClose = parcel.readInt() != 0,
            allowedPlayerActions = MutableList(parcel.readInt()) { parcel.readParcelable<PlayerAction>(AudioConfiguration::class.java.classLoader)!! },
            liveConfiguration = if (parcel.readInt() == 0) null else LiveConfiguration.CREATOR.createFromParcel(parcel)
        )

        /**
         * Returns an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int) = arrayOfNulls<AudioConfiguration?>(size)
    }

}
