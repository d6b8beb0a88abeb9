package be.zaltator.mobile.lib.data

import kotlinx.serialization.Serializable

/**
 * A single on-air entry: song metadata, window, links, broadcast and program.
 */
@Serializable
data class NowOnAir(val metadata: SongMetadata?,
                    val window: Window?,
                    val links: Links?,
                    val broadcast: Broadcast?,
                    val program: Program?)
