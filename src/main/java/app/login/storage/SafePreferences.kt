/*
 * Routes key-value reads and writes either to an encrypted preferences file or, when that cannot
 * be opened, to a plain private preferences file. A third plain file holds one flag recording
 * which store was chosen, so the choice survives restarts, while two in-memory fields cache it for
 * this instance. Reads ask for a store without committing to the fallback, and editor() asks with
 * write intent. That write intent is what persists a failure seen before any choice was recorded.
 * Failures reach the supplied logger rather than being thrown.
 */
package app.login.storage

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

internal class SafePreferences(
    private val context: Context,
    private val errorLogger: (Exception) -> Unit
) {

    private val settingsPrefs: SharedPreferences by lazy {
        context.getSharedPreferences("vrt_login_tokens_settings", Context.MODE_PRIVATE)
    }
    private val fallbackPrefs: SharedPreferences by lazy {
        context.getSharedPreferences("vrt_login_tokens_fallback", Context.MODE_PRIVATE)
    }
    /**
     * Set only together with usingFallback = false, which the false branch relies on for its
     * non-null assertion.
     */
    private var activePrefs: SharedPreferences? = null

    /**
     * Stays null until a store is settled for this instance; after that, each call short-circuits
     * on true or false.
     */
    private var usingFallback: Boolean? = null

    // Uses encrypted storage when it can be opened; once it fails, the unencrypted
    // fallback is chosen and that choice is remembered in the settings prefs.
    @Synchronized
    private fun safePrefs(attemptWrite: Boolean): SharedPreferences = when (usingFallback) {
        true -> {
            fallbackPrefs
        }
        false -> {
            activePrefs!!
        }
        null -> {
            when {
                settingsPrefs.contains(KEY_USE_UNENCRYPTED_FALLBACK).not() -> {
                    val encrypted = openEncryptedPrefs()
                    when (encrypted) {
                        null -> {
                            // A read that fails before any choice was recorded gets the fallback
                            // without caching or recording it, so the next call tries encryption
                            // again.
                            if (!attemptWrite) {
                                fallbackPrefs
                            } else {
                                settingsPrefs.edit().putBoolean(KEY_USE_UNENCRYPTED_FALLBACK, true)
                                    .apply()
                                usingFallback = true
                                fallbackPrefs
                            }
                        }
                        else -> {
                            activePrefs = encrypted
                            usingFallback = false
                            // Recording false means a later failure on this device lands in the
                            // critical branch below instead of quietly falling back.
                            settingsPrefs.edit()
                                .putBoolean(KEY_USE_UNENCRYPTED_FALLBACK, false)
                                .apply()
                            encrypted
                        }
                    }
                }
                // Flag true: the fallback was chosen earlier, and encryption is not retried.
                settingsPrefs.getBoolean(KEY_USE_UNENCRYPTED_FALLBACK, false) -> {
                    usingFallback = true
                    fallbackPrefs
                }
                else -> {
                    val encrypted = openEncryptedPrefs()
                    when (encrypted) {
                        null -> {
                            Log.w(
                                "VrtLogin",
                                "Critical failure trying to access encrypted storage, which previously has worked"
                            )
                            errorLogger(
                                StorageException(
                                    "Critical storage error: known to have encrypted data but we can't ${if (attemptWrite) "write to" else "read"} it"
                                )
                            )
                            // After this, this instance and later ones stay on the fallback,
                            // whatever the calling intent.
                            settingsPrefs.edit().putBoolean(KEY_USE_UNENCRYPTED_FALLBACK, true)
                                .apply()
                            usingFallback = true
                            fallbackPrefs
                        }
                        else -> {
                            activePrefs = encrypted
                            usingFallback = false
                            encrypted
                        }
                    }
                }
            }
        }
    }

    private fun openEncryptedPrefs(): SharedPreferences? {
        return try {
            // Any Throwable from creating the key or the file becomes a logged StorageException
            // and a null result.
            EncryptedSharedPreferences.create(
                context,
                "vrt_login_tokens",
                MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Throwable) {
            errorLogger(StorageException("Failure to access encrypted storage", e))
            null
        }
    }

    fun getString(key: String, default: String?): String? {
        return safePrefs(false).getString(key, default)
    }

    fun getLong(key: String, default: Long): Long {
        return safePrefs(false).getLong(key, default)
    }

    fun editor(): SharedPreferences.Editor {
        // Write intent lets safePrefs persist a fallback decision on the first failure.
        return safePrefs(true).edit()
    }

    companion object {
        private const val KEY_USE_UNENCRYPTED_FALLBACK = "use_unencrypted_fallback"
    }
}
