// Stand-in for the video player SDK (a renderer that can't be had here).
package com.theoplayer.android.api.ui

class UIConfiguration private constructor(val language: String?) {
    class Builder {
        private var language: String? = null

        fun language(language: String) = apply { this.language = language }

        fun build() = UIConfiguration(language)
    }
}
