/*
 * Bridges Flutter method-channel calls to a native login client and a login activity. The plugin
 * first passes an activity binding to attachBinding, which registers this handler for activity
 * results and builds a coroutine scope from that activity's lifecycle. The login flow starts the
 * activity and keeps the channel result until onActivityResult answers it with a mapped login
 * state. The token, URL and logout calls run as coroutines on that scope and answer once the
 * client returns. Setup reads the application from the bound activity, so a binding must exist
 * before it is called.
 */
package flutter.login.handler

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import be.zaltator.login.core.model.Result
import be.zaltator.login.ui.VrtLoginActivity
import app.login2.LoginClient
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.embedding.engine.plugins.lifecycle.FlutterLifecycleAdapter
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.login.LoginState
import app.login.mapper.authResultToMap
import app.login.mapper.parseEnv

class LoginHandler : MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {

    private var binding: ActivityPluginBinding? = null
    private var pendingResult: MethodChannel.Result? = null
    private var scope: CoroutineScope? = null

    /**
     * Removes this listener from the previous binding before swapping, so a replaced or cleared
     * binding no longer delivers results here. Passing null clears the binding and the scope, and
     * any waiting login result is dropped either way.
     */
    fun attachBinding(newBinding: ActivityPluginBinding?) {
        binding?.removeActivityResultListener(this)
        binding = newBinding
        pendingResult = null

        // Coroutines are tied to the lifecycle of the bound activity
        scope = newBinding?.let { boundBinding ->
            LifecycleOwner { FlutterLifecycleAdapter.getActivityLifecycle(boundBinding) }.lifecycleScope
        }
        newBinding?.addActivityResultListener(this)
    }

    /**
     * Claims only REQUEST_LOGIN by returning true. Other request codes return false so other
     * listeners can handle them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return when (requestCode) {
            REQUEST_LOGIN -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Requires the activity to return a Result parcelable under the key "result";
                    // a missing extra throws through the non-null assertion.
                    val loginResult = data.getParcelableExtra<Result>("result")!!
                    pendingResult?.success(LoginState.fromResult(loginResult).authResultToMap())
                } else {
                    // A non-OK result code, or an OK code with no intent data, is reported as
                    // Canceled rather than as an error.
                    pendingResult?.success(LoginState.Canceled.authResultToMap())
                }
                true
            }

            else -> false
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "show_login_flow" -> {
                binding?.activity?.let {
                    it.startActivityForResult(
                        Intent(binding?.activity, VrtLoginActivity::class.java),
                        REQUEST_LOGIN,
                    )
                }
                // The channel result is kept and answered later in onActivityResult, and a second
                // call replaces the earlier waiting result.
                pendingResult = result
            }

            "refresh_tokens" -> scope?.launch {
                result.success(
                    LoginState.fromResult(
                        LoginClient.refreshTokens(),
                    ).authResultToMap(),
                )
            }

            "get_user_and_tokens" -> scope?.launch {
                // Falls back to true when the argument is absent, so expired tokens are refreshed
                // by default.
                val refreshTokensIfExpired =
                    call.argument<Boolean>("refreshTokensIfExpired") ?: true
                val authResult = LoginClient.getUserAndTokens(refreshTokensIfExpired)
                result.success(
                    LoginState.fromResult(
                        authResult,
                    ).authResultToMap(),
                )
            }

            "get_account_removal_page_url" -> scope?.launch {
                result.success(
                    LoginClient.accountRemovalPageUrl(),
                )
            }

            "get_profile_page_url" -> scope?.launch {
                result.success(
                    LoginClient.profilePageUrl(),
                )
            }

            "logout" -> scope?.launch {
                LoginClient.logout()
                // Answers true once logout has returned.
                result.success(true)
            }

            "setup" -> {
                // Throws when no activity is bound, so setup must come after attachBinding with a
                // non-null binding.
                val application = binding?.activity?.application
                    ?: throw IllegalStateException("No binding activity yet")

                // Every setup argument is required, and a missing one throws through the non-null
                // assertion.
                val clientId = call.argument<String>("clientId")!!
                val loginBffUrl = call.argument<String>("loginBffUrl")!!
                val env = call.argument<String>("env")!!.parseEnv()
                val analyticsContext = call.argument<Map<String, String>>("analyticsContext")!!
                val debugLog = call.argument<Boolean>("debugLog")!!

                LoginClient.init(
                    app = application,
                    client = clientId,
                    loginBff = loginBffUrl,
                    env = env,
                    analyticsContext = analyticsContext,
                    debugMode = debugLog,
                )
                // Answers null once the client has been initialised.
                result.success(null)
            }

            else -> result.notImplemented()
        }
    }

    companion object {
        // Request code of the login activity
        private const val REQUEST_LOGIN = 1
    }
}
