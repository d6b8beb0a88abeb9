/*
 * Describes media a player can play: subclasses supply the URI, tokens, environment, metadata,
 * distribution and media type, flags and progress settings. The base class adds a session id per
 * instance and a display title, and withUrl yields media for another URL.
 */
package app.player2

import be.zaltator.mobile.lib.model.Env
import be.zaltator.mobile.lib.model.MediaType
import be.zaltator.player.core.MediaDistributionType
import be.zaltator.player.core.MediaUri
import be.zaltator.player.core.MetaData
import be.zaltator.player.core.ProgressConfig
import java.util.UUID

abstract class PlayableMedia {

    companion object {
        val production: Env.Production = Env.Production

        val videoOnDemand: MediaDistributionType.VideoOnDemand = MediaDistributionType.VideoOnDemand
    }

    /**
     * Each instance gets a new random id when it is constructed.
     */
    val sessionId: UUID = UUID.randomUUID()

    /**
     * Prefers the metadata's analytics reference. Otherwise it uses the URI text after the last
     * "$", so "a$b" gives "b", or the whole URI text when it has no "$".
     */
    val title: String
        get() = metaData?.analyticsReference ?: mediaUri.toString().substringAfterLast("$")

    abstract val mediaUri: MediaUri

    abstract val videoIdentityToken: String?

    abstract val clientCode: String?

    /** The analytics context the media is played in. */
    abstract val context: Map<String, String>?

    abstract val env: Env

    abstract val shouldLog: Boolean

    abstract val metaData: MetaData?

    abstract val mediaDistributionType: MediaDistributionType

    abstract val mediaType: MediaType

    abstract val webExclusive: Boolean

    abstract val paid: Boolean

    abstract val shouldReactToOtherPlayers: Boolean

    abstract val progressConfig: ProgressConfig?

    abstract fun withUrl(url: String): PlayableMedia
}
