/*
 * Checks what a fresh AppHost sets up: the window background from the theme, three method channels
 * under one prefix that answer an unknown method with no envelope, and three notification
 * channels. It also asks app_state about picture-in-picture after the shadow package manager
 * reports the feature. Finally it sends persistSettings to app_settings and checks both the error
 * for a missing list and the comma-joined strings written to the team_preferences preferences.
 */
package be.zaltator.mobile.android.sporza.voetbal

import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.util.TypedValue
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirstRunActivityTest {
    private val channelPrefix = "be.zaltator.mobile.android.sporza.voetbal.app/"

    @Test
    fun startInstallsSplashConfiguresEngineAndRegistersChannels() {
        val host = AppHost()

        val background = TypedValue()
        // resolveAttribute with resolveRefs true follows references, so data holds the color value
        // itself and can be compared with the color resource.
        host.activity.theme.resolveAttribute(android.R.attr.windowBackground, background, true)
        assertEquals(host.context.getColor(R.color.window_background), background.data)
        for (name in listOf("live_match", "app_state", "app_settings")) {
            assertNull(host.call(channelPrefix + name, "unknown").envelope)
        }
        val notificationManager = host.context.getSystemService(NotificationManager::class.java)
        for (id in listOf("LIVE_UPDATES", "MATCH_EVENTS", "ARTICLES")) {
            assertNotNull(id, notificationManager.getNotificationChannel(id))
        }
    }

    @Test
    fun supportsNativePipAnswersTheDeviceFeature() {
        val host = AppHost()
        shadowOf(host.context.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)

        assertEquals(true, host.call(channelPrefix + "app_state", "supportsNativePip").value)
    }

    @Test
    fun persistSettingsStoresTheListsAndRejectsAMissingOne() {
        val host = AppHost()
        val preferences = host.context.getSharedPreferences("team_preferences", Context.MODE_PRIVATE)

        val missing = host.call(channelPrefix + "app_settings", "persistSettings", mapOf("favTeamsIds" to listOf(1), "pushTeamIds" to listOf(2)))
        assertTrue(missing.isError)
        // A missing favCompetitionIds fails the whole call: the message sits at index 1 of the
        // error envelope and nothing is written.
        assertEquals("persistSettings requires a non-null Set<Int> `favCompetitionIds`", missing.envelope!![1])
        assertTrue(preferences.all.isEmpty())

        val arguments = mapOf("favTeamsIds" to listOf(1, 3), "pushTeamIds" to listOf(3), "favCompetitionIds" to listOf(7))
        assertEquals(true, host.call(channelPrefix + "app_settings", "persistSettings", arguments).value)
        // The list [1, 3] is stored as "1,3", and a list with one element is stored as that
        // element alone.
        assertEquals("1,3", preferences.getString("teamIds", null))
        assertEquals("3", preferences.getString("pushTeamIds", null))
        assertEquals("7", preferences.getString("competitionIds", null))
    }
}
