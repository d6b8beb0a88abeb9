/*
 * Lets the user resolve an account conflict by linking the conflicting login to an existing
 * account, either by re-entering the password or by signing in with the original social provider.
 * onCreate reads the conflict and picks one of the two setup paths. Both paths hand a suspend call
 * to performLinking, which shows progress and turns the call's Result into an activity result or
 * an error snackbar.
 */
package be.zaltator.login.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import resources.R
import app.login2.LoginClient
import app.validation.FormValidityTracker
import app.validation.TextInputValidation
import app.validation.TextValidators
import databinding.VrtLinkSocialAccountBinding
import be.zaltator.login.core.model.Result
import extensions.getGigyaErrorMessage
import extensions.showErrorSnackbar
import kotlinx.coroutines.launch
import tracking.EventLevel
import tracking.EventTracker

/**
 * Displays screen allowing to link an email/password or social account with another social network.
 * The GigyaAccountsConflict extra must be passed. The screen might return a "result" extra with a GigyaLoginSuccess.
 */
internal class VrtLinkSocialAccount : AppCompatActivity() {

    private lateinit var binding: VrtLinkSocialAccountBinding
    /**
     * Lazy because binding is only assigned in onCreate; it must not be touched before inflation.
     * It enables the email/password button only while the tracked password input is valid.
     */
    private val validator by lazy { FormValidityTracker(binding.vrtloginInputPassword) { enabled -> binding.vrtloginButtonEmailpass.isEnabled = enabled  } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = VrtLinkSocialAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The conflict arrives under the "result" key, the same key this screen uses for its own
        // success result.
        val conflict = intent?.getParcelableExtra<Result.GigyaAccountsConflict>("result")
        requireNotNull(conflict) { "Activity requires a GigyaAccountsConflict extra" }
        binding.explainText.text = getString(R.string.vrtlogin_explain_linking, conflict.email)

        binding.backButton.setOnClickListener { finish() }
        binding.skipButton.setOnClickListener {
            // RESULT_FIRST_USER marks a deliberate skip, so callers can tell it apart from back
            // (RESULT_CANCELED by default) and from a successful link (RESULT_OK).
            setResult(RESULT_FIRST_USER)
            finish()
        }

        // Social conflicts reuse the original provider's sign-in; all others need the existing
        // account's password.
        if (conflict.isSocialAccountConflict) setupSocialButton(conflict)
        else setupEmailPasswordForm(conflict)
    }

    private fun setupEmailPasswordForm(conflict: Result.GigyaAccountsConflict) {
        binding.emailPasswordForm.visibility = View.VISIBLE
        binding.emailField.setText(conflict.email)
        lifecycleScope.launch {
            // When rulesConfig() yields null, the rest of this block is skipped, so no validation
            // or click handlers are attached to the form.
            LoginClient.rulesConfig() ?: return@launch

            TextInputValidation.bindValidation(
                binding.vrtloginInputPassword,
                binding.vrtloginEditPassword,
                TextValidators::required to R.string.vrtlogin_error_required,
                updateValidator = validator::update
            )

            binding.vrtloginButtonEmailpass.setOnClickListener {
                // The password is read when the button is clicked, not when the listener is set
                // up.
                performLinking(binding.vrtloginButtonEmailpass) { LoginClient.linkSiteToSocialAccount(conflict.email, binding.vrtloginEditPassword.text.toString(), conflict.accountLinkRegistrationToken) }
            }
            binding.forgotPasswordButton.setOnClickListener {
                startActivityForResult(Intent(this@VrtLinkSocialAccount, VrtForgotPasswordActivity::class.java), 4)
                finish()
            }
        }
    }

    private fun setupSocialButton(conflict: Result.GigyaAccountsConflict) {
        binding.vrtloginSocialButton.visibility = View.VISIBLE

        lifecycleScope.launch {
            // provider is null both when the provider list is unavailable and when no entry has an
            // id equal to originalProvider.
            val provider = LoginClient.providers(false)?.find { p -> p.id == conflict.originalProvider }

            // Comparing with true treats a null provider the same as one with enableAndroid false;
            // either way the unsupported message replaces the social button.
            if (provider?.enableAndroid != true) {
                binding.vrtloginSocialButton.visibility = View.INVISIBLE
                binding.explainText.visibility = View.INVISIBLE

                binding.unsupportedText.visibility = View.VISIBLE
                binding.unsupportedText.text = getString(R.string.vrtlogin_link_unsupported, conflict.email)

                binding.unsupportedActionButton.visibility = View.VISIBLE
                binding.unsupportedActionButton.setOnClickListener {
                    finish()
                    startActivityForResult(Intent(this@VrtLinkSocialAccount, VrtForgotPasswordActivity::class.java), 4)
                }

                return@launch
            }

            SocialButtonFactory.addSocialButton(binding.vrtloginSocialButton, provider) {
                performLinking(binding.vrtloginSocialButton) {
                    LoginClient.linkSocialToSocialAccount(conflict.originalProvider, conflict.accountLinkRegistrationToken)
                }
            }
        }
    }

    /**
     * The trigger view is hidden rather than disabled so it cannot be pressed twice while block
     * runs. On success the Result is returned to the caller under "result". On a Gigya failure the
     * view comes back with that failure's message. Any other Result gets a generic error.
     */
    private fun performLinking(viewToDisable: View, block: suspend () -> Result) {
        viewToDisable.visibility = View.INVISIBLE
        binding.progress.visibility = View.VISIBLE

        lifecycleScope.launch {
            val result = block()

            if (result is Result.GigyaLoginSuccess) {
                setResult(RESULT_OK, Intent().putExtra("result", result))
                finish()
            } else if (result is Result.GigyaFailure) {
                viewToDisable.visibility = View.VISIBLE
                binding.progress.visibility = View.GONE
                binding.vrtloginLayoutContainer.showErrorSnackbar(getGigyaErrorMessage(result))
            } else {
                viewToDisable.visibility = View.VISIBLE
                binding.progress.visibility = View.GONE
                binding.vrtloginLayoutContainer.showErrorSnackbar(getString(R.string.vrtlogin_error_general))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so coming back to this screen, for example from another
        // activity, logs the event again.
        EventTracker.track(EventLevel.LINK_ACCOUNTS)
    }
}
