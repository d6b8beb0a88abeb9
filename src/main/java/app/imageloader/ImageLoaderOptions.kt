/*
 * Holds three image-loader flags, each defaulting to true; being a data class gives value equality
 * and `copy`.
 */
package app.imageloader

data class ImageLoaderOptions(
    val addLastModifiedToFileCacheKey: Boolean = true,
    val launchInterceptorChainOnMainThread: Boolean = true,
    val networkObserverEnabled: Boolean = true,
)
