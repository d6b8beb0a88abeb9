/*
 * Builds and updates the media-style playback notification for an audio player on top of
 * ExoPlayer's PlayerNotificationManager. The constructor creates the notification channel and a
 * subclassed manager with every built-in button turned off. The library then asks
 * CustomActionProvider for the buttons each time it rebuilds the notification, and the answer
 * depends on the PlayerAction list from setActions and the flags from setFlags. DescriptionAdapter
 * reads title, text and artwork from the media session's metadata, loading artwork in the
 * background and handing it back through the library's callback. Callers attach a player with
 * setPlayer and detach it with clearPlayer.
 */
package app.audio.player

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.app.NotificationCompat
import app.audio.R
import app.files.toFile
import be.zaltator.player.audio.PlayerController
import be.zaltator.player.core.PlayerAction
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.ui.PlayerNotificationManager.BitmapCallback
import com.google.android.exoplayer2.ui.PlayerNotificationManager.CustomActionReceiver
import com.google.android.exoplayer2.ui.PlayerNotificationManager.MediaDescriptionAdapter
import com.google.android.exoplayer2.ui.PlayerNotificationManager.NotificationListener
import com.google.android.exoplayer2.util.NotificationUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import app.http.ServerRedirect
import java.io.BufferedInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import kotlin.coroutines.resume
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * The notification listener passed in receives the library's notification posted and cancelled
 * events. The session token is used twice: once to build the controller that supplies metadata,
 * and once to link the notification to the media session.
 */
class VrtAudioNotificationManager(
    private val context: Context,
    sessionToken: MediaSessionCompat.Token,
    notificationListener: PlayerNotificationManager.NotificationListener,
) {
    /**
     * Holds the VrtNotificationManager subclass, so the button list and the compact view follow
     * the overrides below rather than the library defaults.
     */
    private val notificationManager: PlayerNotificationManager
    private var player: Player? = null
    /**
     * Read by CustomActionProvider each time the notification is rebuilt. setActions replaces it
     * as a whole and does not merge it with the old list.
     */
    private var actions: List<PlayerAction> = emptyList()
    /**
     * These two flags gate the previous and next buttons together with the action list. A button
     * needs both its PlayerAction and its flag.
     */
    private var hasPrevious: Boolean = false
    private var hasNext: Boolean = false

    init {
        // The controller is given to DescriptionAdapter, which reads the session's current
        // metadata and session activity from it on every call.
        val mediaController = MediaControllerCompat(context, sessionToken)
        // The channel is created before the manager because the manager posts its notification on
        // it. Low importance keeps the notification silent.
        NotificationUtil.createNotificationChannel(
            context, NOW_PLAYING_CHANNEL, 
            R.string.notification_channel, R.string.notification_channel_description,
            NotificationUtil.IMPORTANCE_LOW
        )

        notificationManager = VrtNotificationManager(
            context, NOW_PLAYING_CHANNEL, NOW_PLAYING_NOTIFICATION,
            descriptionAdapter = DescriptionAdapter(mediaController),
            notificationListener = notificationListener,
            customActionReceiver = CustomActionProvider())
        // These calls switch off the library's own buttons. Play and pause are switched back on
        // only by setActions. Every other button comes from getCustomActions.
        notificationManager.setUseNextAction(false)
        notificationManager.setUseFastForwardAction(false)
        notificationManager.setUsePreviousAction(false)
        notificationManager.setUsePlayPauseActions(false)
        notificationManager.setUseRewindAction(false)
        notificationManager.setUseStopAction(false)

        // This links the notification to the media session so that the system treats it as that
        // session's media notification.
        notificationManager.setMediaSessionToken(sessionToken)
        player?.let { player ->
            player.prepare()
            player.play()
            player.seekToDefaultPosition()
        }
    }

    /**
     * Setting the manager's player to null detaches the notification from playback. The field is
     * cleared too, so the two stay in step.
     */
    fun clearPlayer() {
        player = null
        notificationManager.setPlayer(null)
    }

    /**
     * From here on, the library rebuilds the notification as this player's state changes, and each
     * rebuild calls getCustomActions again.
     */
    fun setPlayer(player: Player) {
        this.player = player
        notificationManager.setPlayer(player)
    }

    fun setFlags(hasPrevious: Boolean, hasNext: Boolean) {
        this.hasPrevious = hasPrevious
        this.hasNext = hasNext

        // invalidate() makes the library rebuild the notification. Without it, new flag values
        // would show only after the next player event.
        notificationManager.invalidate()
    }

    /**
     * The new list is not shown until the library next rebuilds the notification. That happens
     * after a player event or a call to setFlags.
     */
    fun setActions(actions: List<PlayerAction>) {
        this.actions = actions

        // Play/pause actions are turned on only when the list contains a Pause. Nothing here turns
        // them off afterwards.
        if (actions.any { it is PlayerAction.Pause }) {
            notificationManager.setUsePlayPauseActions(true)
        }
    }

    /**
     * Reads each value from the controller's current metadata on every call, so the notification
     * shows whatever the session last published.
     */
    inner class DescriptionAdapter(
        private val controller: MediaControllerCompat,
    ) : MediaDescriptionAdapter {
        /**
         * currentIcon and currentUri form a one-entry cache that maps the last requested artwork
         * uri to its loaded bitmap.
         */
        private var currentIcon: Bitmap? = null
        private var currentUri: Uri? = null
        /**
         * The client is built lazily, so it is created only when the first http or https artwork
         * is requested. Its ServerRedirect interceptor applies to every artwork request.
         */
        private val iconClient by lazy {
            OkHttpClient.Builder().addInterceptor(ServerRedirect).build()
        }

        override fun createCurrentContentIntent(player: Player) =
            controller.sessionActivity

        override fun getCurrentContentText(player: Player) =
            "${controller.metadata.description.subtitle}"

        override fun getCurrentContentTitle(player: Player) =
            "${controller.metadata.description.title}"

        /**
         * The library calls this when it builds the notification. A cached bitmap is returned at
         * once. Otherwise a background load is started, and the library receives the result later
         * through callback.onBitmap.
         */
        override fun getCurrentLargeIcon(player: Player, callback: BitmapCallback): Bitmap? {
            val uri = controller.metadata.description.iconUri
            // When there is no icon uri, the call returns null and leaves the cache and any load
            // in progress as they are.
            uri ?: return null
            if (uri == currentUri && currentIcon != null) {
                return currentIcon
            }

            // currentUri is set before the load starts. A load started for an older uri then fails
            // the uri == currentUri check below and is dropped.
            currentUri = uri

            GlobalScope.launch {
                val bitmap = when (uri.scheme) {
                    "file" -> fetchFileIcon(uri)
                    "http", "https" -> BitmapLoader.fetchBitmap(iconClient, uri)
                    "content" -> fetchContentIcon(context, uri)
                    else -> null
                }

                // A fetch that a newer uri overtook is dropped. A null bitmap is never passed to
                // the callback, but it still replaces the cached icon below.
                if (uri == currentUri) {
                    bitmap?.let { callback.onBitmap(it) }

                    setCurrentIcon(bitmap)
                }
            }

            // While the new icon loads, this returns the previous uri's bitmap, or null if nothing
            // has loaded yet. The new icon arrives later through the callback.
            return currentIcon
        }

        private fun setCurrentIcon(bitmap: Bitmap?) {
            currentIcon = bitmap
        }

        /**
         * Runs on the IO dispatcher because opening and decoding the stream block. use() closes
         * the stream even when decoding throws.
         */
        private suspend fun fetchContentIcon(context: Context, uri: Uri): Bitmap? {
            return withContext(Dispatchers.IO) {
                try {
                    context.contentResolver.openInputStream(uri).use { stream ->
                        stream?.let { BitmapFactory.decodeStream(it) }
                    }
                } catch (ex: FileNotFoundException) {
                    // A missing or unreadable content uri gives no artwork instead of an exception
                    // escaping the coroutine.
                    null
                }
            }
        }

        /**
         * Decodes the file at full size with no downsampling, unlike the http path. A file that
         * does not exist gives null.
         */
        private suspend fun fetchFileIcon(uri: Uri): Bitmap? {
            return withContext(Dispatchers.IO) {
                val file = uri.toFile()
                if (file.exists()) {
                    BitmapFactory.decodeFile(file.toString())
                } else {
                    null
                }
            }
        }
    }

    /**
     * Loads network artwork and downsamples it to about 300 by 300 pixels so that a large image is
     * not decoded at full size.
     */
    object BitmapLoader {
        /**
         * Returns the largest power of two that keeps both halved dimensions at or above the
         * request. For example, 1200x1200 with a 300x300 request has halves of 600. The loop gives
         * 2, then 4, and stops because 600/4 = 150. The result is 4, so the image decodes at
         * 300x300. A 500x500 image is not larger than 600 on either side after halving, so it
         * stays at 1.
         */
        fun calculateInSampleSize(
            options: BitmapFactory.Options,
            reqWidth: Int,
            reqHeight: Int
        ): Int {
            // Raw height and width of image
            val height = options.outHeight
            val width = options.outWidth
            var inSampleSize = 1

            // An image already within the requested size on both sides keeps a sample size of 1.
            if (height > reqHeight || width > reqWidth) {

                val halfHeight: Int = height / 2
                val halfWidth: Int = width / 2

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                    inSampleSize *= 2
                }
            }

            // BitmapFactory treats this value as a downsampling factor. A result of 4 keeps every
            // fourth pixel in each direction.
            return inSampleSize
        }

        /**
         * Decodes the stream twice: once for the bounds only, then again for the sampled bitmap.
         * It returns null if BitmapFactory cannot decode the data.
         */
        private fun decodeSampledBitmap(stream: InputStream, reqWidth: Int, reqHeight: Int): Bitmap? {
            // reset() needs mark support, so a stream without it is wrapped in a buffer. The
            // wrapper keeps the header bytes read in the first pass.
            val bufferedStream = if (!stream.markSupported()) {
                BufferedInputStream(stream)
            } else {
                stream
            }

            // First decode with inJustDecodeBounds=true to check dimensions
            return BitmapFactory.Options().run {
                // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and
                // allocates no pixels.
                inJustDecodeBounds = true
                // The mark allows up to 1 MiB to be read and still rewound. That covers the header
                // bytes the bounds pass consumes.
                bufferedStream.mark(1024 * 1024)
                BitmapFactory.decodeStream(bufferedStream, null, this)
                // This rewinds the stream to the mark, so the second decode starts again from the
                // first byte of the image.
                bufferedStream.reset()

                // Calculate inSampleSize
                inSampleSize = calculateInSampleSize(this, reqWidth, reqHeight)

                // Decode bitmap with inSampleSize set
                inJustDecodeBounds = false

                // This second pass reads the same bytes with inSampleSize applied and returns the
                // actual bitmap.
                BitmapFactory.decodeStream(bufferedStream, null, this)
            }
        }

        /**
         * Wraps OkHttp's asynchronous call in a suspending function. It resumes exactly once,
         * either from onFailure or from onResponse.
         */
        suspend fun fetchBitmap(client: OkHttpClient, uri: Uri): Bitmap? {
            return suspendCancellableCoroutine { continuation ->
                var realUri = uri.toString()
                // Only on this host, and only when the first path segment is "orig", is the URL
                // rewritten. replaceFirst() changes only that segment's "orig".
                if (uri.host == "images.media.example" && uri.pathSegments?.firstOrNull() == "orig") {
                    realUri = uri.toString().replaceFirst("orig", "android_audio_notification")
                }
                val request =
                    Request.Builder().url(realUri).build()
                val call = client.newCall(request)

                // enqueue() runs the request on OkHttp's dispatcher threads, so the callbacks and
                // decodeSampledBitmap run there and not on the caller's thread.
                call.enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        // A network error gives null, and the adapter then shows no new artwork
                        // for this uri.
                        continuation.resume(null)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // use() closes the response and its body after decoding. A missing body or
                        // undecodable data gives null.
                        val bitmap = response.use {
                            it.body?.byteStream()?.let { stream -> decodeSampledBitmap(stream, 300, 300) }
                        }
                        continuation.resume(bitmap)
                    }
                })

                // If the coroutine is cancelled, the HTTP call is cancelled too, so no download
                // keeps running for a result nobody will use.
                continuation.invokeOnCancellation {
                    call.cancel()
                }
            }
        }
    }

    /**
     * Supplies the notification's button list, creates the actions behind it, and handles taps on
     * this class's own action strings.
     */
    inner class CustomActionProvider : CustomActionReceiver {
        /**
         * Builds the ordered button list from the current action list, the class flags and the
         * player state. For example, with Pause, SkipBackward(15) and SkipForward(30) while
         * playing, the list is REWIND15, PAUSE, FFWD30. While paused it is REWIND15, PLAY, FFWD30.
         */
        override fun getCustomActions(player: Player): List<String> {
            val hasPause =
                actions.any { it is PlayerAction.Pause }
            val hasStop =
                actions.any { it is PlayerAction.Stop }
            val hasNext =
                actions.any { it is PlayerAction.NextTrack }
            val hasPrevious =
                actions.any { it is PlayerAction.PreviousTrack }
            val hasClose =
                actions.any { it is PlayerAction.Close }
            val skipBackward =
                actions.filterIsInstance<PlayerAction.SkipBackward>().firstOrNull()?.seconds
            val skipForward =
                actions.filterIsInstance<PlayerAction.SkipForward>().firstOrNull()?.seconds
            // The player counts as playing when it will play as soon as it is able, even while
            // buffering. In the ended and idle states, it never counts as playing.
            val isPlaying = player.playbackState != Player.STATE_ENDED &&
                    player.playbackState != Player.STATE_IDLE &&
                    player.playWhenReady


            // listOfNotNull keeps the order written here and drops the null slots, so the button
            // order is fixed by this list. Play appears whenever the player is not playing, even
            // if the action list has no such action.
            return listOfNotNull(
                if (skipBackward == 15L) ACTION_REWIND15 else null,
                if (skipBackward != null && skipBackward != 15L) ACTION_REWIND else null,
                if (hasPrevious && this@VrtAudioNotificationManager.hasPrevious) {
                    ACTION_PREVIOUS
                } else {
                    null
                },
                if (!isPlaying) PlayerNotificationManager.ACTION_PLAY else null,
                if (hasPause && isPlaying) PlayerNotificationManager.ACTION_PAUSE else null,
                if (hasStop && isPlaying) ACTION_STOP else null,
                if (hasNext && this@VrtAudioNotificationManager.hasNext) {
                    ACTION_NEXT
                } else {
                    null
                },
                if (hasClose) ACTION_CLOSE else null,
                if (skipForward == 30L) ACTION_FFWD30 else null,
                if (skipForward != null && skipForward != 30L) ACTION_FFWD else null
            )
        }

        /**
         * Only next, stop, close and previous arrive here. The seek buttons are broadcast under
         * the library's own fast-forward and rewind names, so no case here is needed for them.
         */
        override fun onCustomAction(player: Player, action: String, intent: Intent) {
            when (action) {
                ACTION_NEXT -> {
                    PlayerController.nextTrack()
                }

                // Pause runs before stop, so the player's play-when-ready state is already false
                // when it stops.
                ACTION_STOP -> {
                    player.pause()
                    player.stop()
                }

                ACTION_CLOSE -> {
                    PlayerController.stop()
                }

                ACTION_PREVIOUS -> {
                    PlayerController.previousTrack()
                }
            }
        }

        /**
         * The keys of this map must match the strings that getCustomActions returns, because a
         * returned name with no action here has no button to show.
         */
        override fun createCustomActions(
            context: Context,
            instanceId: Int
        ): Map<String, NotificationCompat.Action> {
            // Both forward actions send the same library fast-forward broadcast and differ only in
            // icon, and the two rewind actions do the same. The distance of the jump therefore
            // comes from the player's settings, not from the action chosen.
            return mapOf(
                Pair(
                    ACTION_FFWD30,
                    NotificationCompat.Action(
                        R.drawable.icon_seek_forward30,
                        context.getString(R.string.exo_controls_fastforward_description),
                        createBroadcastIntent(
                            PlayerNotificationManager.ACTION_FAST_FORWARD, context, instanceId
                        )
                    )
                ),
                Pair(
                    ACTION_FFWD,
                    NotificationCompat.Action(
                        R.drawable.icon_seek_forward,
                        context.getString(R.string.exo_controls_fastforward_description),
                        createBroadcastIntent(
                            PlayerNotificationManager.ACTION_FAST_FORWARD, context, instanceId
                        )
                    )
                ),
                Pair(
                    ACTION_REWIND15,
                    NotificationCompat.Action(
                        R.drawable.icon_seek_back15,
                        context.getString(R.string.exo_controls_rewind_description),
                        createBroadcastIntent(
                            PlayerNotificationManager.ACTION_REWIND,
                            context, instanceId
                        )
                    )
                ),
                Pair(
                    ACTION_REWIND,
                    NotificationCompat.Action(
                        R.drawable.icon_seek_back,
                        context.getString(R.string.exo_controls_rewind_description),
                        createBroadcastIntent(
                            PlayerNotificationManager.ACTION_REWIND,
                            context, instanceId
                        )
                    )
                ),
                Pair(
                    ACTION_STOP,
                    NotificationCompat.Action(
                        R.drawable.exo_notification_stop,
                        context.getString(R.string.exo_controls_stop_description),
                        createBroadcastIntent(
                            ACTION_STOP,
                            context, instanceId
                        )
                    )
                ),
                Pair(
                    ACTION_NEXT,
                    NotificationCompat.Action(
                        R.drawable.exo_notification_next,
                        context.getString(R.string.exo_controls_next_description),
                        createBroadcastIntent(ACTION_NEXT, context, instanceId)
                    )
                ),
                Pair(
                    ACTION_PREVIOUS,
                    NotificationCompat.Action(
                        R.drawable.exo_notification_previous,
                        context.getString(R.string.exo_controls_previous_description),
                        createBroadcastIntent(
                            ACTION_PREVIOUS,
                            context,
                            instanceId
                        )
                    )
                ),
                Pair(
                    ACTION_CLOSE,
                    NotificationCompat.Action(
                        R.drawable.icon_close,
                        context.getString(R.string.notification_close),
                        createBroadcastIntent(
                            ACTION_CLOSE,
                            context, instanceId
                        )
                    )
                )
            )
        }

        /**
         * Every action uses instanceId as its request code. The PendingIntents stay distinct
         * because each Intent has a different action string.
         */
        fun createBroadcastIntent(action: String, context: Context, instanceId: Int): PendingIntent {
            // setPackage restricts the broadcast to this app's package. The instance id extra is
            // set for the library.
            val intent = Intent(action).setPackage(context.packageName)
            intent.putExtra(PlayerNotificationManager.EXTRA_INSTANCE_ID, instanceId)
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent.
            // FLAG_IMMUTABLE stops other apps from changing the intent.
            return PendingIntent.getBroadcast(
                context,
                instanceId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
    }

    /**
     * Subclasses the library manager to supply the app's icons and to replace how the button list
     * and the compact view are chosen.
     */
    class VrtNotificationManager(
        context: Context,
        channelId: String,
        notificationId: Int,
        descriptionAdapter: MediaDescriptionAdapter,
        notificationListener: NotificationListener,
        customActionReceiver: CustomActionReceiver
    ) : PlayerNotificationManager(
        context,
        channelId,
        notificationId,
        descriptionAdapter,
        notificationListener,
        customActionReceiver,
        R.drawable.exo_notification_small_icon,
        R.drawable.exo_notification_play,
        R.drawable.exo_notification_pause,
        R.drawable.exo_notification_stop,
        R.drawable.exo_notification_rewind,
        R.drawable.exo_notification_fastforward,
        R.drawable.exo_notification_previous,
        R.drawable.exo_notification_next,
        null
    ) {
        /**
         * Held here because the override of getActions below returns this receiver's action list.
         */
        private val customActionReceiver: CustomActionReceiver = customActionReceiver

        /**
         * This returns only the receiver's list, so the library's default button selection is
         * never used. Play and pause enter the list only through getCustomActions.
         */
        override fun getActions(player: Player): List<String> {
            return customActionReceiver.getCustomActions(player)
        }

        /**
         * Starts from the library's compact-view indices and adds stop when there is no pause
         * button. For example, for the list REWIND15, STOP, NEXT, the stop index 1 is added to the
         * library's indices.
         */
        override fun getActionIndicesForCompactView(actionNames: List<String>, player: Player): IntArray {
            val actions = super.getActionIndicesForCompactView(actionNames, player)

            val pauseIndex = actionNames.indexOf(PlayerNotificationManager.ACTION_PAUSE)
            val stopIndex = actionNames.indexOf(ACTION_STOP)

            // Without a pause action, the stop action is added to the compact view.
            if (stopIndex == -1 || pauseIndex != -1) {
                return actions
            }

            // The spread copies the library's indices and adds stop's index as the last entry.
            return intArrayOf(*actions, stopIndex)
        }
    }

    /**
     * These action strings must match in three places: getCustomActions, createCustomActions and
     * onCustomAction. Changing one alone leaves a button with no action or no handler.
     */
    companion object {
        private const val ACTION_NEXT = "be.zaltator.player.audio.next"
        private const val ACTION_PREVIOUS = "be.zaltator.player.audio.previous"
        private const val ACTION_FFWD = "be.zaltator.player.audio.ffwd"
        private const val ACTION_FFWD30 = "be.zaltator.player.audio.ffwd30"
        private const val ACTION_REWIND = "be.zaltator.player.audio.rewind"
        private const val ACTION_REWIND15 = "be.zaltator.player.audio.rewind15"
        private const val ACTION_STOP = "be.zaltator.player.audio.stop"
        private const val ACTION_CLOSE = "be.zaltator.player.audio.close"
        /**
         * This id is used both to create the channel in init and to post the manager's
         * notifications.
         */
        private const val NOW_PLAYING_CHANNEL = "be.zaltator.audio.now_playing"
        /**
         * The notification id stays the same for every track, so each update replaces the
         * notification already shown instead of adding a new one.
         */
        private const val NOW_PLAYING_NOTIFICATION = 917
    }
}
