package be.zaltator.login.core.model

/**
 * Structure containing more detailed information of a Gigya error.
 *
 * @property errorCode         The Gigya error code.
 * @property errorMessage      The error message from the Gigya API.
 * @property validationErrors  Field validation errors.
 */
data class GigyaErrorDetails(
    val errorCode: Int,
    val errorMessage: String?,
    val validationErrors: List<GigyaValidationError>?
)
