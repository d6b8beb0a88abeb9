package bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.Base64
import bd.await
import okhttp3.OkHttpClient
import okhttp3.Request

object UpdateImages {
    private const val BAR_HEIGHT = 8

    /**
     * A bar one pixel wide per percent: backgroundColor throughout, with percent pixels of
     * fillColor, drawn from the right end when fillFromEnd is set and from the left otherwise.
     */
    fun createPossessionBitmap(percent: Int, backgroundColor: Int, fillColor: Int, fillFromEnd: Boolean): Bitmap {
        val bitmap = Bitmap.createBitmap(100, BAR_HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(backgroundColor)
        val fill = percent.coerceIn(0, 100).toFloat()
        val paint = Paint().apply { color = fillColor }
        if (fillFromEnd) {
            canvas.drawRect(100 - fill, 0f, 100f, BAR_HEIGHT.toFloat(), paint)
        } else {
            canvas.drawRect(0f, 0f, fill, BAR_HEIGHT.toFloat(), paint)
        }
        return bitmap
    }

    /**
     * Null when the text is no base64 image.
     */
    fun decodeBase64(base64: String): Bitmap? = try {
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    } catch (e: IllegalArgumentException) {
        null
    }

    /**
     * The largest centred circle of the bitmap, transparent around it.
     */
    fun Bitmap.toCircle(): Bitmap {
        val size = minOf(width, height)
        val circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(circle)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(this, (size - width) / 2f, (size - height) / 2f, paint)
        return circle
    }

    /**
     * Null for a null url, a failed request, an error status or a body that is no image.
     */
    suspend fun downloadBitmap(url: String?, client: OkHttpClient): Bitmap? {
        if (url == null) return null
        return try {
            client.newCall(Request.Builder().url(url).build()).await().use { response ->
                if (response.isSuccessful) response.body?.byteStream()?.let(BitmapFactory::decodeStream) else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
