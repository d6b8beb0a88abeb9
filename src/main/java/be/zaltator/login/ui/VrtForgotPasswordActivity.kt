/*
 * Lets a user request a password reset by email. onCreate inflates the layout and wires the cancel
 * and back exits. A coroutine then fetches the rules config and, if it exists, binds required and
 * email-regex validation to the email field and installs the submit handler. The form tracker
 * enables submit only while the field is valid, and performRequest turns the request's Result into
 * navigation or a snackbar.
 */
package be.zaltator.login.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import be.zaltator.login.core.model.Result
import app.login2.LoginClient
import databinding.ActivityVrtForgotPasswordBinding
import extensions.getGigyaErrorMessage
import extensions.showSnackbar
import kotlinx.coroutines.launch
import resources.R
import app.validation.FormValidityTracker
import app.validation.TextInputValidation
import app.validation.TextValidators
import tracking.EventLevel
import tracking.EventTracker

class VrtForgotPasswordActivity : AppCompatActivity() {

    lateinit var binding: ActivityVrtForgotPasswordBinding

    /**
     * Lazy because the binding is set only in onCreate; it is first built when the bound
     * validation reports a change, after inflation.
     */
    private val formValidator by lazy {
        FormValidityTracker(
            binding.vrtloginInputEmail
        ) { isFormValid -> binding.submitButton.isEnabled = isFormValid }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVrtForgotPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.cancelButton.setOnClickListener {
            // Back finishes without a result, so the caller sees RESULT_CANCELED. Cancel reports
            // RESULT_FIRST_USER, so the two exits can be told apart.
            setResult(RESULT_FIRST_USER)
            finish()
        }
        binding.backButton.setOnClickListener {
            finish()
        }

        // The submit button does nothing until the rules config arrives, or at all if it is null.
        lifecycleScope.launch {
            // Without a rules config the form stays unbound
            LoginClient.rulesConfig()
                ?.let { rulesConfig ->
                    TextInputValidation.bindValidation(
                        binding.vrtloginInputEmail,
                        binding.vrtloginEditEmail,
                        arrayOf(
                            TextValidators::required to R.string.vrtlogin_error_required,
                            TextValidators.regexValidator(rulesConfig.emailRules.regex.toRegex()) to R.string.vrtlogin_error_email
                        ),
                        formValidator::update
                    )

                    binding.submitButton.setOnClickListener(performRequest {
                        LoginClient.forgotPassword(binding.vrtloginEditEmail.text.toString())
                    })
                }
        }
    }

    /**
     * Turns a suspend request into a click listener; each click launches a new coroutine in
     * lifecycleScope, which is cancelled if the activity is destroyed.
     */
    private fun performRequest(request: suspend () -> Result): (View) -> Unit {
        return { _ ->
            lifecycleScope.launch {
                val result = request()
                // GeneralSuccess moves on, GigyaFailure shows its mapped message, and any other
                // Result gets the general error text.
                if (result is Result.GeneralSuccess) {
                    finish()
                    val intent = Intent(this@VrtForgotPasswordActivity, VrtPasswordResetActivity::class.java)
                    // The reset screen gets the email under the "email" extra, trimmed, with
                    // request code 4.
                    startActivityForResult(intent.putExtra("email", binding.vrtloginEditEmail.text.toString().trim()), 4)
                } else if (result is Result.GigyaFailure) {
                    binding.vrtloginLayoutContainer.showSnackbar(getGigyaErrorMessage(result))
                } else {
                    binding.vrtloginLayoutContainer.showSnackbar(getString(R.string.vrtlogin_error_general))
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Placed in onResume, so the event is recorded each time this screen comes back to the
        // foreground, not only once.
        EventTracker.track(EventLevel.FORGOT_PASSWORD)
    }
}
