/*
 * Shows the screen reached after a password-reset request for the email passed in EXTRA_EMAIL. The
 * user can ask for the reset mail again, return, or cancel. Cancel finishes with RESULT_FIRST_USER
 * so the caller can tell it apart from a plain return, which leaves the default result. Every
 * resume also emits PASSWORD_WAS_RESET on EventSource.
 */
package be.zaltator.login.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import be.zaltator.login.core.model.Result
import app.login2.LoginClient
import binding.PasswordResetBinding
import events.EventSource
import events.LoginEvent
import extensions.getGigyaErrorMessage
import extensions.showErrorSnackbar
import extensions.showSnackbar
import kotlinx.coroutines.launch
import resources.R

class VrtPasswordResetActivity : AppCompatActivity() {
    /**
     * Read lazily, only when a request runs, so a missing extra throws on the first request-again
     * click rather than at creation.
     */
    private val email by lazy { intent.getStringExtra(EXTRA_EMAIL)!! }

    private lateinit var binding: PasswordResetBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = PasswordResetBinding.inflate(layoutInflater).also { setContentView(it.root) }

        val requestAgain = performRequest { LoginClient.forgotPassword(email) }
        binding.buttonRequestagain.setOnClickListener(requestAgain)
        binding.buttonReturn.setOnClickListener { finish() }
        binding.buttonCancel.setOnClickListener {
            setResult(RESULT_FIRST_USER)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Emitted on every resume, including a return from the background, not only on first
        // display.
        EventSource.emit(LoginEvent.PASSWORD_WAS_RESET)
    }

    // Runs the request on click and reports its outcome in a snackbar.
    private fun performRequest(task: suspend () -> Result): (View) -> Unit {
        // Each click launches a new coroutine in lifecycleScope, so it is cancelled if the
        // activity is destroyed, and rapid clicks can run overlapping requests.
        return {
            lifecycleScope.launch {
                when (val res = task()) {
                    is Result.GeneralSuccess -> binding.vrtloginLayoutContainer.showSnackbar(
                        getString(R.string.vrtlogin_forgot_requestsendagain)
                    )
                    is Result.GigyaFailure -> binding.vrtloginLayoutContainer.showErrorSnackbar(
                        getGigyaErrorMessage(res)
                    )
                    else -> binding.vrtloginLayoutContainer.showErrorSnackbar(
                        getString(R.string.vrtlogin_error_general)
                    )
                }
            }
        }
    }

    companion object {
        const val EXTRA_EMAIL = "email"
    }
}
