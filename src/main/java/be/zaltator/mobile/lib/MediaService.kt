package be.zaltator.mobile.lib

import be.zaltator.mobile.lib.data.MediaInfo
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths resolve against env.mediaServices. Returning Response means HTTP errors are not thrown and
 * reach unwrapResponse instead.
 */
internal interface MediaService {
    /**
     * Get the media info
     *
     * @param mediaReference the media entity id
     * @param vrtPlayerToken the retrieved token
     * @return video info
     */
    @GET("videos/{mediaReference}")
    suspend fun getMediaInfo(
        @Path("mediaReference") mediaReference: String,
        @Query("vrtPlayerToken") vrtPlayerToken: String,
        @Query("client") client: String?
    ): Response<MediaInfo>
}
