// Stand-in for the video player SDK (a renderer that can't be had here).
package com.theoplayer.android.api.cast

enum class CastStrategy { AUTO, MANUAL, DISABLED }
