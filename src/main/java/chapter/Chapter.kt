package chapter

import be.zaltator.mobile.lib.data.Playlist
import be.zaltator.mobile.lib.data.PlaylistItem
import be.zaltator.player.lib.model.toEnhancedPlaylist

/**
 * The kind of a stretch of a video, named as the playlist's event types name it.
 */
enum class ChapterType(val label: String) {
    STANDARD("Video"),
    ONBOARDING("Intro"),
    TRAILER("Trailer"),
    PROMOTIONAL("Promo");

    companion object {
        /** Unknown event types are standard video. */
        fun of(eventType: String): ChapterType = values().firstOrNull { it.name.equals(eventType, ignoreCase = true) } ?: STANDARD
    }
}

/**
 * A stretch of a video in whole seconds, [start, end).
 */
data class Chapter(val start: Int, val end: Int, val isSkippable: Boolean, val type: ChapterType)

/**
 * The playlist's entries one after another, as its enhanced playlist lays them out.
 */
fun List<PlaylistItem>.toChapters(): List<Chapter> =
    Playlist(this).toEnhancedPlaylist().content.map { Chapter(it.start, it.end, it.skippable, ChapterType.of(it.eventType)) }
