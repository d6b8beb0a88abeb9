/*
 * Persists one login result as JSON together with the wall-clock time it was saved, and reads both
 * back as a StoredLogin. Reads and writes go through SafePreferences, which decides whether the
 * encrypted or the plain store is used.
 */
package app.login.storage

import android.content.Context

import be.zaltator.login.core.model.Result

import com.google.gson.Gson

internal class LoginStorage(
    context: Context,
    errorLogger: (exception: Exception) -> Unit
) {
    private val storage = SafePreferences(context, errorLogger)

    private val gson = Gson()

    fun load(): StoredLogin {
        val loginComplete: Result.LoginComplete? =
            gson.fromJson(storage.getString(LOGIN_COMPLETE, null), Result.LoginComplete::class.java)
        // A missing timestamp reads as TIMESTAMP_INVALID, which makes isExpired null.
        val timeMillis: Long = storage.getLong(KEY_TIMESTAMP, TIMESTAMP_INVALID)
        return StoredLogin(
            loginComplete,
            timeMillis
        )
    }

    fun save(loginComplete: Result.LoginComplete?) {
        // A null login serializes to the text null, which load turns back into a null login.
        val json = gson.toJson(loginComplete)
        storage.editor().putString(LOGIN_COMPLETE, json)
            .putLong(KEY_TIMESTAMP, System.currentTimeMillis())
            .apply()
    }

    fun clear() {
        storage.editor()
            .remove(LOGIN_COMPLETE)
            .remove(KEY_TIMESTAMP)
            .apply()
    }

    data class StoredLogin(
        val loginComplete: Result.LoginComplete?,
        val timeMillis: Long
    ) {

        /**
         * Null when there is no login or no timestamp, which is distinct from false.
         */
        val isExpired: Boolean?
            get() = when {
                loginComplete != null && timeMillis != TIMESTAMP_INVALID -> {
                    // expiresIn is read as seconds: saved at 1,000,000 ms with expiresIn 3600
                    // gives expiry at 4,600,000 ms.
                    val timeOfExpiryInMillis = timeMillis + (loginComplete.tokens.expiresIn * 1000L)
                    val timeNowInMillis = System.currentTimeMillis()
                    timeNowInMillis > timeOfExpiryInMillis
                }
                else -> null
            }
    }

    companion object {
        private const val LOGIN_COMPLETE = "loginComplete"
        private const val KEY_TIMESTAMP = "timestampInMillis"
        private const val TIMESTAMP_INVALID = -1L
    }
}
