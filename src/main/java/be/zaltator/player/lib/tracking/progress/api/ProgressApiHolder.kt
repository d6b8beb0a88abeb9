package be.zaltator.player.lib.tracking.progress.api

import app.http.ServerRedirect
import app.progress.ResumePointInput
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.create

/**
 * Holds the resume points service, called with the Authorization value that [authorization] gives
 * (the signed-in user's token). The service's address is not in the code: requests go to the
 * server that the server.redirect setting names.
 */
class ProgressApiHolder(private val authorization: suspend () -> String) {
    val remoteApi = RemoteApi()

    inner class RemoteApi {
        private val service: ResumeService = Retrofit.Builder()
            .baseUrl("https://resumepoints.invalid/")
            .client(OkHttpClient.Builder().addInterceptor(ServerRedirect).build())
            .addConverterFactory(Json { ignoreUnknownKeys = true }.asConverterFactory("application/json".toMediaType()))
            .build()
            .create()

        /** A page of resume points; null asks for the first. */
        suspend fun getResumePoints(from: String?) = service.getResumePoints(authorization(), null, from)

        suspend fun getResumePoint(mediaId: String) = service.getResumePoint(authorization(), mediaId)

        suspend fun updateResumePoint(mediaId: String, resumePoint: ResumePointInput) =
            service.saveResumePoint(authorization(), mediaId, resumePoint)

        suspend fun removeResumePoint(mediaId: String) = service.removeResumePoint(authorization(), mediaId)
    }
}
