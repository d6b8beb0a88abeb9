/*
 * Handles incoming push messages by parsing the JSON in the "data" entry twice. The first pass
 * reads the shared id, type, url and timestamp fields, and the second reads either article or
 * match details. It then reports the arrival to a server and, unless that match is already showing
 * live, posts a notification. onCreate builds one OkHttpClient with a 4 MiB disk cache, which
 * serves both the arrival call and the notification builders. onDestroy evicts that cache and
 * closes it. Each notification is posted under one id, first without images and then replaced by
 * an image version when the builder returns one.
 */
package be.zaltator.mobile.android.sporza.voetbal.app

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import be.zaltator.mobile.android.sporza.voetbal.R
import be.zaltator.mobile.android.sporza.voetbal.live.LiveUpdatesService
import be.zaltator.mobile.android.sporza.voetbal.ui.activity.FirstRunActivity
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.runBlocking
import messaging.BaseMessagingService
import app.notification.PushMessageMatch
import app.http.ServerRedirect
import okhttp3.Cache
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
class PushMessageService : BaseMessagingService() {

    val gson = Gson()

    /**
     * Both lateinit fields are assigned in onCreate; reading either one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var imageCache: Cache
    lateinit var okHttpClient: OkHttpClient

    // The outcome of the arrival tracking call is ignored.
    val responseCallback = object : Callback {
        override fun onFailure(call: Call, e: IOException) {
        }

        override fun onResponse(call: Call, response: Response) {
        }
    }

    /**
     * Returns true only for a type equal to "MATCH" in any case, with a non-null id equal to the
     * string form of LiveUpdatesService.lastMatchId. A null lastMatchId never matches, because
     * null is compared with a non-null id.
     */
    fun isLiveMatchShowing(type: String?, id: String?): Boolean {
        return type.equals("MATCH", ignoreCase = true) && id != null && LiveUpdatesService.lastMatchId?.toString() == id
    }

    override fun onCreate() {
        super.onCreate()
        // 1024 * 1024 * 4 gives 4,194,304 bytes as the maximum cache size on disk.
        imageCache = Cache(File(applicationContext.cacheDir, "http_image_cache"), 1024L * 1024 * 4)
        okHttpClient = OkHttpClient.Builder()
                .cache(imageCache)
                .addInterceptor(ServerRedirect)
                .build()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cached responses are dropped when the service is destroyed, and the cache is closed once
        // no call is running: the arrival call may still be under way.
        imageCache.evictAll()
        okHttpClient.dispatcher.idleCallback = Runnable { imageCache.close() }
        // The idle callback only fires when the dispatcher becomes idle, so when no call is
        // running the cache is closed here directly.
        if (okHttpClient.dispatcher.runningCallsCount() == 0) imageCache.close()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val messageText = remoteMessage.data["message"]
        // The same JSON string is parsed again below into the subtype, so the subtype's fields sit
        // next to id, type and url in one object.
        val data = gson.fromJson<PushData>(remoteMessage.data["data"], PushData::class.java)

        // The type is lowercased with Locale.US, so "Article" and "ARTICLE" both match. A null or
        // unknown type returns here, with no tracking and no notification.
        val pushTypeData = when (data.type?.lowercase(Locale.US)) {
            "article" -> gson.fromJson<PushTypeData.ArticlePushData>(remoteMessage.data["data"], PushTypeData.ArticlePushData::class.java)
            "match" -> when {
                // A match push that carries a non-empty url is handled as an article. It is
                // tracked as article/article, posted on the ARTICLES channel and built by
                // ArticlePushMessage.
                !data.url.isNullOrEmpty() -> gson.fromJson<PushTypeData.ArticlePushData>(remoteMessage.data["data"], PushTypeData.ArticlePushData::class.java)
                else -> gson.fromJson<PushTypeData.MatchPushData>(remoteMessage.data["data"], PushTypeData.MatchPushData::class.java)
            }
            else -> {
                return
            }
        }

        trackArrival(data, pushTypeData)

        val intentUri = Uri.parse("sporzavoetbal://${data.type}?id=${data.id?.let { Uri.encode(data.id) }}&url=${data.url?.let { Uri.encode(data.url) }}")
        // This check runs after trackArrival, so arrival is still reported for a match that is
        // already showing live, but no notification is posted. Only a type of "match", in any case,
        // with an id equal to the last live match id is suppressed.
        if (isLiveMatchShowing(data.type, data.id)) {
            return
        }
        val intent = Intent(this, FirstRunActivity::class.java)
                .setAction(Intent.ACTION_VIEW)
                .setData(intentUri)
        // The pending intent can be sent only once, and FLAG_IMMUTABLE stops its intent from being
        // altered by whoever sends it.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT or
                        PendingIntent.FLAG_IMMUTABLE)

        // Because PushTypeData is sealed, these when expressions cover both subclasses without an
        // else branch.
        val channelId = when (pushTypeData) {
                is PushTypeData.MatchPushData -> "MATCH_EVENTS"
                is PushTypeData.ArticlePushData -> "ARTICLES"
            }
        val baseNotificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notification_goal)
                .setContentTitle(messageText)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(NotificationCompat.BigTextStyle().bigText(messageText))
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent)

        val pushMessage = when (pushTypeData) {
            is PushTypeData.MatchPushData -> PushMessageMatch(
                    messageText,
                    pushTypeData,
                    baseNotificationBuilder,
                    okHttpClient
            )
            is PushTypeData.ArticlePushData -> ArticlePushMessage(
                    messageText,
                    pushTypeData,
                    baseNotificationBuilder,
                    okHttpClient
            )
        }

        val notificationManagerCompat = NotificationManagerCompat.from(applicationContext)
        // runBlocking holds the thread handling the message until both builder calls finish, so
        // the image version is posted before onMessageReceived returns.
        runBlocking {
            // Converting currentTimeMillis to Int keeps only its low 32 bits, so the id can be
            // negative. Two messages in the same millisecond share an id, and the later one
            // replaces the earlier one.
            val pushId = System.currentTimeMillis().toInt()

            val notificationWithoutImages = pushMessage.getNotificationBuilder(applicationContext)
            notificationManagerCompat.notify(pushId, notificationWithoutImages.build())

            val notificationWithImages = pushMessage.getNotificationBuilderWithImages(applicationContext)
            if (notificationWithImages != null) {
                notificationManagerCompat.notify(pushId, notificationWithImages.build())
            }
        }

    }

    /**
     * Builds the URL call_home_url + "sporza/push/arrived/" + type/subType/id/timestamp. For
     * example, a match with eventType "Goal", id "7" and timestamp 1000 ends in match/goal/7/1000.
     * A missing id becomes "missing".
     */
    fun trackArrival(data: PushData, pushTypeData: PushTypeData) {
        // Without a type or a timestamp, no request is sent.
        if (data.type == null || data.timestamp == null) {
            return
        }

        val urlType = when (pushTypeData) {
            is PushTypeData.MatchPushData -> "match"
            is PushTypeData.ArticlePushData -> "article"
        }

        val subType = when (pushTypeData) {
            is PushTypeData.MatchPushData -> pushTypeData.eventType?.lowercase(Locale.US) ?: "match"
            else -> urlType
        }

        val request = Request.Builder()
                .url("${getString(R.string.call_home_url)}sporza/push/arrived/".toHttpUrl()
                        .newBuilder()
                        .addPathSegment(urlType)
                        .addPathSegment(subType)
                        .addPathSegment(data.id ?: "missing")
                        .addPathSegment(data.timestamp.toString())
                        .build())
                .addHeader("User-Agent", "Sporza Voetbal Android/22.12.16 ${getDeviceName()} ${getOsVersion()}")
                .addHeader("Accept", "application/json")
                .build()
        // enqueue runs the call on the dispatcher's threads, which is why onDestroy waits for the
        // dispatcher to be idle before closing the cache.
        okHttpClient.newCall(request).enqueue(responseCallback)
    }


    fun getOsVersion(): String = "Android/${Build.VERSION.RELEASE}"

    /**
     * Together with getOsVersion, this supplies the device part of the User-Agent header sent with
     * the arrival call.
     */
    fun getDeviceName(): String = "${Build.BRAND} ${Build.PRODUCT} ${Build.MODEL}"


    /**
     * These fields are read from the "data" JSON for every type, before the subtype is chosen.
     */
    data class PushData(
        //@formatter:off
        val id: String?,
        val type: String?,
        val url: String?,
        val timestamp: Long?
        //@formatter:on
    )

    sealed class PushTypeData {
        /**
         * Gson fills these fields by reflection, so a key missing from the JSON leaves its field
         * null, even for the non-null image.
         */
        data class ArticlePushData(
                //@formatter:off
                val image: String,
                val imageBase64: String?,
                val tag: String?
                //@formatter:on
        ) : PushTypeData()

        /**
         * Only eventType is read in this class, as the lowercased subType in the arrival path. The
         * remaining fields pass to PushMessageMatch.
         */
        data class MatchPushData(
                //@formatter:off
                val homeScore: Int?,
                val awayScore: Int?,
                val shootoutHomeScore: Int?,
                val shootoutAwayScore: Int?,

                val homeTeamId: Int?,
                val awayTeamId: Int?,

                val ownerTeamId: Int?,
                val playerName: String?,
                val liveTime: String?,

                val homeLogoBase64: String?,
                val awayLogoBase64: String?,

                val homeLogoUrl: String?,
                val awayLogoUrl: String,

                val homeTeamName: String?,
                val awayTeamName: String?,

                val homePossession: Int?,
                val awayPossession: Int?,

                val playerAvatarBase64: String?,
                val playerAvatarUrl: String?,

                val eventType: String?
                //@formatter:on
        ) : PushTypeData()
    }

}
