/*
 * Error decoded from a media service payload that keeps the raw code and maps it, with
 * authentication and Belgian flags, to an Api.MediaServiceError.
 */
package be.zaltator.mobile.lib.data

import be.zaltator.mobile.lib.Api
import media.errors.MediaErrorMapping.errorMapper
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class MediaServiceException(
    override val message: String? = null,
    @SerialName("code") val rawCode: String?
) : Exception(message) {

    var isAuthenticated: Boolean = false
        private set

    private var isBelgian: Boolean = true

    /**
     * The flags live outside the constructor, so this copy rebuilds from message and rawCode, then
     * sets both flags.
     */
    fun copy(
        isAuthenticated: Boolean = this.isAuthenticated,
        isBelgian: Boolean = this.isBelgian
    ): MediaServiceException =
        MediaServiceException(message, rawCode).also {
            it.isBelgian = isBelgian
            it.isAuthenticated = isAuthenticated
        }

    /**
     * Exact enum-name match; null or unmatched rawCode, such as a lowercase name, gives UNKNOWN.
     */
    val code: Api.ContentAvailability
        get() = Api.ContentAvailability.values()
            .firstOrNull { it.name == rawCode }
            ?: Api.ContentAvailability.UNKNOWN

    fun getMediaServiceError(): Api.MediaServiceError = errorMapper(code, isAuthenticated, isBelgian)
}
