// Stand-in for the video player SDK (a renderer that can't be had here).
package com.theoplayer.android.api

import android.content.Context
import android.widget.FrameLayout
import com.theoplayer.android.api.ads.AdsConfiguration
import com.theoplayer.android.api.cast.CastStrategy
import com.theoplayer.android.api.player.Player
import com.theoplayer.android.api.ui.UIConfiguration

/** The player's configuration; the licence is kept as given, and the stand-in checks none. */
class THEOplayerConfig private constructor(
    val chromeless: Boolean,
    val castStrategy: CastStrategy?,
    val ads: AdsConfiguration?,
    val ui: UIConfiguration?,
    val jsPathsPre: List<String>,
    val jsPaths: List<String>,
    val cssPaths: List<String>,
    val defaultCss: Boolean,
    val license: String?,
) {
    class Builder {
        private var chromeless = false
        private var castStrategy: CastStrategy? = null
        private var ads: AdsConfiguration? = null
        private var ui: UIConfiguration? = null
        private var jsPathsPre = listOf<String>()
        private var jsPaths = listOf<String>()
        private var cssPaths = listOf<String>()
        private var defaultCss = true
        private var license: String? = null

        fun chromeless(chromeless: Boolean) = apply { this.chromeless = chromeless }

        fun castStrategy(castStrategy: CastStrategy?) = apply { this.castStrategy = castStrategy }

        fun ads(ads: AdsConfiguration) = apply { this.ads = ads }

        fun ui(ui: UIConfiguration) = apply { this.ui = ui }

        fun jsPathsPre(vararg paths: String) = apply { jsPathsPre = paths.toList() }

        fun jsPaths(vararg paths: String?) = apply { jsPaths = paths.filterNotNull() }

        fun cssPaths(vararg paths: String) = apply { cssPaths = paths.toList() }

        fun defaultCss(defaultCss: Boolean) = apply { this.defaultCss = defaultCss }

        fun license(license: String) = apply { this.license = license }

        fun build() = THEOplayerConfig(chromeless, castStrategy, ads, ui, jsPathsPre, jsPaths, cssPaths, defaultCss, license)
    }
}

/**
 * The player's view: it holds the player and switches fullscreen. It reads the configuration's
 * scripts and stylesheets from the app's assets, as the player loads them (a missing one throws),
 * but runs none.
 */
class THEOplayerView(context: Context, val config: THEOplayerConfig) : FrameLayout(context) {
    val player = Player()
    val fullScreenManager = FullScreenManager()

    init {
        (config.jsPathsPre + config.jsPaths + config.cssPaths).forEach { path ->
            context.assets.open(path).use { it.readBytes() }
        }
    }

    class FullScreenManager {
        var isFullScreen = false
            private set
        val isFullScreenToggleInProgress = false

        fun requestFullScreen() {
            isFullScreen = true
        }

        fun exitFullScreen() {
            isFullScreen = false
        }
    }

    fun interface EvaluationCallback {
        fun onResult(result: String?)
    }

    /** With no script engine, every script answers null. */
    fun evaluateJavaScript(script: String, callback: EvaluationCallback?) {
        callback?.onResult(null)
    }
}
