// Stand-in for Coil (an AAR that can't be had here): an image loader that downloads a request's URL
// with OkHttp, decodes it and hands the drawable to the request's target on the main thread.
package coil

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import coil.request.ImageRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class ImageLoader internal constructor(private val context: Context) {
    private val client = OkHttpClient()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    fun enqueue(request: ImageRequest): Job = scope.launch {
        val target = request.target
        target?.onStart(null)
        val bitmap = withContext(Dispatchers.IO) {
            runCatching {
                client.newCall(Request.Builder().url(request.data.toString()).build()).execute().use { response ->
                    response.body?.takeIf { response.isSuccessful }?.byteStream()?.let(BitmapFactory::decodeStream)
                }
            }.getOrNull()
        }
        if (bitmap != null) target?.onSuccess(BitmapDrawable(context.resources, bitmap)) else target?.onError(null)
    }
}

val Context.imageLoader: ImageLoader
    get() = Coil.imageLoader(this)

object Coil {
    private var imageLoader: ImageLoader? = null

    @Synchronized
    fun imageLoader(context: Context): ImageLoader =
        imageLoader ?: ImageLoader(context.applicationContext).also { imageLoader = it }
}
