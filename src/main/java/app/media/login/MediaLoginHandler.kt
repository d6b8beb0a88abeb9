/*
 * Reacts to playback errors that carry a login-related action by registering a retry and opening
 * MediaLoginDelegateActivity. Once a login result comes back with the same token, it finishes that
 * retry. The token is the failed media's URI and is passed along in the intent extra
 * "retry_token". RetryRegistry holds the pending state between the two calls.
 */
package app.media.login

import android.content.Context
import android.content.Intent

import app.player2.PlayerEvent

import be.zaltator.login.core.model.Result
import be.zaltator.mobile.lib.Api
import be.zaltator.player.lib.mediaservice.login.MediaLoginDelegateActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object MediaLoginHandler {

    /**
     * A completed login replays the media with the returned video token. Any other result removes
     * the pending retry only when isFromMediaControls is true and otherwise leaves it registered.
     */
    fun handleLoginResult(token: String, result: Result, isFromMediaControls: Boolean) {
        if (result is Result.LoginComplete) {
            RetryRegistry.completeWith(token, result.tokens.videoToken)
        } else {
            RetryRegistry.release(token, isFromMediaControls)
        }
    }

    suspend fun handleMediaError(context: Context, event: PlayerEvent.MediaError) {
        // Errors without an action return here, before anything is registered.
        val action = event.exception.getMediaServiceError().action ?: return

        val actionType = when (action.actionType) {
            Api.ActionType.LOGIN_REQUIRED -> MediaLoginDelegateActivity.ActionType.LOGIN
            Api.ActionType.PROFILE_VERIFICATION_REQUIRED -> if (event.exception.isAuthenticated) {
                MediaLoginDelegateActivity.ActionType.ROAMING_VERIFICATION
            } else {
                MediaLoginDelegateActivity.ActionType.LOGIN_WITH_ROAMING
            }
        }

        // Only one retry can be pending for each media URI, so a second error for media that is
        // still awaiting login starts no new activity.
        if (!RetryRegistry.isAvailable(event.configuration)) return

        val token = RetryRegistry.register(event.retryPlaybackController, event.configuration)

        val loginAction = withContext(Dispatchers.IO) {
            MediaLoginDelegateActivity.LoginAction(
                event.exception.getMediaServiceError().title,
                event.exception.getMediaServiceError().message,
                action.actionTitle,
                actionType
            )
        }

        // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in need not be an Activity.
        context.startActivity(
            Intent(context, MediaLoginDelegateActivity::class.java)
                .putExtra(
                    "retry_token",
                    token
                )
                .putExtra(
                    "login_action",
                    loginAction
                )
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
