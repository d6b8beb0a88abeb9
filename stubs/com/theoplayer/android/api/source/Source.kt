// Stand-in for the video player SDK (a renderer that can't be had here).
package com.theoplayer.android.api.source

import com.theoplayer.android.api.source.addescription.AdDescription
import com.theoplayer.android.api.source.drm.DRMConfiguration
import com.theoplayer.android.api.source.metadata.MetadataDescription

enum class SourceType { HLS, DASH }

class TypedSource private constructor(val src: String, val type: SourceType?, val drm: DRMConfiguration?) {
    class Builder private constructor(private val src: String) {
        private var type: SourceType? = null
        private var drm: DRMConfiguration? = null

        fun type(type: SourceType) = apply { this.type = type }

        fun drm(drm: DRMConfiguration) = apply { this.drm = drm }

        fun build() = TypedSource(src, type, drm)

        companion object {
            @JvmStatic
            fun typedSource(src: String) = Builder(src)
        }
    }
}

class SourceDescription private constructor(
    val sources: List<TypedSource>,
    val ads: AdDescription?,
    val poster: String?,
    val metadata: MetadataDescription?,
) {
    class Builder private constructor(private val sources: List<TypedSource>) {
        private var ads: AdDescription? = null
        private var poster: String? = null
        private var metadata: MetadataDescription? = null

        fun ads(ads: AdDescription?) = apply { this.ads = ads }

        fun poster(poster: String) = apply { this.poster = poster }

        fun metadata(metadata: MetadataDescription) = apply { this.metadata = metadata }

        fun build() = SourceDescription(sources, ads, poster, metadata)

        companion object {
            @JvmStatic
            fun sourceDescription(vararg sources: TypedSource) = Builder(sources.toList())
        }
    }
}
