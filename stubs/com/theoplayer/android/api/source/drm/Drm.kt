// Stand-in for the video player SDK (a renderer that can't be had here).
package com.theoplayer.android.api.source.drm

open class DRMConfiguration

class KeySystemConfiguration(val licenseAcquisitionURL: String)
