package be.zaltator.mobile.lib

import be.zaltator.mobile.lib.data.Token
import be.zaltator.mobile.lib.data.VideoIdentityToken
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

internal interface TokenService {
    /**
     * Get token for a call to the media info
     *
     * @return token for the media info
     */
    @POST("tokens")
    suspend fun token(@Body token: VideoIdentityToken): Response<Token>
}
