/*
 * Runs the last step of a login in a WebView and hands the outcome back to the calling activity as
 * a "result" extra. onCreate reads and checks the intent extras, sets up a WebViewClient that
 * keeps login hosts inside the view, and exposes a JavaScript bridge named "android". A coroutine
 * then clears cookies, builds the start url through VrtAuth, records its host and loads the page.
 * When the page calls oidcLogin, its JSON goes to parseLoginResult, which ends the activity with
 * LoginComplete or GeneralFailure. The cancel button ends it with RESULT_FIRST_USER instead.
 */
package be.zaltator.login.ui

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import auth.VrtAuth
import be.zaltator.login.core.model.Result
import be.zaltator.login.userservices.model.VrtLoginResult
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import databinding.VrtFinishLoginBinding
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import logging.VrtLogging

class VrtFinishLogin : AppCompatActivity() {

    /**
     * Host of the requested url, set in the coroutine just before loading; it stays null until
     * then, so only firstHost can match earlier.
     */
    private var host: String? = null

    // The first host that is loaded is taken as the login host; urls on it or on the requested
    // url's host stay in the web view, others are opened in another app or a browser.
    private var firstHost: String? = null

    /**
     * Log text used whenever a failure carries no message of its own.
     */
    private val missingDataMessage = "Login was success but data is missing"

    private lateinit var binding: VrtFinishLoginBinding

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = VrtFinishLoginBinding.inflate(
            layoutInflater,
        ).also {
            setContentView(it.root)
        }

        // A missing intent or extra reads as normal mode; scopes arrive as one comma-joined
        // string, so "a,b" becomes the list [a, b].
        val modeExtendScope = intent?.getBooleanExtra("mode_extend_scope", false) ?: false
        val idToken = intent?.getStringExtra("id_token")
        val success = intent?.getParcelableExtra<Result>("result") as? Result.GigyaLoginSuccess
        val scopes = intent?.getStringExtra("scopes")?.split(",")

        // Normal mode needs the earlier login result, while extend mode needs an id token and
        // scopes; either gap stops the activity here with an exception.
        if (!modeExtendScope && success == null) {
            throw IllegalArgumentException(
                "No LoginSuccess provided in the intent extras; use `.putExtra(EXTRA_RESULT, result)` to provide the acquired Gigya login tokens",
            )
        }

        if (modeExtendScope && (idToken == null || scopes == null)) {
            throw IllegalArgumentException("No id_token or scopes list provided while scope extend mode was requested")
        }

        // Cancelling reports RESULT_FIRST_USER with no result extra, so callers can tell it apart
        // from both success and failure, which use RESULT_OK.
        binding.cancelButton.setOnClickListener(::onCancelClick)

        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true

        binding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return handleUrl(url, isForMainFrame = true)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest,
            ): Boolean {
                return handleUrl(
                    request.url.toString(),
                    isForMainFrame = request.isForMainFrame,
                )
            }

            private fun handleUrl(
                url: String,
                isForMainFrame: Boolean,
            ): Boolean {
                val uri = Uri.parse(url)
                // For example, if the first url seen is on host A, then later main-frame urls on
                // host B open through ACTION_VIEW and return true so the view skips them. If no
                // app can take them, false lets the view load them itself; sub-frame urls off
                // those hosts always stay in the view.
                firstHost = firstHost ?: uri.host
                if (uri.host == firstHost || uri.host == host) {
                    return false
                }
                val consumed = if (isForMainFrame) {
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                uri,
                            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                        )
                        true
                    } catch (ex: ActivityNotFoundException) {
                        false
                    }
                } else {
                    false
                }
                return consumed
            }

            override fun onPageFinished(
                view: WebView?,
                url: String,
            ) {
                // Runs on each finished page, so the loader is swapped for the web view once the
                // first page is done.
                binding.loader.visibility = View.GONE
                binding.webView.visibility = View.VISIBLE
            }
        }

        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(
                view: WebView?,
                newProgress: Int,
            ) {
                binding.progressBar.progress = newProgress
                // At 100 the bar hides; any lower value shows it again for the next load.
                binding.progressBar.visibility = if (newProgress == 100) View.GONE else View.VISIBLE
            }
        }

        binding.webView.addJavascriptInterface(object : Any() {
            // The bridge is in every page that the web view shows; only a page of the login's
            // own hosts may answer, and WebView is read on the main thread.
            @JavascriptInterface
            fun oidcLogin(loginResult: String?) = runOnUiThread {
                // A null page url means there is no host to check, so the call is dropped.
                val pageHost = Uri.parse(binding.webView.url ?: return@runOnUiThread).host
                if (pageHost != host && pageHost != firstHost) {
                    return@runOnUiThread
                }
                if (loginResult != null) {
                    parseLoginResult(loginResult)
                } else {
                    finishWithError("No login result")
                }
            }
        }, "android")

        // The steps run in order: cookies are cleared and awaited, then host is set before
        // loadUrl, so the host checks in handleUrl and the bridge can see it.
        lifecycleScope.launch {

            // Clear all cookies before loading the login page
            suspendCoroutine<Boolean?> {
                val cookieManager = CookieManager.getInstance()
                cookieManager.removeAllCookies(CookieRemovalCallback(it))
            }

            val url = if (modeExtendScope) {
                // The !! cannot fail here, because onCreate throws earlier whenever these values
                // are null for the chosen mode.
                VrtAuth.buildRefreshUrl(idToken!!, scopes!!)
            } else {
                VrtAuth.buildCompleteUrl(success!!.gigyaTokens, scopes)
            }

            host = Uri.parse(url).host

            // The host was read from the url before VrtLogging.prepareUrl changed it.
            binding.webView.loadUrl(VrtLogging.prepareUrl(url))
        }
    }

    private fun onCancelClick(v: View) {
        setResult(RESULT_FIRST_USER)
        finish()
    }

    /**
     * Always reports RESULT_OK with a GeneralFailure. A null message logs missingDataMessage, but
     * the exception itself keeps the null message and only carries the cause.
     */
    private fun finishWithError(message: String?, cause: Exception? = null) {
        VrtLogging.logLoginFailure(message ?: missingDataMessage)
        setResult(
            RESULT_OK,
            Intent().putExtra("result", Result.GeneralFailure(IllegalArgumentException(message,
                cause,))))
        finish()
    }

    private fun parseLoginResult(response: String) {
        try {
            // With this naming policy, a Kotlin field named fooBar is read from the JSON key
            // "foo_bar".
            val gson = GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create()
            val vrtLoginResult = gson.fromJson(response, VrtLoginResult::class.java)
            // success must be exactly true, since null counts as false, and tokens must be
            // present. Otherwise the page's error text, which may be null, becomes the failure
            // message.
            if (vrtLoginResult.success == true && vrtLoginResult.tokens != null) {
                val result = Result.LoginComplete(vrtLoginResult)
                // VrtAuth receives the result before it is logged and returned to the caller.
                VrtAuth.onLoginResult(result)
                when (result) {
                    is Result.LoginComplete -> {
                        // Logs the marketing id from the user info, which may be null.
                        val vrtId = result.userInfo?.marketingId
                        VrtLogging.logLoginSuccess(vrtId)
                    }

                    is Result.GeneralFailure -> {
                        val message = result.exception.message ?: missingDataMessage
                        VrtLogging.logLoginFailure(message)
                    }

                    else -> {
                        VrtLogging.logLoginFailure(missingDataMessage)
                    }
                }
                setResult(
                    RESULT_OK,
                    Intent().putExtra("result", result),
                )
                finish()
            } else {
                finishWithError(vrtLoginResult.error)
            }
        } catch (e: Exception) {
            // Covers malformed JSON and any other exception from parsing or handling; the
            // exception travels on as the failure's cause.
            finishWithError(null, e)
        }
    }

    /**
     * Resumes the suspended cookie-clearing step once the cookie manager reports back. The Boolean
     * it carries is passed along but not read afterward.
     */
    private class CookieRemovalCallback(val continuation: Continuation<Boolean?>) : ValueCallback<Boolean> {
        override fun onReceiveValue(value: Boolean?) {
            onResult(value)
        }

        fun onResult(result: Boolean?) {
            continuation.resume(result)
        }
    }
}
