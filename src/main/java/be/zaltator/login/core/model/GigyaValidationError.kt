package be.zaltator.login.core.model

/**
 * Structure containing detailed information about parameters that contain errors
 *
 * @property errorCode       Integer error code.
 * @property message         A short description of the error.
 * @property fieldName       The name of the parameter that has a problem.
 */
data class GigyaValidationError(
    val errorCode: Int,
    val message: String?,
    val fieldName: String?
)
