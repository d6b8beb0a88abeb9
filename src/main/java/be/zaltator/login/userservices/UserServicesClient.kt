/*
 * Puts two HTTP backends, user services and the login BFF, behind one client. Both Retrofit
 * instances share a single OkHttp client, and with it its disk cache, cookie store and
 * interceptors. Both also use one Gson set to snake_case field names. The suspend methods call the
 * Retrofit routes directly and let their exceptions propagate, while the build*Url methods only
 * assemble URL strings.
 */
package be.zaltator.login.userservices

import app.http.ServerRedirect
import be.zaltator.login.userservices.model.Config
import be.zaltator.login.userservices.model.Env
import be.zaltator.login.userservices.model.VrtLoginResult
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import java.io.File
import java.net.CookieManager
import okhttp3.Cache
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class UserServicesClient(
	env: Env,
	loginBff: String,
	private val clientId: String,
	cacheDir: File,
	debug: Boolean
) {
	/**
	 * Backs the shared client's cookie jar; being internal, code in this module sees the same
	 * cookies both backends send and receive.
	 */
	internal val cookieManager = CookieManager()

	private val okHttpClient: OkHttpClient = OkHttpClient.Builder().apply {
		// Disk cache capped at 50 MiB: 50 × 1024 × 1024 = 52,428,800 bytes.
		cache(Cache(cacheDir, 50L * 1024L * 1024L))
		cookieJar(JavaNetCookieJar(cookieManager))
		addInterceptor(ServerRedirect)
		if (debug) {
			addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY })
		}
	}.build()

	private val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

	private val userServicesRetrofit = Retrofit.Builder()
		.baseUrl(env.loginServices)
		.client(okHttpClient)
		.addConverterFactory(GsonConverterFactory.create(gson))
		.build()
	val userServicesRoutes = userServicesRetrofit.create(UserServicesRoutes::class.java)

	/**
	 * toHttpUrl throws IllegalArgumentException during construction if loginBff is not an http or
	 * https URL; Retrofit also rejects a base URL whose path does not end in a slash.
	 */
	private val loginBffUrl = loginBff.toHttpUrl()
	private val loginBffRetrofit = Retrofit.Builder()
		.baseUrl(loginBffUrl)
		.client(okHttpClient)
		.addConverterFactory(GsonConverterFactory.create(gson))
		.build()
	private val loginBffRoutes = loginBffRetrofit.create(LoginBffRoutes::class.java)

	/**
	 * Uses the env passed in, not the constructor's. A null idTokenHint adds the parameter name
	 * with no value.
	 */
	fun buildDeleteProfileUrl(env: Env, idTokenHint: String?): String =
		env.profilePage.toHttpUrl()
			.newBuilder()
			.addPathSegments("profiel-verwijderen")
			.addQueryParameter("id_token_hint", idTokenHint)
			.build()
			.toString()

	/**
	 * Scopes go out as one comma-joined value, e.g. ["openid", "profile"] becomes
	 * "openid,profile".
	 */
	suspend fun autoLogin(idTokenHint: String, scopes: List<String>): VrtLoginResult {
		return loginBffRoutes.autoLogin(
			isNative = true,
			idTokenHint = idTokenHint,
			scope = scopes.joinToString(",")
		)
	}

	suspend fun fetchConfig(): Config = userServicesRoutes.config(clientId)

	fun buildProfileUrl(env: Env, idTokenHint: String?): String =
		env.profilePage.toHttpUrl()
			.newBuilder()
			.addQueryParameter("id_token_hint", idTokenHint)
			.build()
			.toString()

	suspend fun refreshToken(refreshToken: String): VrtLoginResult =
		loginBffRoutes.refresh(LoginBffRoutes.TokenRefreshRequest(refreshToken))

	fun buildLoginUrl(
		idTokenHint: String,
		scopes: List<String>
	): String {
		return loginBffUrl
			.newBuilder()
			.addPathSegments("sso/login")
			.addQueryParameter("native", "true")
			.addQueryParameter("prompt", "consent")
			.addQueryParameter("id_token_hint", idTokenHint)
			.addQueryParameter("scope", scopes.joinToString(","))
			.build()
			.toString()
	}

    /**
     * Null scopes become an empty list, giving an empty scope parameter; the timestamp is written
     * in decimal.
     */
    fun buildLoginUrlWithUid(
        uid: String,
        uidSignature: String,
        signatureTimestamp: Long,
        scopes: List<String>?,
    ): String =
        loginBffUrl
            .newBuilder()
            .addPathSegments("sso/login")
            .addQueryParameter("UID", uid)
            .addQueryParameter("UIDSignature", uidSignature)
            .addQueryParameter("signatureTimestamp", signatureTimestamp.toString())
            .addQueryParameter("scope", (scopes ?: emptyList()).joinToString(","))
            .build()
            .toString()
}
