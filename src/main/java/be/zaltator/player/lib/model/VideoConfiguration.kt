/*
 * Describes one video to play and turns it into what the THEOplayer SDK needs. mediaInfo resolves
 * the media, sourceDescription converts that result into a player source, and playerConfig builds
 * the player setup from the skin, language, fullscreen and ad fields. Instances are immutable, and
 * withUrl returns an altered copy. The class also flattens itself into an Android Parcel, and
 * CREATOR rebuilds it by reading each field back in exactly the order writeToParcel wrote it, so
 * the two methods must be changed together.
 */
package be.zaltator.player.lib.model

import app.ads.castStrategyFor
import app.ads.createAdsConfiguration
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import be.zaltator.mobile.lib.Api
import be.zaltator.mobile.lib.data.MediaInfo
import be.zaltator.mobile.lib.data.TargetUrl
import be.zaltator.mobile.lib.data.TargetUrlType
import be.zaltator.mobile.lib.model.Env
import be.zaltator.mobile.lib.model.MediaType
import be.zaltator.player.core.Ad
import be.zaltator.player.core.MediaDistributionType
import be.zaltator.player.core.MediaUri
import be.zaltator.player.core.MetaData
import be.zaltator.player.core.ProgressConfig
import be.zaltator.player.lib.VideoQuality
import com.theoplayer.android.api.THEOplayerConfig
import com.theoplayer.android.api.source.SourceDescription
import com.theoplayer.android.api.ui.UIConfiguration
import app.player2.PlayableMedia

/**
 * Every parameter except mediaUri has a default, so callers name only what differs; the overridden
 * ones are the fields PlayableMedia requires.
 */
data class VideoConfiguration(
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
    val ad: Ad? = null,
    val skin: Skin = Skin.Vrt,
    val language: String = "nl",
    val chromeless: Boolean = false,
    val showUiOnlyInFullscreen: Boolean = false,
    val allowFullscreen: Boolean = true,
    val startInPip: Boolean = false,
    val autoPlay: Boolean = true,
    val useErrorView: Boolean = true,
    val videoQuality: VideoQuality = VideoQuality.Maximum(Int.MAX_VALUE),
    val exitFullscreenOnEnd: Boolean = true,
    val nativeUiConfiguration: NativeUiConfiguration? = null,
) : PlayableMedia(), Parcelable {

    /**
     * Fixed to Video whatever the constructor arguments are.
     */
    override val mediaType: MediaType.Video = MediaType.Video

    /**
     * The receiver is left untouched; the copy keeps every other field.
     */
    override fun withUrl(url: String): VideoConfiguration {
        return copy(videoIdentityToken = url)
    }

    // VRT media is resolved through the API, streams already carry their own URL.
    suspend fun mediaInfo(context: Context): MediaInfo {
        // The when has no else branch, so it compiles only while Vrt and Stream cover every
        // MediaUri; a new subtype must be handled here. The Stream branch makes no network call
        // and leaves every MediaInfo field null except the target URL list, which holds one entry
        // of type "stream" with the stream's own URL.
        return when (mediaUri) {
            is MediaUri.Vrt -> Api(context, env, shouldLog).fetchMediaInfo(mediaUri.mediaReference, videoIdentityToken, clientCode)
            is MediaUri.Stream -> MediaInfo(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                listOf(TargetUrl(TargetUrlType("stream"), mediaUri.url)),
                null,
            )
        }
    }

    /**
     * Suspends while mediaInfo resolves, then hands the mediaUri's string form, metaData and ad to
     * the conversion.
     */
    internal suspend fun sourceDescription(context: Context): SourceDescription {
        return mediaInfo(context).toSourceDescription(context, mediaUri.toString(), metaData, ad)
    }

    fun playerConfig(): THEOplayerConfig {
        // Example: if skin.cssFile is null and allowFullscreen is false, the list is default.css
        // and hideFullscreen.css, which become skins/default.css and skins/hideFullscreen.css
        // below.
        val cssFiles = listOfNotNull("default.css", skin.cssFile, if (!allowFullscreen) "hideFullscreen.css" else null)
        // The translation script follows language, so "nl" loads translations/nl.js. jsPaths gets
        // null when the skin has no script, and the default CSS is switched off only for
        // Skin.None.
        return THEOplayerConfig.Builder()
            .chromeless(chromeless)
            .castStrategy(castStrategyFor())
            .ads(createAdsConfiguration(ad))
            .ui(UIConfiguration.Builder().language(language).build())
            .jsPathsPre("translations/$language.js")
            .jsPaths(if (skin.jsFile != null) "skins/" + skin.jsFile else null)
            .cssPaths(*cssFiles.map { "skins/$it" }.toTypedArray())
            .defaultCss(skin != Skin.None)
            .license("YOUR_VALSAFEN_LICENSE")
            .build()
    }

    /**
     * Booleans are written as the ints 1 or 0, and nullable Parcelables go through
     * writeParcelable, which also records their class.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(mediaUri, flags)
        dest.writeString(videoIdentityToken)
        dest.writeString(clientCode)
        // Layout: a presence flag, then the entry count, then key and value strings alternating,
        // so the reader knows how many pairs follow.
        if (context != null) {
            dest.writeInt(1)
            dest.writeInt(context.size)
            for ((key, value) in context) {
                dest.writeString(key)
                dest.writeString(value)
            }

        } else {
            dest.writeInt(0)
        }
        dest.writeParcelable(env, flags)
        dest.writeInt(if (shouldLog) 1 else 0)
        dest.writeParcelable(metaData, flags)
        dest.writeParcelable(mediaDistributionType, flags)
        dest.writeInt(if (webExclusive) 1 else 0)
        dest.writeInt(if (paid) 1 else 0)
        dest.writeInt(if (shouldReactToOtherPlayers) 1 else 0)
        dest.writeParcelable(progressConfig, flags)
        dest.writeParcelable(ad, flags)
        dest.writeParcelable(skin, flags)
        dest.writeString(language)
        dest.writeInt(if (chromeless) 1 else 0)
        dest.writeInt(if (showUiOnlyInFullscreen) 1 else 0)
        dest.writeInt(if (allowFullscreen) 1 else 0)
        dest.writeInt(if (startInPip) 1 else 0)
        dest.writeInt(if (autoPlay) 1 else 0)
        dest.writeInt(if (useErrorView) 1 else 0)
        dest.writeParcelable(videoQuality, flags)
        dest.writeInt(if (exitFullscreenOnEnd) 1 else 0)
        // Written inline with a presence flag instead of writeParcelable, so no class name is
        // stored and the reader must call NativeUiConfiguration's CREATOR directly.
        if (nativeUiConfiguration != null) {
            dest.writeInt(1)
            nativeUiConfiguration.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0)
        }
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoConfiguration> {
        override fun createFromParcel(parcel: Parcel): VideoConfiguration {
            // Fields that are non-null in the constructor are read with !!, so a parcel holding
            // null where one was expected throws NullPointerException here.
            val mediaUri = parcel.readParcelable<MediaUri>(VideoConfiguration::class.java.classLoader)!!
            val videoIdentityToken = parcel.readString()
            val clientCode = parcel.readString()
            // A zero flag gives null rather than an empty map. The count read next drives repeat,
            // and a repeated key keeps the last value read.
            val context = if (parcel.readInt() == 0) null else mutableMapOf<String, String>().apply {
                repeat(parcel.readInt()) {
                    put(parcel.readString()!!, parcel.readString()!!)
                }
            }
            val env = parcel.readParcelable<Env>(VideoConfiguration::class.java.classLoader)!!
            val shouldLog = parcel.readInt() != 0
            val metaData = parcel.readParcelable<MetaData?>(VideoConfiguration::class.java.classLoader)
            val mediaDistributionType = parcel.readParcelable<MediaDistributionType>(VideoConfiguration::class.java.classLoader)!!
            val webExclusive = parcel.readInt() != 0
            val paid = parcel.readInt() != 0
            val shouldReactToOtherPlayers = parcel.readInt() != 0
            val progressConfig = parcel.readParcelable<ProgressConfig?>(VideoConfiguration::class.java.classLoader)
            val ad = parcel.readParcelable<Ad?>(VideoConfiguration::class.java.classLoader)
            // Read as nullable and then forced, since skin is always written as a value.
            val skin = parcel.readParcelable<Skin?>(VideoConfiguration::class.java.classLoader)!!
            val language = parcel.readString()!!
            val chromeless = parcel.readInt() != 0
            val showUiOnlyInFullscreen = parcel.readInt() != 0
            val allowFullscreen = parcel.readInt() != 0
            val startInPip = parcel.readInt() != 0
            val autoPlay = parcel.readInt() != 0
            val useErrorView = parcel.readInt() != 0
            val videoQuality = parcel.readParcelable<VideoQuality>(VideoConfiguration::class.java.classLoader)!!
            val exitFullscreenOnEnd = parcel.readInt() != 0
            // Mirrors the flag written last, so it must stay the final read.
            val nativeUiConfiguration = if (parcel.readInt() == 0) null else NativeUiConfiguration.CREATOR.createFromParcel(parcel)

            // Arguments are positional, so their order must match the constructor's parameter
            // order.
            return VideoConfiguration(
                mediaUri,
                videoIdentityToken,
                clientCode,
                context,
                env,
                shouldLog,
                metaData,
                mediaDistributionType,
                webExclusive,
                paid,
                shouldReactToOtherPlayers,
                progressConfig,
                ad,
                skin,
                language,
                chromeless,
                showUiOnlyInFullscreen,
                allowFullscreen,
                startInPip,
                autoPlay,
                useErrorView,
                videoQuality,
                exitFullscreenOnEnd,
                nativeUiConfiguration,
            )
        }

        /**
         * Required by Parcelable.Creator; it fills the new array with nulls.
         */
        override fun newArray(size: Int): Array<VideoConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
