/*
 * Event kinds matched by exact name against the feed's type code in MatchEvent, so renaming a
 * constant makes those events resolve to UNKNOWN, the fallback.
 */
package be.zaltator.mobile.android.sporza.voetbal.live

enum class MatchEventType {
    UNKNOWN,
    PLAIN,
    QUOTE,
    TWITTER,
    IMAGE,
    VIDEO,
    YOUTUBE,
    TEASER,
    BEFORE_MATCH,
    START_TIME,
    END_TIME,
    GOAL,
    CORNER_GOAL,
    FREE_KICK_GOAL,
    OWN_GOAL,
    PENALTY_GOAL,
    PENALTY_MISSED,
    SHOOTOUT_SCORED,
    SHOOTOUT_MISSED,
    SUBSTITUTION,
    YELLOW_CARD,
    RED_CARD,
    YELLOW_TO_RED_CARD,
    FREE_KICK_GOAL_MANUAL,
    BIRTHDAY,
    VAR,
    STREAKER,
    STATISTICS,
    INTERRUPTION,
    HANDS,
    EXTRA_TIME,
    CRUCIAL_SAVE,
    OFFSIDE,
    BLUNDER,
    INJURY,
    SHOT_ON_GOALPOST,
    ASSIST
}
