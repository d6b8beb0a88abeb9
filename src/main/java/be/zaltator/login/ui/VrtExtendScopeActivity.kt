/*
 * Extends the login scopes through LoginClient and hands the outcome back to the calling activity.
 * The scopes travel as one comma-joined extra built by extendScopeIntent and are split again in
 * onCreate. Any result other than a general failure is returned with RESULT_OK. A general failure
 * branches on its exception: login-required opens VrtLoginActivity, interaction-required fetches
 * user and tokens and opens VrtFinishLogin with the merged scopes, and anything else is returned
 * as is. Results from those child activities are forwarded by onActivityResult.
 */
package be.zaltator.login.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.databinding.ActivityVrtExtendScopeBinding
import app.login2.LoginClient
import be.zaltator.login.core.model.InteractionRequiredException
import be.zaltator.login.core.model.LoginRequiredException
import be.zaltator.login.core.model.Result
import kotlinx.coroutines.launch

internal class VrtExtendScopeActivity : AppCompatActivity() {
    companion object {
        /**
         * Get an Intent that will extend the login scopes.
         */
        fun extendScopeIntent(context: Context, extraScopes: List<String>): Intent{
            // Scope names must not contain commas, since onCreate splits the extra on commas.
            return Intent(context, VrtExtendScopeActivity::class.java)
                .putExtra("scopes", extraScopes.joinToString(","))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityVrtExtendScopeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //only called with explicit scopes
        val scopes = intent?.getStringExtra("scopes")
            ?.split(",")

        // A missing extra makes require throw IllegalArgumentException from onCreate. After it,
        // scopes is known to be non-null.
        require(!scopes.isNullOrEmpty()){"No scopes provided in the intent extras; use VrtExtendScopeActivity.extendScopeIntent(context, listOf(\"scope_name\")"}

        lifecycleScope.launch {
            // This runs in lifecycleScope, so it is cancelled if the activity is destroyed before
            // the call returns.
            val result = LoginClient.extendScope(scopes)

            when(result){
                is Result.GeneralFailure -> handleScopeExtendFailure(result, scopes)
                else -> returnResult(result)
            }
        }
    }

    private fun returnResult(result: Result){
        // The caller reads the outcome under the key "result". Failures passed here are also
        // reported with RESULT_OK.
        setResult(RESULT_OK, Intent().putExtra("result", result))
        finish()
    }
    private fun handleScopeExtendFailure(
        result: Result.GeneralFailure,
        scopes: List<String>
    ){
        // The child activities answer through onActivityResult. Request codes 1 and 2 are not told
        // apart there.
        when(result.exception){
            is LoginRequiredException -> {
                // user must interact with the UI to validate the scope extension
                startActivityForResult(VrtLoginActivity.createIntent(this, scopes), 1)
            }
            is InteractionRequiredException -> {
                // log in again and finish the login with the combined scopes
                lifecycleScope.launch {
                    // If this fetch does not complete, the original scope failure is returned, not
                    // this login result.
                    val login = LoginClient.getUserAndTokens()
                    when (login) {
                        is Result.LoginComplete -> { startActivityForResult(Intent(this@VrtExtendScopeActivity, VrtFinishLogin::class.java)
                            .putExtra("mode_extend_scope",true)
                            .putExtra("id_token", login.tokens.idToken)
                            .putExtra("scopes",(login.tokens.scopes() + scopes).distinct().joinToString(",")),
                            2)
                        }
                        else -> returnResult(result)
                    }
                }
            }
            else -> {
                returnResult(result)
            }
        }
    }
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A child's RESULT_FIRST_USER finishes with no result set; any other code forwards the
        // child's result code and data, whichever request it answered.
        if(resultCode == RESULT_FIRST_USER){
            finish()
            return
        }
        setResult(resultCode, data)
        finish()
    }
}
