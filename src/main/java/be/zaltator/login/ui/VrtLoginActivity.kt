/*
 * Signs a user in by email and password or by social providers loaded at startup, and routes each
 * login result to a follow-up screen or an error snackbar. performLogin hides the form while a
 * suspending login call runs, and handleResult decides whether the form reappears: it stays hidden
 * only on success, which opens the finish screen. Child screens report back through
 * onActivityResult, where RESULT_FIRST_USER closes this screen, register and link results may
 * prefill the email or be handled again, and the finish screen's outcome is forwarded to the
 * caller. returningFromFlow lets onResume skip the tracking event after handleResult opens a
 * screen.
 */
package be.zaltator.login.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.footer.R
import binding.LoginBinding
import be.zaltator.login.core.model.Result
import be.zaltator.login.userservices.model.SocialProvider
import extensions.getGigyaErrorMessage
import extensions.showErrorSnackbar
import app.validation.TextInputValidation
import app.validation.TextValidators
import kotlinx.coroutines.launch
import app.login2.LoginClient
import tracking.EventLevel
import tracking.EventTracker

class VrtLoginActivity : AppCompatActivity() {
    private lateinit var binding: LoginBinding
    /**
     * Set only when handleResult opens the finish or link screen. onResume reads and then clears
     * it, so only the first resume after such a launch skips tracking.
     */
    private var returningFromFlow = false

    companion object {
        fun createIntent(context: Context, scopes: List<String>?) : Intent {
            // Scopes are joined with commas, so ["a", "b"] is stored as "a,b". A null list stores
            // a null extra. handleResult later copies this string unchanged to the finish screen.
            return Intent(context, VrtLoginActivity::class.java).putExtra("scopes", scopes?.joinToString(","))
        }
    }

    private fun addProvider(provider: SocialProvider) {
        // Each button's click runs a social login through performLogin, using the id of the
        // provider handed back to the click callback.
        SocialButtonFactory.addSocialButton(binding.vrtloginLayoutButtons, provider) { p ->
            performLogin { LoginClient.login(p.id) }
        }
    }

    private fun showEmail(email: String) {
        binding.vrtloginEditEmail.setText(email)
    }

    /**
     * Returns true only on success, which tells performLogin to keep the form hidden while the
     * finish screen opens. A conflict also opens a screen but returns false, so the form reappears
     * behind it. UserCanceled shows nothing, and any result type not listed gets the general error
     * message.
     */
    private fun handleResult(result: Result): Boolean {
        when (result) {
            is Result.GigyaLoginSuccess -> {
                val intent = Intent(this, VrtFinishLogin::class.java)
                    .putExtra("result", result)
                    .putExtra("scopes", this@VrtLoginActivity.intent.getStringExtra("scopes"))
                startActivityForResult(intent, 2)
                returningFromFlow = true
                return true
            }
            is Result.GigyaAccountsConflict -> {
                val intent = Intent(this, VrtLinkSocialAccount::class.java)
                    .putExtra("result", result)
                startActivityForResult(intent, 3)
                returningFromFlow = true
            }
            is Result.GigyaFailure -> {
                binding.vrtloginLayoutContainer.showErrorSnackbar(getGigyaErrorMessage(result))
            }
            is Result.UserCanceled -> {}
            else -> {
                binding.vrtloginLayoutContainer.showErrorSnackbar(getString(R.string.vrtlogin_error_general))
            }
        }
        return false
    }

    private fun performLogin(f: suspend () -> Result) {
        // The form is hidden and the progress view shown before f is awaited, so the buttons can't
        // start a second login while one is running.
        lifecycleScope.launch {
            binding.loginProgress.visibility = View.VISIBLE
            binding.buttonNoprofileyet.visibility = View.INVISIBLE
            binding.labelEmail.visibility = View.INVISIBLE
            binding.vrtloginInputEmail.visibility = View.INVISIBLE
            binding.labelPassword.visibility = View.INVISIBLE
            binding.buttonPasswordforgotton.visibility = View.INVISIBLE
            binding.vrtloginInputPassword.visibility = View.INVISIBLE
            binding.buttonEmailpass.visibility = View.INVISIBLE
            binding.lineOr.visibility = View.INVISIBLE
            binding.labelOr.visibility = View.INVISIBLE
            binding.vrtloginLayoutButtons.visibility = View.INVISIBLE

            val result = f()
            // Controls come back only when handleResult reports that no success screen was opened.
            if (!handleResult(result)) {
                binding.loginProgress.visibility = View.GONE
                binding.buttonNoprofileyet.visibility = View.VISIBLE
                binding.labelEmail.visibility = View.VISIBLE
                binding.vrtloginInputEmail.visibility = View.VISIBLE
                binding.labelPassword.visibility = View.VISIBLE
                binding.buttonPasswordforgotton.visibility = View.VISIBLE
                binding.vrtloginInputPassword.visibility = View.VISIBLE
                binding.buttonEmailpass.visibility = View.VISIBLE
                binding.lineOr.visibility = View.VISIBLE
                binding.labelOr.visibility = View.VISIBLE
                binding.vrtloginLayoutButtons.visibility = View.VISIBLE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A child screen returning RESULT_FIRST_USER closes this screen as well
        if (resultCode == RESULT_FIRST_USER) {
            finish()
            return
        }
        // Request codes used here are 1 for register, 2 for finish, 3 for linking a social account
        // and 4 for forgotten password. Code 4 needs nothing back except the shared RESULT_FIRST_USER.
        when (requestCode) {
            1, 3 -> {
                // Result code 2 with an email extra means the child screen supplies an address to
                // prefill. Otherwise a "result" extra is a login Result, which goes through
                // handleResult again. Its return value is ignored here, so the form's visibility
                // is not changed.
                if (resultCode == 2 && data?.hasExtra("email") == true) {
                    val email = data.getStringExtra("email")!!
                    showEmail(email)
                } else if (data?.hasExtra("result") == true) {
                    val result = data.getParcelableExtra<Result>("result")!!
                    handleResult(result)
                }
            }
            2 -> {
                // The finish screen's result code and data are passed on unchanged to whoever
                // started this login.
                setResult(resultCode, data)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.buttonCancel.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        // Providers and rules load one after the other in the same coroutine, so any social
        // buttons are added before the form listeners exist. A null provider list adds no buttons.
        lifecycleScope.launch {
            val providers = LoginClient.providers()
            providers?.forEach { addProvider(it) }

            val rules = LoginClient.rulesConfig()
            // Validation and the form's click listeners are only attached once a rules config
            // arrives. If it is null, those buttons do nothing.
            if (rules != null) {
                TextInputValidation.bindValidation(
                    binding.vrtloginInputEmail,
                    binding.vrtloginEditEmail,
                    TextValidators::required to R.string.vrtlogin_error_required,
                    TextValidators.regexValidator(rules.emailRules.regex.toRegex()) to R.string.vrtlogin_error_email)
                TextInputValidation.bindValidation(
                    binding.vrtloginInputPassword,
                    binding.vrtloginEditPassword,
                    TextValidators::required to R.string.vrtlogin_error_required
                )
                binding.buttonEmailpass.setOnClickListener {
                    // The email is trimmed, but the password is sent exactly as typed.
                    performLogin { LoginClient.loginWithCredentials(binding.vrtloginEditEmail.text.toString().trim(), binding.vrtloginEditPassword.text.toString()) }
                }
                binding.buttonNoprofileyet.setOnClickListener {
                    startActivityForResult(Intent(this@VrtLoginActivity, VrtRegisterActivity::class.java), 1)
                }
                binding.buttonPasswordforgotton.setOnClickListener {
                    startActivityForResult(Intent(this@VrtLoginActivity, VrtForgotPasswordActivity::class.java), 4)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The login event is tracked on first display and on any resume that doesn't follow a
        // handleResult launch, including returns from the register and forgotten-password screens.
        if (!returningFromFlow) {
            EventTracker.track(EventLevel.LOGIN)
        }
        returningFromFlow = false
    }
}
