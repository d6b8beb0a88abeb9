/*
 * Kinds of audio; only liveRadio changes the player actions offered.
 */
package be.zaltator.player.lib.mediabrowser.data

import kotlinx.serialization.Serializable

@Serializable
enum class AudioType {
    liveRadio,
    podcast,
    voiceClip
}
