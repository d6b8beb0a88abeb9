/*
 * Exception type handed to the error logger when encrypted login storage cannot be opened.
 */
package app.login.storage

internal class StorageException(
    message: String,
    cause: Throwable? = null
) : Exception(message, cause)
