/*
 * Declares the GET nowonair call, which sends the channel code as a query parameter and wraps the
 * reply in Response.
 */
package be.zaltator.mobile.lib

import be.zaltator.mobile.lib.data.NowOnAirResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

internal interface NowOnAirService {
    @GET("nowonair")
    suspend fun nowOnAir(
        @Query("channelCode") channelCode: Int
    ): Response<NowOnAirResponse?>
}
