package app.player2

import be.zaltator.mobile.lib.model.Env
import be.zaltator.mobile.lib.model.MediaType
import be.zaltator.player.core.MediaDistributionType
import be.zaltator.player.core.MediaUri
import be.zaltator.player.core.MetaData
import be.zaltator.player.core.ProgressConfig
import java.util.UUID
import kotlin.text.substringAfterLast

internal abstract class PlayableMedia {

    companion object {
        val production: Env.Production = Env.Production

        val videoOnDemand: MediaDistributionType.VideoOnDemand = MediaDistributionType.VideoOnDemand
    }

    /**
     * Each instance gets its own random UUID when it is constructed.
     */
    val sessionId: UUID = UUID.randomUUID()

    /**
     * Without an analyticsReference, this is the URI text after its last "$", or the whole text if
     * there is none: "a$b" gives "b".
     */
    val title: String
        get() = metaData?.analyticsReference ?: uri.toString().substringAfterLast("$")

    abstract val customData: Map<String, String>

    abstract val distributionType: MediaDistributionType

    abstract val mediaType: MediaType

    abstract val uri: MediaUri

    abstract val metaData: MetaData?

    abstract val isAudioOnly: Boolean

    abstract val progressConfig: ProgressConfig

    abstract val isLive: Boolean

    abstract val isDrmProtected: Boolean

    abstract fun withUrl(url: String): PlayableMedia
}
