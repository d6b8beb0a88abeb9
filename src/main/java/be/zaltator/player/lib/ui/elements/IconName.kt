/*
 * Ties each player control icon to a string key and a drawable resource id, so layouts and code
 * can name an icon and get its image. Icons that have an on state come in pairs, the second named
 * like the first plus Active.
 */
package be.zaltator.player.lib.ui.elements

import app.resources.DrawableIds

/**
 * iconName is the key that starts in lowercase, while the constant's own name starts in uppercase;
 * TopBottomButton builds its lookup string from the constant's name, not from iconName.
 */
enum class IconName(val iconName: String, val resourceId: Int) {
    // Alphabetical sorting is applied (with Active always last)

    Airplay("airplay", DrawableIds.ic_v1_airplay),
    /**
     * For an active pair, the constant's name must equal the base constant's name plus Active, for
     * example PlayPause and PlayPauseActive, because TopBottomButton derives the active lookup
     * string by appending Active to the base name.
     */
    AirplayActive("airplayActive", DrawableIds.ic_v1_airplay_active),

    ArrowDown("arrowDown", DrawableIds.ic_v1_arrow_down),
    ArrowLeft("arrowLeft", DrawableIds.ic_v1_arrow_left),
    ArrowRight("arrowRight", DrawableIds.ic_v1_arrow_right),
    ArrowUp("arrowUp", DrawableIds.ic_v1_arrow_up),

    AudioDescription("audioDescription", DrawableIds.ic_v1_audio_description),
    AudioDescriptionActive("audioDescriptionActive", DrawableIds.ic_v1_audio_description_active),

    Backward("backward", DrawableIds.ic_v1_backward),

    /**
     * There is no plain Cast constant: Cast1 builds the string Cast1Active, which matches no
     * constant here, and CastActive has no base entry.
     */
    Cast1("cast1", DrawableIds.ic_v1_cast_1),
    Cast2("cast2", DrawableIds.ic_v1_cast_2),
    Cast3("cast3", DrawableIds.ic_v1_cast_3),
    CastActive("castActive", DrawableIds.ic_v1_cast_active),

    Forward("forward", DrawableIds.ic_v1_forward),

    Fullscreen("fullscreen", DrawableIds.ic_v1_fullscreen),
    FullscreenActive("fullscreenActive", DrawableIds.ic_v1_fullscreen_active),

    PictureInPicture("pictureInPicture", DrawableIds.ic_v1_picture_in_picture),
    PictureInPictureActive("pictureInPictureActive", DrawableIds.ic_v1_picture_in_picture_active),

    PlayPause("playPause", DrawableIds.ic_v1_play_pause),
    PlayPauseActive("playPauseActive", DrawableIds.ic_v1_play_pause_active),

    Restart("restart", DrawableIds.ic_v1_restart),

    Settings("settings", DrawableIds.ic_v1_settings),
    SettingsActive("settingsActive", DrawableIds.ic_v1_settings_active),

    SkipBackward15("skipBackward15", DrawableIds.ic_v1_skip_backward_15),
    SkipBackward30("skipBackward30", DrawableIds.ic_v1_skip_backward_30),

    SkipForward15("skipForward15", DrawableIds.ic_v1_skip_forward_15),
    SkipForward30("skipForward30", DrawableIds.ic_v1_skip_forward_30),

    StepBackward("stepBackward", DrawableIds.ic_v1_step_backward),
    StepForward("stepForward", DrawableIds.ic_v1_step_forward),

    Stop("stop", DrawableIds.ic_v1_stop),

    Subtitles("subtitles", DrawableIds.ic_v1_subtitles),
    SubtitlesActive("subtitlesActive", DrawableIds.ic_v1_subtitles_active),

    Transcript("transcript", DrawableIds.ic_v1_transcript),
    TranscriptActive("transcriptActive", DrawableIds.ic_v1_transcript_active),

    Volume("volume", DrawableIds.ic_v1_volume),
    VolumeActive("volumeActive", DrawableIds.ic_v1_volume_active),

    ;
}
