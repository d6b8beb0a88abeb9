// Stand-in for the video player SDK (a renderer that can't be had here).
package com.theoplayer.android.api.source.drm.preintegration

import com.theoplayer.android.api.source.drm.DRMConfiguration
import com.theoplayer.android.api.source.drm.KeySystemConfiguration

class VudrmDRMConfiguration private constructor(
    val token: String,
    val widevine: KeySystemConfiguration?,
    val playready: KeySystemConfiguration?,
) : DRMConfiguration() {
    class Builder private constructor(private val token: String) {
        private var widevine: KeySystemConfiguration? = null
        private var playready: KeySystemConfiguration? = null

        fun widevine(configuration: KeySystemConfiguration) = apply { widevine = configuration }

        fun playready(configuration: KeySystemConfiguration) = apply { playready = configuration }

        fun build() = VudrmDRMConfiguration(token, widevine, playready)

        companion object {
            @JvmStatic
            fun vudrmDrm(token: String) = Builder(token)
        }
    }
}
