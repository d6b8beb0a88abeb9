/*
 * Shows a confirmation dialog for a login request passed in the intent, then starts a
 * scope-extension activity with the scopes that action needs. It reports the outcome to
 * MediaLoginHandler together with the retry token. Cancelling the dialog reports a user
 * cancellation with false as the third argument, while every outcome of the started activity is
 * reported with true. A flag set on confirmation stops the dialog's dismiss listener from
 * finishing the activity while the login activity runs.
 */
package be.zaltator.player.lib.mediaservice.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import app.media.login.MediaLoginHandler
import app.media.login.R
import be.zaltator.login.core.model.Result
import be.zaltator.login.ui.VrtExtendScopeActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal class MediaLoginDelegateActivity : AppCompatActivity() {
    companion object {
        /**
         * A plain login asks only for video. Both roaming actions also ask for portability.
         */
        private val defaultScopes = listOf("video")
        private val roamingScopes = listOf("portability", "video")
    }
    
    /**
     * Read in onCreate and passed with every reported result. onCreate throws when the intent
     * lacks it, so the dialog callbacks and onActivityResult can rely on it being set.
     */
    private lateinit var retryToken: String
    /**
     * Set before the login activity starts, because the dialog is dismissed after the positive
     * button and would otherwise finish this activity before the result arrives.
     */
    private var isLoginStarted = false
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retryToken = intent?.getStringExtra("retry_token")
            ?: throw IllegalStateException("No retry token supplied in intent extras")
        val loginAction = intent.getParcelableExtra<LoginAction>("login_action")
        if (loginAction != null) {
            showLoginDialog(
                title = loginAction.title,
                message = loginAction.message,
                confirmation = loginAction.confirmation,
                loginIntent = VrtExtendScopeActivity.extendScopeIntent(
                    this,
                    when (loginAction.actionType) {
                        // The when covers every ActionType, so adding a constant needs a new
                        // branch here before this compiles.
                        ActionType.LOGIN -> defaultScopes
                        ActionType.LOGIN_WITH_ROAMING -> roamingScopes
                        ActionType.ROAMING_VERIFICATION -> roamingScopes
                    }
                )
            )
        }
    }
    
    /**
     * The negative button reports the outcome at once. The positive button defers it to
     * onActivityResult.
     */
    private fun showLoginDialog(title: String, message: String, confirmation: String, loginIntent: Intent) {
        MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(R.string.vrtplayer_login_cancellogin) { _, _ ->
                MediaLoginHandler.handleLoginResult(
                    retryToken,
                    Result.UserCanceled(),
                    false
                )
                finish()
            }
            .setPositiveButton(confirmation) { _, _ ->
                isLoginStarted = true
                // Request code 1 is the only one onActivityResult turns into a reported result.
                startActivityForResult(loginIntent, 1)
            }
            // Once the login is started, the activity waits for its result.
            .setOnDismissListener {
                if (!isLoginStarted) finish()
            }
            .show()
    }
    
    /**
     * finish() runs for every request code, but only code 1 reports a result. RESULT_OK without
     * data, and any other result code, are both reported as a user cancellation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request code used when starting the scope extension flow
            1 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        if (data != null) {
                            // With RESULT_OK and data present, the result extra is required, and
                            // !! throws if it is missing.
                            val result = data.getParcelableExtra<Result>("result")!!
                            MediaLoginHandler.handleLoginResult(retryToken, result, true)
                        } else {
                            MediaLoginHandler.handleLoginResult(
                                retryToken,
                                Result.UserCanceled(),
                                true
                            )
                        }
                    }
                    else -> {
                        MediaLoginHandler.handleLoginResult(
                            retryToken,
                            Result.UserCanceled(),
                            true
                        )
                    }
                }
            }
        }
        finish()
    }
    
    /**
     * Sent as an intent extra. Its fields are written as strings in declaration order, with
     * actionType written as its enum name.
     */
    internal data class LoginAction(
        val title: String,
        val message: String,
        val confirmation: String,
        val actionType: ActionType
    ) : Parcelable {
        override fun describeContents() = 0
        
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(title)
            out.writeString(message)
            out.writeString(confirmation)
            out.writeString(actionType.name)
        }
        
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<LoginAction> = object : Parcelable.Creator<LoginAction> {
                // Reads must follow the order used in writeToParcel. A null string throws through
                // !!, and an unknown action name makes valueOf throw.
                override fun createFromParcel(parcel: Parcel) = LoginAction(
                    title = parcel.readString()!!,
                    message = parcel.readString()!!,
                    confirmation = parcel.readString()!!,
                    actionType = ActionType.valueOf(parcel.readString()!!)
                )
                
                override fun newArray(size: Int) = arrayOfNulls<LoginAction>(size)
            }
        }
    }
    
    /**
     * Constants travel through the parcel by name, so renaming one breaks LoginAction values
     * written with the old name.
     */
    internal enum class ActionType {
        ROAMING_VERIFICATION,
        LOGIN_WITH_ROAMING,
        LOGIN
    }
}
