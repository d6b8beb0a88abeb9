/*
 * Turns one LiveMatchUpdate into the text, numbers and bitmaps of an ongoing match notification,
 * then fills RemoteViews layouts with them. The init block derives every display field once from
 * update.match, picks the event to show with firstShownEvent, and compares against
 * update.previousMatch to set changed. The logo and photo bitmaps start null and are filled only
 * by resolveImages, so it has to finish before any build method runs if the images are to appear.
 * The three build methods share buildView and differ only in the layout they inflate.
 */
package be.zaltator.mobile.android.sporza.voetbal.live

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.RemoteViews
import androidx.core.text.HtmlCompat
import bitmap.UpdateImages
import app.liveupdates.LiveMatchUpdate
import util.ColorResources
import util.Dates
import util.StatusLabels
import be.zaltator.mobile.android.sporza.voetbal.R
import okhttp3.OkHttpClient
import java.text.SimpleDateFormat
import java.util.Locale

class LiveUpdateCard(
    update: LiveMatchUpdate,
    private val okHttpClient: OkHttpClient
) {
    /**
     * Each card keeps its own SimpleDateFormat instances. "d/M" renders the fifth of March as 5/3,
     * and "d/M/yy" adds the two-digit year.
     */
    private val dayMonthFormat = SimpleDateFormat("d/M", Locale.getDefault())
    private val dateFormat = SimpleDateFormat("d/M/yy", Locale.getDefault())

    // Event types that are skipped when picking the event to show
    private val skippedEventTypes = arrayOf(
        MatchEventType.BEFORE_MATCH,
        MatchEventType.TEASER,
        MatchEventType.YOUTUBE,
        MatchEventType.TWITTER,
        MatchEventType.VIDEO
    )

    /**
     * Team names fall back to "-" when the team object is missing, and that fallback also appears
     * in statusText and the event texts.
     */
    val homeTeamName: String
    val awayTeamName: String
    val homeLogoUrl: String?
    val awayLogoUrl: String?
    val scoreText: String
    /**
     * Null unless both shootout scores are known, and buildView hides the shootout view in that
     * case.
     */
    val shootoutScoreText: String?
    val liveStatusLabel: String?
    val statusText: String
    /**
     * Taken from the POSSESSION match stat. Both sides read 0 when that stat or the stats list is
     * absent.
     */
    val homePossession: Int
    val awayPossession: Int
    val eventTitle: String?
    val eventText: CharSequence?
    val eventUrl: String?
    var homeLogo: Bitmap? = null
    var awayLogo: Bitmap? = null
    var eventPhoto: Bitmap? = null
    // True when status, score or the latest event differ from the previous update
    val changed: Boolean

    /**
     * Joins whichever of title and text are non-null, for example "Gele kaart: Gele kaart voor X
     * van Y". It is empty when both are null, and any Spanned styling in eventText is lost through
     * toString.
     */
    val summary: String
        get() = listOfNotNull(eventTitle, eventText).joinToString(": ")

    init {
        val match = update.match

        val date = match.startDateTime
        // dateText is used only by the AFTER_TODAY status text. A missing start date gives an
        // empty string.
        val dateText = when {
            date == null -> ""
            Dates.isToday(date) -> dayMonthFormat.format(date)
            else -> dateFormat.format(date)
        }

        val homeTeam = match.homeTeam
        val awayTeam = match.awayTeam

        homeTeamName = homeTeam?.name ?: "-"
        awayTeamName = awayTeam?.name ?: "-"
        homeLogoUrl = homeTeam?.logoUrl
        awayLogoUrl = awayTeam?.logoUrl

        val matchDescription = "$homeTeamName - $awayTeamName"

        // Both scores must be present, giving for example "2 - 1". Otherwise the text is empty,
        // which the SUSPENDED branch below checks.
        scoreText =
            if (match.homeScore != null && match.awayScore != null) "${match.homeScore} - ${match.awayScore}" else ""
        shootoutScoreText =
            if (match.shootoutHomeScore != null && match.shootoutAwayScore != null) "${match.shootoutHomeScore} - ${match.shootoutAwayScore}" else null
        liveStatusLabel = match.getLiveStatusLabel()
        // The raw status label is passed through StatusLabels.label before use in statusText.
        // liveStatusLabel is used as returned.
        val statusLabel = StatusLabels.label(match.getStatusLabel())

        val possession = match.matchStats?.firstOrNull { it.type == "POSSESSION" }
        homePossession = possession?.homeAmount ?: 0
        awayPossession = possession?.awayAmount ?: 0

        // For example, LIVE with label 67', teams A and B and score 2 - 1 reads "67' - A - B: 2 -
        // 1". END with label L reads "L. A - B: 2 - 1".
        statusText = when (match.status) {
            StatusCode.LIVE -> "$liveStatusLabel - $matchDescription: $scoreText"
            StatusCode.NOT_STARTED -> "Vandaag - $matchDescription"
            StatusCode.AFTER_TODAY -> "$dateText - $matchDescription"
            StatusCode.END -> "$statusLabel. $matchDescription: $scoreText"
            StatusCode.BYE, StatusCode.CANCELLED, StatusCode.POSTPONED, StatusCode.WALKOVER, StatusCode.UNKNOWN ->
                "$statusLabel. $matchDescription"

            // A suspended match with a known score reads "A - B: L bij 1 - 0". Without a score it
            // reads "A - B: L".
            StatusCode.SUSPENDED, StatusCode.SUSPENDED_INDEFINITELY -> when {
                scoreText.isEmpty() -> "$matchDescription: $statusLabel"
                else -> "$matchDescription: $statusLabel bij $scoreText"
            }
        }

        val event = firstShownEvent(match.events)

        // Only an AWAY owner selects the away team. Any other owner, or no event at all, falls
        // back to the home team name.
        val teamName =
            if (event?.owner == MatchEventOwner.AWAY) awayTeamName else homeTeamName
        // A FULL detail level lets goal events use their own text and the scorer-based label, as
        // handled in buildGoalText and buildGoalLabel.
        val fullEventLevel = match.eventLevel == DetailLevel.FULL
        eventTitle = buildEventTitle(event, teamName, fullEventLevel)
        eventText = buildEventText(event, teamName, fullEventLevel)
        eventUrl = extractEventUrl(event)

        // previousMatch may be null. Then every comparison below is against null, so a match with
        // a status counts as changed.
        val previousMatch = update.previousMatch
        val previousEvent = firstShownEvent(previousMatch?.events)

        val statusChanged =
            match.status != previousMatch?.status || match.liveMatchPhaseCode != previousMatch.liveMatchPhaseCode
        val scoreChanged =
            match.homeScore != previousMatch?.homeScore || match.awayScore != previousMatch?.awayScore || match.shootoutHomeScore != previousMatch?.shootoutHomeScore || match.shootoutAwayScore != previousMatch?.shootoutAwayScore
        // A match with no showable event never counts as changed through its event. Otherwise the
        // events are compared with equals.
        val eventChanged = event != null && event != previousEvent

        changed = statusChanged || scoreChanged || eventChanged
    }

    /**
     * Each call builds a fresh RemoteViews from the full layout. The collapsed and heads-up
     * variants below differ only in layout.
     */
    fun buildFullView(context: Context, closePendingIntent: PendingIntent): RemoteViews {
        return buildView(context, R.layout.notif_ongoing_full, closePendingIntent)
    }

    fun buildCollapsedView(context: Context, closePendingIntent: PendingIntent): RemoteViews {
        return buildView(context, R.layout.notif_ongoing_collapsed, closePendingIntent)
    }

    fun buildHeadsUpView(context: Context, closePendingIntent: PendingIntent): RemoteViews {
        return buildView(context, R.layout.notif_ongoing_headsup, closePendingIntent)
    }

    /**
     * Because the RemoteViews is new each time, the logo views keep the layout's default
     * visibility unless they are hidden here. The shootout, event and photo views are set to
     * VISIBLE or GONE explicitly.
     */
    private fun buildView(context: Context, layoutResId: Int, closePendingIntent: PendingIntent): RemoteViews {
        val views = RemoteViews(context.packageName, layoutResId)
        views.setOnClickPendingIntent(R.id.pin_close_button, closePendingIntent)
        if (homeLogo == null) {
            views.setViewVisibility(R.id.home_team_logo_image, View.GONE)
        } else {
            views.setImageViewBitmap(R.id.home_team_logo_image, homeLogo)
        }
        if (awayLogo == null) {
            views.setViewVisibility(R.id.away_team_logo_image, View.GONE)
        } else {
            views.setImageViewBitmap(R.id.away_team_logo_image, awayLogo)
        }
        views.setTextViewText(R.id.home_team_name_text, homeTeamName)
        views.setTextViewText(R.id.away_team_name_text, awayTeamName)
        views.setTextViewText(R.id.score_text, scoreText)
        if (shootoutScoreText != null) {
            views.setViewVisibility(R.id.shoot_out_score, View.VISIBLE)
            views.setTextViewText(R.id.shoot_out_score, shootoutScoreText)
        } else {
            views.setViewVisibility(R.id.shoot_out_score, View.GONE)
        }

        // liveStatusLabel is passed as is, including when it is null.
        views.setTextViewText(R.id.livetime_text, liveStatusLabel)

        // The home and away bars get different colour pairs and opposite boolean flags. Both are
        // redrawn on every build from the stored possession values.
        val possessionHomeBitmap = UpdateImages.createPossessionBitmap(
            homePossession,
            ColorResources.getColor(context, R.color.gallery),
            ColorResources.getColor(context, R.color.limeGreen),
            true
        )
        views.setImageViewBitmap(R.id.possession_home_image, possessionHomeBitmap)
        val possessionAwayBitmap = UpdateImages.createPossessionBitmap(
            awayPossession,
            ColorResources.getColor(context, R.color.black),
            ColorResources.getColor(context, R.color.gallery),
            false
        )
        views.setImageViewBitmap(R.id.possession_away_image, possessionAwayBitmap)

        if (eventTitle == null) {
            views.setViewVisibility(R.id.event_title_text, View.GONE)
        } else {
            views.setViewVisibility(R.id.event_title_text, View.VISIBLE)
            views.setTextViewText(R.id.event_title_text, eventTitle)
        }

        if (eventText == null) {
            views.setViewVisibility(R.id.event_text_text, View.GONE)
        } else {
            views.setViewVisibility(R.id.event_text_text, View.VISIBLE)
            views.setTextViewText(R.id.event_text_text, eventText)
        }

        if (eventPhoto == null) {
            views.setViewVisibility(R.id.event_photo_image, View.GONE)
        } else {
            views.setViewVisibility(R.id.event_photo_image, View.VISIBLE)
            views.setImageViewBitmap(R.id.event_photo_image, eventPhoto)
        }

        return views
    }

    /**
     * Returns the first event in list order that is not a skipped type and is not an UNKNOWN event
     * without text. A null or empty list gives null.
     */
    private fun firstShownEvent(events: List<MatchEvent>?) = events?.firstOrNull {
        !skippedEventTypes.contains(it.type) && !(it.type == MatchEventType.UNKNOWN && it.text == null)
    }

    /**
     * Only IMAGE events yield a URL. resolveImages downloads it into eventPhoto.
     */
    private fun extractEventUrl(event: MatchEvent?): String? {
        return when {
            event == null -> null
            event.type == MatchEventType.IMAGE -> event.url
            else -> null
        }
    }

    /**
     * Picks the body line by event type. PLAIN text is parsed as HTML, with missing text treated
     * as empty. An empty IMAGE caption becomes null. Goal types honour fullEventLevel. Shootout
     * and card types omit it, so they always get the composed sentence. Manual types go through
     * toSpannedText. Types not listed, such as QUOTE and START_TIME, get no text.
     */
    private fun buildEventText(event: MatchEvent?, teamName: String?, fullEventLevel: Boolean): CharSequence? {
        return when {
            event == null -> null
            event.type == MatchEventType.PLAIN -> HtmlCompat.fromHtml(
                event.text ?: "",
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
            event.type == MatchEventType.IMAGE -> event.caption?.ifEmpty { null }
            event.type == MatchEventType.GOAL -> buildGoalText(event, "Doelpunt door", teamName, fullEventLevel)
            event.type == MatchEventType.CORNER_GOAL -> buildGoalText(event, "Doelpunt na hoekschop door", teamName, fullEventLevel)
            event.type == MatchEventType.FREE_KICK_GOAL -> buildGoalText(event, "Doelpunt na vrije trap door", teamName, fullEventLevel)
            event.type == MatchEventType.OWN_GOAL -> buildGoalText(event, "Owngoal door", teamName, fullEventLevel)
            event.type == MatchEventType.PENALTY_GOAL -> buildGoalText(event, "Doelpunt na strafschop door", teamName, fullEventLevel)
            event.type == MatchEventType.PENALTY_MISSED -> buildGoalText(event, "Gemiste strafschop door", teamName, fullEventLevel)
            event.type == MatchEventType.SHOOTOUT_SCORED -> buildGoalText(event, "Strafschop gescoord tijdens strafschoppenreeks door", teamName)
            event.type == MatchEventType.SHOOTOUT_MISSED -> buildGoalText(event, "Strafschop gemist tijdens strafschoppenreeks door", teamName)
            event.type == MatchEventType.FREE_KICK_GOAL_MANUAL ||
            event.type == MatchEventType.BIRTHDAY ||
            event.type == MatchEventType.VAR ||
            event.type == MatchEventType.STREAKER ||
            event.type == MatchEventType.STATISTICS ||
            event.type == MatchEventType.INTERRUPTION ||
            event.type == MatchEventType.HANDS ||
            event.type == MatchEventType.EXTRA_TIME ||
            event.type == MatchEventType.CRUCIAL_SAVE ||
            event.type == MatchEventType.OFFSIDE ||
            event.type == MatchEventType.BLUNDER ||
            event.type == MatchEventType.INJURY ||
            event.type == MatchEventType.SHOT_ON_GOALPOST ||
            event.type == MatchEventType.ASSIST -> event.toSpannedText()

            // Reads as "<outName> door <inName>", the outgoing player first.
            event.type == MatchEventType.SUBSTITUTION -> "${event.outName} door ${event.inName}"
            event.type == MatchEventType.YELLOW_CARD -> buildGoalText(event, "Gele kaart voor", teamName)
            event.type == MatchEventType.RED_CARD -> buildGoalText(event, "Rode kaart voor", teamName)
            event.type == MatchEventType.YELLOW_TO_RED_CARD -> buildGoalText(event, "Tweede gele kaart voor", teamName)
            event.type == MatchEventType.UNKNOWN -> event.text
            else -> null
        }
    }

    /**
     * Picks the headline by event type. Manual types use the event's own title when present, with
     * a fixed Dutch default otherwise. Goals use buildGoalLabel. Substitutions name the team
     * chosen in init. Unlisted types get no title.
     */
    private fun buildEventTitle(event: MatchEvent?, teamName: String?, fullEventLevel: Boolean): String? {
        return when {
            event == null -> null
            event.type == MatchEventType.PLAIN -> event.title?.replaceLineBreaks()
            // A quote event shows its text in quotes followed by the person, for example
            // "\"Tekst\" - Naam".
            event.type == MatchEventType.QUOTE -> "\"${event.text}\" - ${event.person}"
            event.type == MatchEventType.IMAGE -> event.title?.ifEmpty { null }
            event.type == MatchEventType.START_TIME -> "Start ${event.phase}"
            event.type == MatchEventType.END_TIME -> "Einde ${event.phase}"
            event.type == MatchEventType.FREE_KICK_GOAL_MANUAL -> event.buildTitle("Doelpunt na vrije trap")
            event.type == MatchEventType.BIRTHDAY -> event.buildTitle("Verjaardag")
            event.type == MatchEventType.VAR -> event.buildTitle("Var beslissing")
            event.type == MatchEventType.STREAKER -> event.buildTitle("Streaker op het veld")
            event.type == MatchEventType.STATISTICS -> event.buildTitle("Statistiek")
            event.type == MatchEventType.INTERRUPTION -> event.buildTitle("Onderbreking")
            event.type == MatchEventType.HANDS -> event.buildTitle("Hands")
            event.type == MatchEventType.EXTRA_TIME -> {
                // An extraTime of 4.0 becomes the prefix "4' - ". buildTitle then places it before
                // the title. Without extraTime only the title is shown.
                val extraTime = event.extraTime?.let { "${it.toInt()}' - " }
                event.buildTitle("Extra tijd", extraTime)
            }

            event.type == MatchEventType.CRUCIAL_SAVE -> event.buildTitle("Redding")
            event.type == MatchEventType.OFFSIDE -> event.buildTitle("Buitenspel")
            event.type == MatchEventType.BLUNDER -> event.buildTitle("Blunder")
            event.type == MatchEventType.INJURY -> event.buildTitle("Blessure")
            event.type == MatchEventType.SHOT_ON_GOALPOST -> event.buildTitle("Bal tegen doelkader")
            event.type == MatchEventType.ASSIST -> event.buildTitle("Assist")
            // Covers all five scoring types except the shootout, which has fixed labels below.
            event.type == MatchEventType.GOAL || event.type == MatchEventType.CORNER_GOAL || event.type == MatchEventType.FREE_KICK_GOAL || event.type == MatchEventType.OWN_GOAL || event.type == MatchEventType.PENALTY_GOAL -> buildGoalLabel(
                event,
                fullEventLevel
            )

            event.type == MatchEventType.PENALTY_MISSED -> "Strafschop gemist"
            event.type == MatchEventType.SHOOTOUT_SCORED -> "Strafschop gescoord"
            event.type == MatchEventType.SHOOTOUT_MISSED -> "Strafschop gemist"
            event.type == MatchEventType.SUBSTITUTION -> "Wissel $teamName"
            event.type == MatchEventType.YELLOW_CARD -> "Gele kaart"
            event.type == MatchEventType.RED_CARD -> "Rode kaart"
            event.type == MatchEventType.YELLOW_TO_RED_CARD -> "Tweede gele kaart"
            else -> null
        }
    }

    /**
     * Empty text, or exactly "<p><br></p>", gives null, so buildView hides the text view instead
     * of showing a blank line.
     */
    private fun MatchEvent.toSpannedText(): CharSequence? {
        val text = text?.ifEmpty { null }?.takeIf { it != "<p><br></p>" }
        return text?.let {
            HtmlCompat.fromHtml(
                it,
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        }
    }

    /**
     * The event's own title wins, with "<br />" turned into newlines. titleDefault is used only
     * when the title is null. A non-null titleExtra is put in front, separated by a space.
     */
    private fun MatchEvent.buildTitle(titleDefault: String, titleExtra: String? = null): String {
        val title = title?.replaceLineBreaks() ?: titleDefault

        return when (titleExtra) {
            null -> title
            else -> "$titleExtra $title"
        }
    }

    /**
     * With fullEventLevel and event text present, the text is used verbatim. Otherwise it is
     * composed, for example "Doelpunt door X van Club".
     */
    private fun buildGoalText(event: MatchEvent, text: String, teamName: String?, fullEventLevel: Boolean = false): String? {
        return if (fullEventLevel && event.text != null) {
            event.text
        } else {
            "$text ${event.playerName} van $teamName"
        }
    }

    /**
     * Names the scorer, as in "X scoort!", only at the full detail level. Otherwise the label is
     * the generic "Doelpunt".
     */
    private fun buildGoalLabel(event: MatchEvent?, fullEventLevel: Boolean): String {
        return if (event != null && fullEventLevel) {
            "${event.playerName} scoort!"
        } else {
            "Doelpunt"
        }
    }

    /**
     * The three downloads run one after another through the shared OkHttpClient. The fields are
     * overwritten even when a card already holds bitmaps.
     */
    suspend fun resolveImages() {
        homeLogo = UpdateImages.downloadBitmap(homeLogoUrl, okHttpClient)
        awayLogo = UpdateImages.downloadBitmap(awayLogoUrl, okHttpClient)
        eventPhoto = UpdateImages.downloadBitmap(eventUrl, okHttpClient)
    }

    /**
     * Only the exact "<br />" form is replaced. Other break tags stay in the text.
     */
    private fun String.replaceLineBreaks(): String {
        return replace("<br />", "\n")
    }
}
