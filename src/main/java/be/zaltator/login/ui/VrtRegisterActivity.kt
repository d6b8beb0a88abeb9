/*
 * Collects an email and password for a new account, checks them against rules fetched from
 * LoginClient, and passes the result of registration or a social login back to the caller through
 * setResult before finishing. onCreate inflates the binding first. It then starts a coroutine that
 * adds one button per social provider and binds validators whose verdicts feed formState, which
 * turns the register button on or off. The register button and each social button both go through
 * performLogin, which either finishes the activity with the returned Result or shows an error
 * snackbar. If the email is already taken, the user can instead end the screen with result code 2
 * and the email.
 */
package be.zaltator.login.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import be.zaltator.login.core.model.Result
import be.zaltator.login.userservices.model.SocialProvider
import binding.RegisterBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import extensions.getGigyaErrorMessage
import extensions.showErrorSnackbar
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import app.login2.LoginClient
import resources.R
import tracking.EventLevel
import tracking.EventTracker
import app.validation.FormValidityTracker
import app.validation.TextInputValidation
import app.validation.TextValidators

class VrtRegisterActivity : AppCompatActivity() {

    private lateinit var binding: RegisterBinding
    /**
     * Lazy so it is built only after onCreate has assigned binding; the first formState::update
     * reference inside the coroutine triggers construction. The callback enables the register
     * button only while the tracker reports the three inputs valid.
     */
    private val formState by lazy {
        FormValidityTracker(
            binding.vrtloginInputEmail,
            binding.vrtloginInputPassword,
            binding.vrtloginInputConfirmpassword,
        ) { isValid ->
            binding.buttonRegister.isEnabled = isValid
        }
    }

    /**
     * A click on the button starts a login for that provider's id, and the outcome goes through
     * performLogin just like a registration.
     */
    private fun addProvider(provider: SocialProvider) {
        SocialButtonFactory.addSocialButton(binding.vrtloginLayoutButtons, provider) {
            performLogin { LoginClient.login(provider.id) }
        }
    }

    /**
     * The regex is checked again here so an availability lookup is made only for a well-formed
     * address. Nothing happens when the email is available or malformed.
     */
    private fun checkExistingAccount(emailRegex: Regex) {
        lifecycleScope.launch {
            val email = binding.vrtloginEditEmail.text.toString()
            if (TextValidators.regexValidator(emailRegex)(email)) {
                if (!LoginClient.isEmailAvailable(email)) {
                    MaterialAlertDialogBuilder(this@VrtRegisterActivity)
                        .setTitle(R.string.vrtlogin_register_existing_knownemail)
                        .setMessage(R.string.vrtlogin_register_existing_explain)
                        .setNegativeButton(R.string.vrtlogin_register_existing_createnew) { _, _ ->
                            binding.vrtloginEditEmail.setText("")
                            binding.vrtloginEditEmail.requestFocus()
                        }
                        .setPositiveButton(R.string.vrtlogin_register_existing_login) { _, _ ->
                            setResult(2, Intent().putExtra("email", email))
                            finish()
                        }
                        .show()
                }
            }
        }
    }

    /**
     * The action runs in lifecycleScope, so it is cancelled if the activity is destroyed before it
     * returns. A success, an accounts conflict, or a failure whose validation codes include 400003
     * finishes with RESULT_OK and the Result under "result". Other failures keep the screen open
     * with a snackbar, and any other Result kind is ignored.
     */
    private fun performLogin(action: suspend () -> Result) {
        lifecycleScope.launch {
            when (val result = action()) {
                is Result.GigyaFailure -> {
                    if (result.gigyaValidationCodes.contains(400003)) {
                        setResult(
                            RESULT_OK,
                            Intent().putExtra("result", result)
                        )
                        finish()
                    } else {
                        binding.vrtloginLayoutContainer.showErrorSnackbar(
                            this@VrtRegisterActivity.getGigyaErrorMessage(
                                result
                            )
                        )
                    }
                }
                is Result.GigyaAccountsConflict -> {
                    setResult(
                        RESULT_OK,
                        Intent().putExtra("result", result)
                    )
                    finish()
                }
                is Result.GeneralFailure -> {
                    binding.vrtloginLayoutContainer.showErrorSnackbar(
                        this@VrtRegisterActivity.getString(R.string.vrtlogin_error_general)
                    )
                }
                is Result.GigyaLoginSuccess -> {
                    setResult(
                        RESULT_OK,
                        Intent().putExtra("result", result)
                    )
                    finish()
                }
                else -> {}
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.buttonCancel.setOnClickListener {
            // RESULT_FIRST_USER tells the caller the user cancelled, unlike the profile button
            // below, which finishes with the default RESULT_CANCELED.
            setResult(RESULT_FIRST_USER)
            finish()
        }
        binding.buttonHasprofilealready.setOnClickListener { finish() }

        lifecycleScope.launch {
            // A null provider list adds no social buttons and does not stop the rest of the setup.
            LoginClient.providers()?.forEach { provider -> addProvider(provider) }

            // Without a rules config no validators are bound and the register button gets no
            // listener; social buttons added above and the exits above still work.
            val config = LoginClient.rulesConfig() ?: return@launch

            with(TextInputValidation) {
                binding.vrtloginInputEmail.bindValidation(
                    binding.vrtloginEditEmail,
                    arrayOf(
                        TextValidators::required to R.string.vrtlogin_error_required,
                        TextValidators.regexValidator(Regex(config.emailRules.regex)) to R.string.vrtlogin_error_email,
                    ),
                    formState::update,
                    { checkExistingAccount(Regex(config.emailRules.regex)) }
                )

                // Falls back to 8 characters when the config gives no minimum. The same value
                // drives both the length validator and the requirements label, so they cannot
                // disagree.
                val passwordMinLength = config.passwordRules.minLength ?: 8
                binding.vrtloginInputPassword.bindValidation(
                    binding.vrtloginEditPassword,
                    arrayOf(
                        TextValidators::required to R.string.vrtlogin_error_required,
                        TextValidators.minLengthValidator(passwordMinLength) to R.string.vrtlogin_error_passwordlength,
                        TextValidators.regexValidator(Regex(config.passwordRules.regex), false) to R.string.vrtlogin_error_passwordcharacters,
                    ),
                    formState::update,
                )
                binding.labelPasswordrequirements.text = getString(R.string.vrtlogin_register_passwordrequirements, passwordMinLength)

                // The meter reports points out of maxPoints, scaled to a 0–5 step bar. For
                // example, 3 of 7 points gives 15/7 ≈ 2.14, which rounds to 2, and 7 of 7 gives 5.
                binding.vrtloginEditPassword.bindStrengthMeter(config.passwordStrengthRules.values) { maxPoints, points ->
                    val progressPercentage = (points.toFloat() * 5) / maxPoints
                    val progress = progressPercentage.roundToInt()
                    binding.stepProgress.progress = progress
                }

                // Reads the password field's text at the moment the confirmation is validated, not
                // a stored copy.
                binding.vrtloginInputConfirmpassword.bindValidation(
                    binding.vrtloginEditConfirmpassword,
                    arrayOf(
                        { pass: CharSequence -> binding.vrtloginEditPassword.text.toString() == pass.toString() } to R.string.vrtlogin_error_passwordmatch,
                    ),
                    formState::update,
                )
            }

            binding.buttonRegister.setOnClickListener {
                performLogin {
                    // Only the email is trimmed. The password is sent exactly as typed, so leading
                    // or trailing spaces count as characters.
                    val email = binding.vrtloginEditEmail.text.toString().trim()
                    val password = binding.vrtloginEditPassword.text.toString()
                    LoginClient.register(email, password)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, not only on creation, so coming back to this screen logs the
        // event again.
        EventTracker.track(EventLevel.REGISTRATION)
    }
}
