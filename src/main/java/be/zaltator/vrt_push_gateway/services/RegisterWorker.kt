/*
 * Registers this device's push tokens and stored groups through TokenRegistrar as WorkManager
 * background work. The worker reads the groups and the push flag from PushPreferences and builds a
 * TokenRegistration from the DeviceIdProvider values. It sends that registration and writes a text
 * summary back to the preferences as the last execution log. Stored groups that are null end the
 * work as a failure, with no retry, while a failed register call asks WorkManager to retry.
 */
package be.zaltator.vrt_push_gateway.services

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import be.zaltator.vrt_push_gateway.networking.TokenRegistrar
import be.zaltator.vrt_push_gateway.networking.TokenRegistration
import be.zaltator.vrt_push_gateway.networking.TokenWrapper
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import push.gateway.plugin.PushGateway
import preferences.DeviceIdProvider
import preferences.PushPreferences

/**
 * The context is kept as a property because doWork needs it to open PushPreferences.
 */
class RegisterWorker(private val context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {
    /**
     * The whole body runs on Dispatchers.IO, so preference access and the register call stay off
     * the worker's default dispatcher.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val preferences = PushPreferences.instance(context)

        val channels = preferences.groups
        // Only null stops the work here; an empty stored set goes on to a registration with no
        // channels.
        if (channels == null) {
            PushGateway.logDebug { "No Groups yet to register, reporting failure so no retry will happen." }
            // Channels is always null at this point, so the log reads "groups: null".
            preferences.setLastExecutionLog(logGroups(channels))
            Result.failure()
        } else {
            // With push disabled, the registration still runs, but with no groups in place of the
            // stored groups.
            val channelsToRegister = if (preferences.isPushEnabled) channels else emptySet()

            val deviceIdProvider = DeviceIdProvider(preferences)
            val registrar = TokenRegistrar.create()
            val registration = TokenRegistration(
                TokenWrapper(
                    deviceIdProvider.fcmToken,
                    deviceIdProvider.deviceId,
                    deviceIdProvider.adobeId,
                    null
                ),
                channelsToRegister.toList()
            )

            val success = registrar.register(registration)
            preferences.setLastExecutionLog(logRegistration(registration, success))

            // Retry makes WorkManager run the worker again, using the backoff set in
            // WorkScheduler.
            if (success) Result.success() else Result.retry()
        }
    }

    /**
     * The Date is taken when the log is built, and trimIndent strips the shared leading spaces
     * from every line.
     */
    private fun logRegistration(registration: TokenRegistration, success: Boolean): String {
        return """
            Last execution: ${Date()}
            FCM Token: ${registration.token.fcm}
            Adobe ID: ${registration.token.adobe}
            Device ID: ${registration.token.deviceId}
            channels: ${registration.channels}
            success: $success
        """.trimIndent()
    }

    private fun logGroups(channels: Set<String>?): String {
        return """
            Last execution:         ${Date()}
            Not executed because groups: $channels
    """.trimIndent()
    }
}
