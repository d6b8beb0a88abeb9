package be.zaltator.mobile.android.sporza.voetbal.app

import android.content.Context

/**
 * The teams and competitions chosen in the Flutter settings, kept in order as comma-separated ids.
 */
class TeamPreferences(context: Context) {
    private val preferences = context.getSharedPreferences("team_preferences", Context.MODE_PRIVATE)

    /**
     * True when the three lists were written to storage.
     */
    fun saveTeamPreferences(teamIds: List<Int>, pushTeamIds: List<Int>, competitionIds: List<Int>): Boolean =
        preferences.edit()
            .putString("teamIds", teamIds.joinToString(","))
            .putString("pushTeamIds", pushTeamIds.joinToString(","))
            .putString("competitionIds", competitionIds.joinToString(","))
            .commit()
}
