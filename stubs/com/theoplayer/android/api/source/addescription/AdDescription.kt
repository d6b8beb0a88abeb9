// Stand-in for the video player SDK (a renderer that can't be had here).
package com.theoplayer.android.api.source.addescription

open class AdDescription

class GoogleImaAdDescription private constructor(val sources: String) : AdDescription() {
    class Builder private constructor(private val sources: String) {
        fun build() = GoogleImaAdDescription(sources)

        companion object {
            @JvmStatic
            fun googleImaAdDescription(sources: String) = Builder(sources)
        }
    }
}
