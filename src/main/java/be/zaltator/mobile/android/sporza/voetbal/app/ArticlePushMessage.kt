/*
 * Builds an article notification in two passes on one shared builder. The first pass sets any
 * inline base64 picture. The second downloads the image on the IO dispatcher, sets it, and returns
 * null when no bitmap results.
 */
package be.zaltator.mobile.android.sporza.voetbal.app

import android.content.Context
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import app.notification.ImageUrlHelper
import bitmap.UpdateImages.decodeBase64
import bitmap.UpdateImages.downloadBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/**
 * An article push: the text, with the article's picture once it is had, from imageBase64 at once
 * or downloaded from image in its rich-push size.
 */
class ArticlePushMessage(
    private val text: String?,
    private val data: PushMessageService.PushTypeData.ArticlePushData,
    private val startingBuilder: NotificationCompat.Builder,
    private val okHttpClient: OkHttpClient
) : PushMessage {

    override suspend fun getNotificationBuilder(context: Context): NotificationCompat.Builder {
        // A missing or undecodable imageBase64 returns the builder unchanged.
        data.imageBase64?.let { decodeBase64(it) }?.let { withPicture(it) }
        return startingBuilder
    }

    override suspend fun getNotificationBuilderWithImages(context: Context): NotificationCompat.Builder? {
        val picture = withContext(Dispatchers.IO) {
            downloadBitmap(ImageUrlHelper.normalizeImageUrl(data.image), okHttpClient)
        } ?: return null
        withPicture(picture)
        return startingBuilder
    }

    /**
     * One bitmap serves as the collapsed large icon and as the expanded big picture.
     */
    private fun withPicture(picture: Bitmap) {
        startingBuilder.setLargeIcon(picture)
        startingBuilder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(picture))
    }
}
