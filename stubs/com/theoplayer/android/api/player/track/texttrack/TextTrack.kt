// Stand-in for the video player SDK (a renderer that can't be had here).
package com.theoplayer.android.api.player.track.texttrack

enum class TextTrackMode { DISABLED, HIDDEN, SHOWING }

class TextTrack(val label: String) {
    var mode: TextTrackMode = TextTrackMode.DISABLED
}
