/*
 * Declares the Retrofit calls for listing, reading, saving and deleting resume points. Each call
 * takes the Authorization header value as an argument. The paths start with "/", so Retrofit
 * resolves them against the host root of the base URL. Responses are wrapped in Response, which
 * leaves HTTP error statuses for the caller to check.
 */
package be.zaltator.player.lib.tracking.progress.api

import app.progress.ResumePoint
import app.progress.ResumePointInput
import app.progress.ResumePoints

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ResumeService {

    /**
     * Only this call sends an accept header. Retrofit omits the max and from query parameters when
     * they are null.
     */
    @Headers("accept: application/json")
    @GET("/resumePoints")
    suspend fun getResumePoints(
        @Header("Authorization") authorization: String,
        @Query("max") max: Int?,
        @Query("from") from: String?
    ): Response<ResumePoints>

    @GET("/resumePoints/{mediaid}")
    suspend fun getResumePoint(
        @Header("Authorization") authorization: String,
        @Path("mediaid") mediaId: String
    ): Response<ResumePoint>

    @POST("/resumePoints/{mediaid}")
    suspend fun saveResumePoint(
        @Header("Authorization") authorization: String,
        @Path("mediaid") mediaId: String,
        @Body resumePoint: ResumePointInput
    ): Response<ResumePoint>

    @DELETE("/resumePoints/{mediaid}")
    suspend fun removeResumePoint(
        @Header("Authorization") authorization: String,
        @Path("mediaid") mediaId: String
    ): Response<ResumePoint>
}
