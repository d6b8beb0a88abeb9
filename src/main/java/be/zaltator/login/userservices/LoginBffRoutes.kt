/*
 * Retrofit interface for the login BFF's token calls; paths resolve against the BFF base URL, and
 * both calls decode into VrtLoginResult.
 */
package be.zaltator.login.userservices

import be.zaltator.login.userservices.model.VrtLoginResult
import com.google.gson.annotations.SerializedName
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

internal interface LoginBffRoutes {
    /**
     * Gson writes this as {"refresh_token": ...}; the annotation fixes the key whatever the naming
     * policy.
     */
    data class TokenRefreshRequest(@SerializedName("refresh_token") private val refreshToken: String)

    @GET("sso/autologin")
    @Headers("Accept: application/json")
    suspend fun autoLogin(
        @Query("native") isNative: Boolean,
        @Query("id_token_hint") idTokenHint: String,
        @Query("scope") scope: String
    ): VrtLoginResult

    @POST("sso/refresh")
    suspend fun refresh(@Body body: TokenRefreshRequest): VrtLoginResult
}
