/*
 * Enqueues RegisterWorker in two ways, as a periodic job and as a one-time job, each under its own
 * unique work name, so repeated calls do not stack copies. Both requests carry the worker's class
 * name as a tag and need a network connection. Both use exponential backoff starting from the
 * default delay, and that backoff applies when the worker returns retry.
 */
package be.zaltator.vrt_push_gateway.services

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import java.util.concurrent.TimeUnit

object WorkScheduler {
    /**
     * The job runs every 2 days with a 1-day flex window, so it runs in the last day of each
     * period, and only while the battery is not low.
     */
    fun schedulePeriodic(context: Context) {
        val workRequest =
            PeriodicWorkRequest.Builder(
                RegisterWorker::class.java, 2, TimeUnit.DAYS,
                1, TimeUnit.DAYS
            )
                .addTag(RegisterWorker::class.java.name)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .setRequiresBatteryNotLow(true)
                        .build()
                )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, WorkRequest.DEFAULT_BACKOFF_DELAY_MILLIS, TimeUnit.MILLISECONDS)
                .build()

        // KEEP leaves an already enqueued periodic job as it is, so calling this again does not
        // reset its schedule.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("Recurring${RegisterWorker::class.java.name}", ExistingPeriodicWorkPolicy.KEEP, workRequest)
    }

    fun scheduleOneTime(context: Context) {
        val workRequest =
            OneTimeWorkRequest.Builder(RegisterWorker::class.java)
                .addTag(RegisterWorker::class.java.name)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, WorkRequest.DEFAULT_BACKOFF_DELAY_MILLIS, TimeUnit.MILLISECONDS)
                .build()

        // REPLACE cancels any pending or running one-time job of this name and enqueues the new
        // one; the periodic job has a different name and is not touched.
        WorkManager.getInstance(context).enqueueUniqueWork("OneTime${RegisterWorker::class.java.name}", ExistingWorkPolicy.REPLACE, workRequest)
    }
}
