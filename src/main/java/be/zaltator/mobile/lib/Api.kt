package be.zaltator.mobile.lib

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.http.ServerRedirect
import be.zaltator.mobile.lib.data.MediaInfo
import be.zaltator.mobile.lib.data.MediaServiceException
import be.zaltator.mobile.lib.data.Token
import be.zaltator.mobile.lib.data.VideoIdentityToken
import be.zaltator.mobile.lib.model.Env
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import media.errors.FailedCallLoggerHolder
import http.HttpUtils
import java.io.IOException
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

/**
 * Api class:
 *   - Fetch an authentication token
 *   - Fetch Media info
 */
class Api(
    context: Context,
    private val env: Env,
    logBody: Boolean
) {
    /**
     * Reused only for the same media reference, when the env and video token match the shared
     * cached ones. The client is not checked.
     */
    var lastMediaInfo: MediaInfo? = null
    private var lastMediaReference: String? = null

    init {
        // The logging interceptor is shared, so every new Api instance sets its level
        loggingInterceptor.level = if (logBody) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
    }

    /**
     * OkHttp runs the logging interceptor as an application interceptor, before network
     * interceptors. Logged requests therefore lack the User-Agent header added below.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor(loggingInterceptor)
        .addInterceptor(ServerRedirect)
        .addNetworkInterceptor(UserAgentInterceptor(context))
        .eventListener(FailedCallLoggerHolder.logger)
        .build()

    private val retrofit = Retrofit.Builder()
        .baseUrl(env.mediaServices)
        .client(client)
        .addConverterFactory(jsonConverter)
        .build()

    private val tokenService: TokenService by lazy {
        retrofit.create(TokenService::class.java)
    }

    private val mediaService: MediaService by lazy {
        retrofit.create(MediaService::class.java)
    }

    data class MediaErrorAction(
        val actionTitle: String,
        val actionType: ActionType
    ) : Parcelable {
        companion object {
            @JvmField val CREATOR: Parcelable.Creator<MediaErrorAction> = MediaErrorActionCreator()
        }
        /**
         * Write order (title, then enum name) must match createFromParcel.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(actionTitle)
            out.writeString(actionType.name)
        }
        override fun describeContents() = 0
        class MediaErrorActionCreator : Parcelable.Creator<MediaErrorAction> {
            /**
             * Throws if a string is null or the name matches no ActionType constant.
             */
            override fun createFromParcel(parcel: Parcel) =
                MediaErrorAction(parcel.readString()!!, ActionType.valueOf(parcel.readString()!!))
            override fun newArray(size: Int): Array<MediaErrorAction?> = arrayOfNulls(size)
        }
    }

    data class MediaServiceError(
        val title: String,
        val message: String,
        val action: MediaErrorAction?
    ) : Parcelable {
        companion object {
            @JvmField val CREATOR: Parcelable.Creator<MediaServiceError> = MediaServiceErrorCreator()
        }
        /**
         * Same field order as the creator reads: title, message, flag, action.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(title)
            out.writeString(message)
            // A 0 or 1 flag precedes the action so the reader knows whether action fields follow.
            if (action == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                action.writeToParcel(out, flags)
            }
        }

        override fun describeContents() = 0
        class MediaServiceErrorCreator : Parcelable.Creator<MediaServiceError> {
            /**
             * Reads in the exact order writeToParcel writes; any change must be made on both
             * sides.
             */
            override fun createFromParcel(parcel: Parcel) =
                MediaServiceError(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null
                    else MediaErrorAction.CREATOR.createFromParcel(parcel)
                )
            override fun newArray(size: Int): Array<MediaServiceError?> = arrayOfNulls(size)
        }
    }

    enum class ContentAvailability {
        /**
         * The reason for being unavailable is either not known, or not listed here.
         */
        UNKNOWN,

        /**
         * The video cannot be streamed outside of Belgium.
         */
        CONTENT_AVAILABLE_ONLY_IN_BE,

        /**
         * The video cannot be streamed outside of Belgium. As a user is behind a proxy,
         * it cannot be determined if the user is in .be or outside.
         */
        CONTENT_UNAVAILABLE_VIA_PROXY,

        /**
         * This video cannot be streamed because it is not available online at this time.
         */
        CONTENT_CURRENTLY_UNAVAILABLE,

        /**
         * This video can only be viewed by users above a minimum age.
         */
        CONTENT_IS_AGE_RESTRICTED,

        /**
         * The video can only be streamed by Belgian residents.
         */
        CONTENT_AVAILABLE_ONLY_FOR_BE_RESIDENTS,

        /**
         * The video can only be streamed by Belgian residents and expats.
         */
        CONTENT_AVAILABLE_ONLY_FOR_BE_RESIDENTS_AND_EXPATS,

        /**
         * The video can only be streamed by an authenticated user.
         */
        CONTENT_REQUIRES_AUTHENTICATION,
    }

    enum class ActionType {
        PROFILE_VERIFICATION_REQUIRED,
        LOGIN_REQUIRED
    }

    /**
     * Ask a token and fetch the media info with that token.
     */
    internal suspend fun fetchMediaInfo(mediaReference: String, videoToken: String?, client: String?): MediaInfo {
        val cachedMediaInfo = lastMediaInfo
        // A fresh token is not required to return the cached info. Only media reference, env and
        // video token are compared.
        return if (isCachedVideo(videoToken) && cachedMediaInfo != null && mediaReference == lastMediaReference) {
            cachedMediaInfo
        } else {
            // May return the shared cached token without a network call.
            val token = fetchToken(videoToken)

            // Cached only on success, because unwrapResponse throws for every other outcome.
            return unwrapResponse(mediaService.getMediaInfo(mediaReference, token.vrtPlayerToken, client)).also {
                lastMediaInfo = it
                lastMediaReference = mediaReference
            }
        }
    }

    /**
     * Returns the body if present. Otherwise it throws the decoded error body as
     * MediaServiceException, or IOException when there is no response or no error body. Error
     * bodies that are not valid JSON for that type make decoding throw.
     */
    private fun <T> unwrapResponse(response: retrofit2.Response<T>?): T {
        val body = response?.body()
        return when {
            body != null -> body
            response != null -> {
                val errorBody = response.errorBody()?.string()
                if (errorBody != null) {
                    throw json.decodeFromString<MediaServiceException>(errorBody).let {
                        // True when the last successful token fetch used a non-null video id,
                        // whichever video that was.
                        it.copy(isAuthenticated = cachedVideoId != null)
                    }
                } else {
                    throw IOException()
                }
            }
            else -> throw IOException()
        }
    }

    /**
     * Throws IllegalArgumentException for a null response or body; error bodies are never parsed
     * here.
     */
    private fun <T> requireBody(response: retrofit2.Response<T>?): T {
        return requireNotNull(response?.body())
    }

    /**
     * Before any token fetch cachedEnv is null, so this is false. A null videoId matches a null
     * cachedVideoId.
     */
    private fun isCachedVideo(videoId: String?): Boolean {
        return env == cachedEnv && videoId == cachedVideoId
    }

    private suspend fun fetchToken(videoId: String?): Token {
        val cachedToken = cachedToken
        // The token is reused only for the same env and video id while isFresh() holds.
        return if (isCachedVideo(videoId) && cachedToken != null && cachedToken.isFresh()) {
            cachedToken
        } else {
            val tokenResponse = tokenService.token(VideoIdentityToken(videoId))
            // The cache key and token change together and only on success. A failed call leaves
            // the previous entry intact.
            requireBody(tokenResponse).also {
                Api.cachedToken = it
                cachedEnv = env
                cachedVideoId = videoId
            }
        }
    }

    /**
     * As a network interceptor it runs on every network attempt, including redirects. header
     * replaces the default agent that OkHttp has set by then.
     */
    class UserAgentInterceptor(private val context: Context) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()
            val newRequest = original
                .newBuilder()
                .header("User-Agent", HttpUtils.getDefaultUserAgent(context))
                .build()
            return chain.proceed(newRequest)
        }
    }

    @OptIn(ExperimentalSerializationApi::class)
    companion object {
        /**
         * The token is shared across Api instances and fetched again for another video
         * or environment.
         */
        private var cachedToken: Token? = null
        /**
         * cachedEnv and cachedVideoId identify which request cachedToken belongs to.
         */
        private var cachedEnv: Env? = null
        private var cachedVideoId: String? = null
        private val JSON_MEDIA_TYPE: MediaType = "application/json".toMediaType()
        private val json = Json {
            // ignoreUnknownKeys lets responses gain fields without breaking decoding.
            // encodeDefaults still sends default-valued request properties.
            ignoreUnknownKeys = true
            encodeDefaults = true
        }
        private val jsonConverter = json.asConverterFactory(JSON_MEDIA_TYPE)
        /**
         * A single instance shared by all Api clients; the log level from the latest constructor
         * applies to all of them.
         */
        private val loggingInterceptor = HttpLoggingInterceptor()
    }
}
