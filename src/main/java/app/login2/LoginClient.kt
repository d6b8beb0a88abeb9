package app.login2

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.util.Log
import app.login.storage.LoginStorage
import app.login.tracking.LoginTracker
import be.zaltator.login.core.model.GigyaTokens
import be.zaltator.login.core.model.LoginRequiredException
import be.zaltator.login.core.model.MissingTokensException
import be.zaltator.login.core.model.Result
import be.zaltator.login.userservices.UserServicesClient
import be.zaltator.login.userservices.model.Config
import be.zaltator.login.userservices.model.Env
import be.zaltator.login.userservices.model.SocialProvider
import com.facebook.FacebookSdk
import com.gigya.android.sdk.Gigya
import com.gigya.android.sdk.GigyaCallback
import com.gigya.android.sdk.GigyaLogger
import com.gigya.android.sdk.GigyaLoginCallback
import com.gigya.android.sdk.account.models.GigyaAccount
import com.gigya.android.sdk.api.GigyaApiResponse
import com.gigya.android.sdk.interruption.link.ILinkAccountsResolver
import com.gigya.android.sdk.interruption.link.LinkAccountsResolver
import com.gigya.android.sdk.network.GigyaError
import java.io.File
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import retrofit2.HttpException

/**
 * Suppressed because this object keeps the Application context passed to init for the life of the
 * process.
 */
@SuppressLint("StaticFieldLeak")
object LoginClient {
    private lateinit var client: String
    private lateinit var apiDomain: String
    private lateinit var loginBff: String
    private lateinit var env: Env
    private lateinit var context: Context
    private var config: Config? = null
    private var debugMode: Boolean = false
    lateinit var analyticsContext: Map<String, String>
    private lateinit var cacheDir: File
    private lateinit var diagnosticsCallback: (Exception) -> Unit

    /**
     * The client is built on first use with the values init stored at that moment. Calling init
     * again later does not rebuild it, and using it before init throws
     * UninitializedPropertyAccessException from the lateinit fields.
     */
    private val services by lazy { UserServicesClient(env, loginBff, client, cacheDir, debugMode) }

    /**
     * Built once on first use, with the context and callback that were set when it was first
     * accessed.
     */
    private val storage by lazy { LoginStorage(context, diagnosticsCallback) }

    fun init(
        app: Application,
        client: String,
        loginBff: String,
        apiDomain: String = "eu1.gigya.com",
        env: Env = Env.Production,
        analyticsContext: Map<String, String> = emptyMap(),
        debugMode: Boolean = false,
        diagnosticsCallback: (Exception) -> Unit = { _ -> }
    ) {
        // ensureInitialized checks whether this field is set to tell whether init has run.
        context = app
        Gigya.setApplication(app)
        GigyaLogger.setDebugMode(debugMode)
        this.apiDomain = apiDomain
        this.loginBff = loginBff
        this.env = env
        this.client = client
        this.analyticsContext = analyticsContext
        this.debugMode = debugMode
        this.diagnosticsCallback = diagnosticsCallback
        this.cacheDir = app.cacheDir
    }

    suspend fun isEmailAvailable(email: String): Boolean {
        return ensureInitOrNull {
            suspendCancellableCoroutine<Boolean> { continuation ->
                val gigya = Gigya.getInstance(GigyaAccount::class.java)
                gigya.isAvailableLoginId(email, object : GigyaCallback<Boolean>() {
                    override fun onSuccess(available: Boolean?) {
                        // A null answer from the SDK counts as available.
                        continuation.resume(available ?: true)
                    }

                    override fun onError(exception: GigyaError?) {
                        // Errors are treated as an available address.
                        continuation.resume(true)
                    }
                })
            }
        } ?: true // by default, if something goes wrong return true
    }

    suspend fun linkSiteToSocialAccount(
        email: String,
        password: String,
        gigyaRegToken: String
    ): Result = runForResult {
        suspendCancellableCoroutine<Result> { continuation ->
            Gigya.getInstance(GigyaAccount::class.java).login(
                mapOf("loginID" to email, "password" to password, "loginMode" to "link", "regToken" to gigyaRegToken),
                newLoginCallback(continuation)
            )
        }
    }

    suspend fun linkSocialToSocialAccount(
        provider: String,
        gigyaRegToken: String
    ): Result = runForResult {
        suspendCancellableCoroutine<Result> { continuation ->
            Gigya.getInstance(GigyaAccount::class.java).login(provider, mapOf("loginMode" to "link", "regToken" to gigyaRegToken), newLoginCallback(continuation))
        }
    }

    suspend fun loginWithCredentials(
        email: String,
        password: String
    ): Result = runForResult {
        // logout() returns before the Gigya logout callback fires, so the new login is not ordered
        // after it.
        logout() // for an existing gigya session first log out.
        suspendCancellableCoroutine<Result> { continuation ->
            Gigya.getInstance(GigyaAccount::class.java).login(email, password, newLoginCallback(continuation))
        }
    }

    suspend fun login(
        provider: String
    ): Result = runForResult {
        logout() // for an existing gigya session first log out.
        if (provider == "facebook") {
            FacebookSdk.setAutoInitEnabled(true)
            FacebookSdk.fullyInitialize()
        }
        suspendCancellableCoroutine<Result> { continuation ->
            Gigya.getInstance(GigyaAccount::class.java).login(provider, mutableMapOf<String, Any?>(), newLoginCallback(continuation))
        }
    }

    /**
     * Not wrapped by ensureInitialized, so init must already have run.
     */
    fun exchangeTokens(gigyaTokens: GigyaTokens, scopes: List<String>?): String {
        return services.buildLoginUrlWithUid(gigyaTokens.uid, gigyaTokens.uidSignature, gigyaTokens.signatureTimestamp, scopes)
    }

    /**
     * This will call the Gigya logout endpoint and clean the cached storage.
     * In all cases we will clear the local storage to make sure a new login is needed.
     */
    suspend fun logout() {
        ensureInitOrNull {
            // Loaded before clear() so the marketing id is still available to the logout tracking
            // callback after storage is wiped. Storage is cleared without waiting for the Gigya
            // logout result.
            val storedLogin = storage.load()
            storage.clear()
            val marketingId = storedLogin.loginComplete?.userInfo?.marketingId
            Gigya.getInstance(GigyaAccount::class.java).logout(object : GigyaCallback<GigyaApiResponse>() {
                override fun onError(exception: GigyaError?) {
                    LoginTracker.trackLogoutError(exception?.localizedMessage ?: "Gigya reported logout failure without message")
                }

                override fun onSuccess(obj: GigyaApiResponse?) {
                    LoginTracker.trackLogout(marketingId)
                }
            })
        }
    }

    fun notifyLoginResult(loginResult: Result) {
        // Any result other than LoginComplete is passed to save as null.
        storage.save(loginResult as? Result.LoginComplete)
    }

    /**
     * Builds the profile page URL after refreshing the tokens, with the id token when the refresh completed the login.
     */
    suspend fun profilePageUrl(): String {
        val result = refreshTokens()
        // When the refresh does not complete the login, idToken is null and the URL is built
        // without it.
        val idToken = (result as? Result.LoginComplete)?.tokens?.idToken
        return services.buildProfileUrl(env, idToken)
    }

    suspend fun providers(androidOnly: Boolean = true): List<SocialProvider>? {
        return ensureInitOrNull {
            try {
                // Returns null when the config has no providers. With androidOnly false, every
                // provider is returned.
                val providers = it.fetchConfig().socialProviders
                providers?.filter { provider ->
                    !androidOnly || provider.enableAndroid
                }
            } catch (e: HttpException) {
                null
            }
        }
    }

    /**
     * Refreshes the tokens with the stored refresh token. A completed login, or a failure that caused a logout,
     * is stored. Without a refresh token a LoginRequiredException failure is returned; other errors are
     * returned as Result.GeneralFailure.
     */
    suspend fun refreshTokens(): Result = withContext(Dispatchers.IO) {
        // Without a stored refresh token, this returns LoginRequiredException without any network
        // call.
        val refreshToken = storage.load().loginComplete?.tokens?.refreshToken
            ?: return@withContext Result.GeneralFailure(LoginRequiredException())
        try {
            Result.LoginComplete(services.refreshToken(refreshToken)).also {
                if (it is Result.LoginComplete || (it is Result.GeneralFailure && it.causedLogout)) {
                    notifyLoginResult(it)
                }
            }
        } catch (e: Exception) {
            Result.GeneralFailure(e)
        }
    }

    suspend fun register(
        email: String,
        password: String
    ): Result = runForResult {
        logout() // for an existing gigya session first log out.
        suspendCancellableCoroutine<Result> { continuation ->
            Gigya.getInstance(GigyaAccount::class.java).register(email, password, newLoginCallback(continuation))
        }
    }

    suspend fun rulesConfig(): Config? {
        return ensureInitOrNull {
            try {
                it.fetchConfig()
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Builds the URL for the user to delete his/her account after refreshing the tokens.
     * Without a login session the URL is built without an id token.
     */
    suspend fun accountRemovalPageUrl(): String {
        val result = refreshTokens()
        // Same as profilePageUrl: a failed refresh gives a null id token.
        val idToken = (result as? Result.LoginComplete)?.tokens?.idToken
        return services.buildDeleteProfileUrl(env, idToken)
    }

    /**
     * Makes sure the SDK is initialized before running onSuccess. The first time the config is fetched and
     * the Gigya SDK is initialized with it. Failures are passed to onFailure.
     */
    private suspend fun <T> ensureInitialized(
        onSuccess: suspend (UserServicesClient) -> T,
        onFailure: suspend (Exception) -> T
    ): T {
        if (!::context.isInitialized) {
            Log.e("VrtLogin", "Call through init() before using VrtLogin")
            return onFailure(IllegalStateException("Call through init() before using VrtLogin"))
        }

        // A non-null config means the Gigya SDK was already initialized, so the fetch and init are
        // skipped.
        if (config != null) {
            return try {
                onSuccess(services)
            } catch (e: Exception) {
                onFailure(e)
            }
        }

        return try {
            // The config fetch runs on the IO dispatcher. Gigya init then runs back on the
            // caller's context.
            val config = withContext(Dispatchers.IO) { services.fetchConfig() }
            // Only after getting the config can we initialize the Gigya SDK
            val gigya = Gigya.getInstance(GigyaAccount::class.java)
            gigya.init(config.gigyaApiKey, apiDomain)
            // Stored only after gigya.init returns, so a failed fetch or init is tried again on
            // the next call.
            this.config = config
            onSuccess(services)
        } catch (e: Exception) {
            onFailure(e)
        }
    }

    /**
     * GeneralFailure is cast to T. All callers here use T = Result, so the cast holds for them.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun <T : Result> runForResult(block: suspend (UserServicesClient) -> T): T = ensureInitialized(block) { e ->
        Result.GeneralFailure(e) as T
    }

    /**
     * Every failure, including a missing init, becomes null, and each caller picks its own
     * default.
     */
    private suspend fun <T> ensureInitOrNull(block: suspend (UserServicesClient) -> T): T? = ensureInitialized(block) { null }

    private fun newLoginCallback(continuation: CancellableContinuation<Result>): GigyaLoginCallback<GigyaAccount> {
        return object : GigyaLoginCallback<GigyaAccount>() {

            override fun onError(error: GigyaError) {
                // Falls back to the error code when the SDK gives no message.
                LoginTracker.trackLoginError(error.localizedMessage ?: "Gigya error ${error.errorCode}")
                // Resuming a continuation that was already resumed or cancelled throws
                // IllegalStateException, so each callback checks isActive first.
                if (continuation.isActive)
                    continuation.resume(Result.GigyaFailure(error))
            }

            override fun onSuccess(account: GigyaAccount?) {
                if (continuation.isActive)
                    continuation.resume(Result.GigyaLoginSuccess(account))
            }

            override fun onOperationCanceled() {
                if (continuation.isActive) {
                    continuation.resume(Result.UserCanceled())
                }
            }

            override fun onConflictingAccounts(response: GigyaApiResponse, resolver: ILinkAccountsResolver) {
                // Assumes the SDK passes a LinkAccountsResolver, because regToken is read from it.
                val gigyaAccountLinking = resolver as LinkAccountsResolver
                val email = resolver.conflictingAccounts.loginID
                // first() throws NoSuchElementException if the conflicting account lists no login
                // providers.
                val originalProvider = resolver.conflictingAccounts.loginProviders.first()
                if (continuation.isActive) {
                    continuation.resume(Result.GigyaAccountsConflict(email, originalProvider, gigyaAccountLinking.regToken))
                }
            }
        }
    }

    /**
     * Like exchangeTokens, this requires init to have run.
     */
    fun buildAuthUrl(idTokenHint: String, scopes: List<String>): String {
        return services.buildLoginUrl(idTokenHint, scopes)
    }

    suspend fun extendScope(additionalScopes: List<String>): Result = withContext(Dispatchers.IO) {
        val refresh = refreshTokens()
        // Failed or non-complete refresh results are returned unchanged, and no scope change is
        // attempted.
        if (refresh !is Result.LoginComplete) return@withContext refresh
        val idToken = refresh.tokens.idToken

        return@withContext try {
            // distinct() keeps the first occurrence in order. For example, [openid, profile] +
            // [profile, email] gives [openid, profile, email].
            val newScopes = (refresh.tokens.scopes() + additionalScopes).distinct()
            val loginResult = Result.LoginComplete(services.autoLogin(idToken, newScopes))
            if (loginResult is Result.LoginComplete) {
                notifyLoginResult(loginResult)
            }
            loginResult
        } catch (e: Exception) {
            Result.GeneralFailure(e)
        }
    }

    suspend fun forgotPassword(email: String): Result = runForResult {
        // Not cancellable: the caller stays suspended until Gigya calls back.
        suspendCoroutine<Result> { continuation ->
            Gigya.getInstance(GigyaAccount::class.java).forgotPassword(email, object : GigyaCallback<GigyaApiResponse>() {
                override fun onError(error: GigyaError) {
                    continuation.resume(Result.GigyaFailure(error))
                }

                override fun onSuccess(response: GigyaApiResponse?) {
                    continuation.resume(Result.GeneralSuccess())
                }
            })
        }
    }

    /**
     * Returns the stored login. Note that the tokens can be expired: when refreshIfExpired is set and the
     * stored tokens are not known to be valid, the tokens are refreshed first.
     */
    suspend fun getUserAndTokens(refreshIfExpired: Boolean = true): Result = withContext(Dispatchers.IO) {
        val storedLogin = storage.load()
        val loginComplete = storedLogin.loginComplete ?: return@withContext Result.GeneralFailure(MissingTokensException())
        // Only a definite false from isExpired() skips the refresh. Any other value refreshes when
        // refreshIfExpired is set.
        if (!refreshIfExpired || storedLogin.isExpired == false) {
            loginComplete
        } else {
            refreshTokens()
        }
    }

}
