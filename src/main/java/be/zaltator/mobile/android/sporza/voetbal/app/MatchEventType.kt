package be.zaltator.mobile.android.sporza.voetbal.app

/**
 * The event types that a match push carries in its eventType.
 */
enum class MatchEventType {
    GOAL,
    PENALTY_GOAL,
    OWN_GOAL,
    CORNER_GOAL,
    FREE_KICK_GOAL,
    RED_CARD,
    SECOND_YELLOW_CARD,
    START_PHASE,
    END_PHASE,
    SHOOTOUT_SCORED
}
