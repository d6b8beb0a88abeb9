/*
 * Builds the custom notification for a match push by filling a RemoteViews layout and a large icon
 * from the push data, then writing both onto a builder passed in. Two entry points feed the same
 * steps: one decodes base64 logos and an avatar carried in the payload, the other downloads them
 * by URL on the IO dispatcher. Both hand their bitmaps to buildRemoteViews and loadEventIcon,
 * which read event type, scores, possession and team ids from the shared data object. The starting
 * builder is changed in place and returned, so a second call overwrites the icon and content view
 * set by the first.
 */
package app.notification

import android.content.Context
import android.graphics.Bitmap
import android.text.Spanned
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.text.HtmlCompat
import be.zaltator.mobile.android.sporza.voetbal.R
import be.zaltator.mobile.android.sporza.voetbal.app.MatchEventType
import be.zaltator.mobile.android.sporza.voetbal.app.PushMessage
import be.zaltator.mobile.android.sporza.voetbal.app.PushMessageService
import util.ColorResources
import bitmap.UpdateImages.createPossessionBitmap
import bitmap.UpdateImages.decodeBase64
import bitmap.UpdateImages.downloadBitmap
import bitmap.UpdateImages.toCircle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/**
 * Holds one push's text and match data plus the builder to fill and the HTTP client used for image
 * downloads; text goes onto the layout as it is.
 */
class PushMessageMatch(

    private val text: String?,
    private val data: PushMessageService.PushTypeData.MatchPushData,
    private val startingBuilder: NotificationCompat.Builder,
    private val okHttpClient: OkHttpClient

) : PushMessage {

    /**
     * Uses bitmaps embedded in the payload; a null base64 field leaves its bitmap null, and later
     * steps treat that image as absent.
     */
    override suspend fun getNotificationBuilder(context: Context): NotificationCompat.Builder {
        val decodedHome = data.homeLogoBase64?.let { decodeBase64(it) }
        val decodedAway = data.awayLogoBase64?.let { decodeBase64(it) }
        val decodedAvatar = data.playerAvatarBase64?.let { decodeBase64(it) }
        val remoteViews = buildRemoteViews(context, decodedHome, decodedAway, decodedAvatar)
        startingBuilder.setLargeIcon(loadEventIcon(context, decodedAvatar, decodedHome, decodedAway))
        startingBuilder.setCustomContentView(remoteViews)
        return startingBuilder
    }

    /**
     * The three downloads run one after another, each on the IO dispatcher, so the wait is the sum
     * of the three requests; the results then pass through the same presence checks as the decoded
     * bitmaps.
     */
    override suspend fun getNotificationBuilderWithImages(context: Context): NotificationCompat.Builder {
        val bitmapHome = withContext(Dispatchers.IO) {
            downloadBitmap(data.homeLogoUrl, okHttpClient)
        }

        val bitmapAway = withContext(Dispatchers.IO) {
            downloadBitmap(data.awayLogoUrl, okHttpClient)
        }

        val bitmapAvatar = withContext(Dispatchers.IO) {
            downloadBitmap(data.playerAvatarUrl, okHttpClient)
        }

        val remoteViews = buildRemoteViews(context, bitmapHome, bitmapAway, bitmapAvatar)
        startingBuilder.setLargeIcon(loadEventIcon(context, bitmapAvatar, bitmapHome, bitmapAway))
        startingBuilder.setCustomContentView(remoteViews)
        return startingBuilder
    }

    /**
     * Fills the full match layout; each optional part is shown only when its inputs are present.
     */
    private fun buildRemoteViews(
        context: Context,
        decodedHome: Bitmap?,
        decodedAway: Bitmap?,
        decodedAvatar: Bitmap?,
    ): RemoteViews {
        val remoteViews =
            RemoteViews(context.packageName, R.layout.notif_match_full)

        remoteViews.setTextViewText(R.id.notification_text, text)
        remoteViews.setImageViewResource(R.id.notification_background_image, getBackgroundResId())
        // A missing logo sets neither visibility nor image, so that view keeps whatever the layout
        // declares.
        decodedHome?.let {
            remoteViews.setViewVisibility(
                R.id.home_team_logo_image,
                View.VISIBLE
            )
            remoteViews.setImageViewBitmap(
                R.id.home_team_logo_image,
                it
            )
        }
        decodedAway?.let {
            remoteViews.setViewVisibility(
                R.id.away_team_logo_image,
                View.VISIBLE
            )
            remoteViews.setImageViewBitmap(
                R.id.away_team_logo_image,
                it
            )
        }
        // Possession needs both values. If homePossession is set but awayPossession is null, the
        // inner let returns null, so the outer let does too and the elvis hides the layout; when
        // both are set the inner block ends in a call returning Unit, which is non-null, so the
        // layout stays visible. The home and away images get different color pairs and opposite
        // boolean flags.
        data.homePossession?.let { homePossession ->
            data.awayPossession?.let { awayPossession ->
                remoteViews.setViewVisibility(R.id.possession_layout, View.VISIBLE)
                remoteViews.setImageViewBitmap(
                    R.id.possession_home_image, createPossessionBitmap(
                        homePossession,
                        ColorResources.getColor(context, R.color.gallery),
                        ColorResources.getColor(context, R.color.limeGreen),
                        true
                    )
                )
                remoteViews.setImageViewBitmap(
                    R.id.possession_away_image, createPossessionBitmap(
                        awayPossession,
                        ColorResources.getColor(context, R.color.black),
                        ColorResources.getColor(context, R.color.gallery),
                        false
                    )
                )
            }
        } ?: remoteViews.setViewVisibility(
            R.id.possession_layout,
            View.GONE
        )
        // The elvis fires only when the avatar is null, because the let block ends in a call
        // returning Unit.
        decodedAvatar?.let {
            remoteViews.setViewVisibility(
                R.id.extra_message_image,
                View.VISIBLE
            )
            remoteViews.setImageViewBitmap(
                R.id.extra_message_image,
                it.toCircle()
            )
        } ?: remoteViews.setViewVisibility(R.id.extra_message_image, View.GONE)

        // Uppercased text of the event type for the checks below; a null type becomes "NULL"
        // through toString, which does not contain GOAL.
        val eventType = data.eventType.toString().uppercase()
        // Any type whose text contains GOAL takes the bold branch, so an input such as "own_goal"
        // becomes "OWN_GOAL" and bolds the owner's score; other events show both scores plain,
        // with null scores printed as 0.
        if (eventType.contains("GOAL")) {
            remoteViews.setTextViewText(
                R.id.score_text,
                formatScore(data.homeScore, data.awayScore)
            )
        } else {
            remoteViews.setTextViewText(R.id.score_text, "${data.homeScore ?: 0} - ${data.awayScore ?: 0}")
        }
        remoteViews.setTextViewText(R.id.away_team_name_text, data.awayTeamName)
        remoteViews.setTextViewText(R.id.home_team_name_text, data.homeTeamName)
        // The shootout line appears only when both shootout scores exist, and only a
        // shootout-scored event bolds the owner's side of it.
        if (data.shootoutAwayScore != null && data.shootoutHomeScore != null) {
            remoteViews.setViewVisibility(R.id.shoot_out_score, View.VISIBLE)
            if (eventType == MatchEventType.SHOOTOUT_SCORED.toString()) {
                remoteViews.setTextViewText(
                    R.id.shoot_out_score,
                    formatScore(data.shootoutHomeScore, data.shootoutAwayScore)
                )
            } else {
                remoteViews.setTextViewText(
                    R.id.shoot_out_score,
                    "${data.shootoutHomeScore} - ${data.shootoutAwayScore}"
                )
            }
        } else {
            remoteViews.setViewVisibility(R.id.shoot_out_score, View.GONE)
        }
        remoteViews.setTextViewText(R.id.livetime_text, data.liveTime)
        return remoteViews
    }

    /**
     * Bolds the score of the home side when its id equals ownerTeamId and the away side in every
     * other case, including an owner id matching neither team. For example home 2, away 1 with the
     * away team as owner gives "2 - <b>1</b>"; null scores print as 0.
     */
    private fun formatScore(homeScore: Int?, awayScore: Int?): Spanned =
        if (data.homeTeamId == data.ownerTeamId) {
            HtmlCompat.fromHtml(
                "<b>${homeScore ?: 0}</b> - ${awayScore ?: 0}",
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        } else {
            HtmlCompat.fromHtml(
                "${homeScore ?: 0} - <b>${awayScore ?: 0}</b>",
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        }

    /**
     * Compares the raw event type with no case change, so a value that differs from the listed
     * strings only in case, a null type, and every unlisted event all get the goal background.
     */
    private fun getBackgroundResId(): Int =
        when (data.eventType) {
            MatchEventType.RED_CARD.toString(), MatchEventType.SECOND_YELLOW_CARD.toString() -> R.drawable.notification_background_red_card
            MatchEventType.START_PHASE.toString(), MatchEventType.END_PHASE.toString() -> R.drawable.notification_background_phase
            else -> R.drawable.notification_background_goal
        }

    /**
     * Chooses the large icon. The five goal variants show preferredIcon when one exists and
     * otherwise fall back to their own drawable; cards, phases and shootouts use their drawable
     * regardless of bitmaps. A null type matches no branch and ends in the match_phase drawable.
     */
    private fun loadEventIcon(
        context: Context,
        decodedAvatar: Bitmap?,
        decodedHome: Bitmap?,
        decodedAway: Bitmap?,
    ): Bitmap? {
        // The player avatar wins; otherwise the logo of the team that owns the match
        val preferredIcon = decodedAvatar
            ?: (if (data.homeTeamId == data.ownerTeamId) decodedHome else decodedAway)

        return with(data.eventType?.uppercase()) {
            when (this) {
                MatchEventType.START_PHASE.toString() -> {
                    ContextCompat.getDrawable(context, R.drawable.match_start)?.toBitmap()
                }
                MatchEventType.GOAL.toString() -> {
                    if (preferredIcon != null) preferredIcon
                    else ContextCompat.getDrawable(context, R.drawable.goal_scored)?.toBitmap()
                }
                MatchEventType.PENALTY_GOAL.toString() -> {
                    if (preferredIcon != null) preferredIcon
                    else ContextCompat.getDrawable(context, R.drawable.penalty_goal_scored)?.toBitmap()
                }
                MatchEventType.OWN_GOAL.toString() -> {
                    if (preferredIcon != null) preferredIcon
                    else ContextCompat.getDrawable(context, R.drawable.own_goal_scored)?.toBitmap()
                }
                MatchEventType.CORNER_GOAL.toString() -> {
                    if (preferredIcon != null) preferredIcon
                    else ContextCompat.getDrawable(context, R.drawable.corner_goal_scored)?.toBitmap()
                }
                MatchEventType.FREE_KICK_GOAL.toString() -> {
                    if (preferredIcon != null) preferredIcon
                    else ContextCompat.getDrawable(context, R.drawable.free_kick_goal_scored)?.toBitmap()
                }
                MatchEventType.RED_CARD.toString() -> {
                    ContextCompat.getDrawable(context, R.drawable.red_card)?.toBitmap()
                }
                // A second yellow shares the red card drawable.
                MatchEventType.SECOND_YELLOW_CARD.toString() -> {
                    ContextCompat.getDrawable(context, R.drawable.red_card)?.toBitmap()
                }
                MatchEventType.END_PHASE.toString() -> {
                    ContextCompat.getDrawable(context, R.drawable.match_end)?.toBitmap()
                }
                MatchEventType.SHOOTOUT_SCORED.toString() -> {
                    ContextCompat.getDrawable(context, R.drawable.shootout_scored)?.toBitmap()
                }
                else -> {
                    ContextCompat.getDrawable(context, R.drawable.match_phase)?.toBitmap()
                }
            }
        }
    }
}
