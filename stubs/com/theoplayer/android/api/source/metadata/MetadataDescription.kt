// Stand-in for the video player SDK (a renderer that can't be had here).
package com.theoplayer.android.api.source.metadata

class MetadataDescription(val data: Map<String, Any?>)
