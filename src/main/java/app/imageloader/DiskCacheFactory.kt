/*
 * Creates an OkHttp `Cache` whose directory comes from `f_2.g(context)` and whose maximum size
 * comes from `f_2.c` on that directory.
 */
package app.imageloader

import android.content.Context
import coil.util.f_2
import okhttp3.Cache

internal object DiskCacheFactory {
    @JvmStatic
    fun createDiskCache(context: Context): Cache {
        val directory = f_2.g(context)
        return Cache(directory, f_2.c(directory))
    }
}
