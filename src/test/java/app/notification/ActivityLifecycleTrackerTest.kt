/*
 * Checks that the activity lifecycle is logged under the tag MobileCore: a start when the host's
 * activity comes up, a pause on pause and a start again on resume, each naming the package.
 */
package app.notification

import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ActivityLifecycleTrackerTest {
    @Test
    fun resumeStartsAndPausePausesTheLifecycle() {
        val host = AppHost()
        // The first start entry comes from the host's activity coming up, before this pause and
        // resume.
        host.activityController.pause().resume()

        val packageName = host.context.packageName
        assertEquals(
            listOf("lifecycle start $packageName", "lifecycle pause $packageName", "lifecycle start $packageName"),
            ShadowLog.getLogsForTag("MobileCore").map { it.msg }
        )
    }
}
