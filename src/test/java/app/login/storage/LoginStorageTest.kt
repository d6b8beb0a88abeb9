/*
 * Checks with Robolectric how LoginStorage keeps a completed login in shared preferences:
 * encrypted normally, and in a plain fallback file when the master key can't be used, with a
 * settings flag recording which is in use. Each test saves through one LoginStorage and loads
 * through a new one, and every storage error goes to errors instead of being thrown.
 */
package app.login.storage

import android.content.Context
import be.zaltator.login.core.model.Result
import be.zaltator.login.userservices.model.VrtTokens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginStorageTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val login = Result.LoginComplete(VrtTokens("access", "Bearer", "refresh-secret", 3600, "id", null, "openid"), null)
    private val errors = mutableListOf<Exception>()

    private fun prefs(name: String) = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Test
    fun loginIsKeptEncrypted() {
        LoginStorage(context) { errors.add(it) }.save(login)

        val stored = LoginStorage(context) { errors.add(it) }.load()
        assertEquals(login, stored.loginComplete)
        assertEquals(false, stored.isExpired)
        assertTrue(prefs("vrt_login_tokens").all.isNotEmpty())
        // The refresh token must not appear in plain text in any stored value.
        assertFalse(prefs("vrt_login_tokens").all.values.any { it.toString().contains("refresh-secret") })
        // Default true, so this passes only if the flag was written as false.
        assertEquals(false, prefs("vrt_login_tokens_settings").getBoolean("use_unencrypted_fallback", true))
        assertTrue(errors.isEmpty())
    }

    @Test
    fun anUnusableKeyFallsBackToPlainStorage() {
        // A broken value under the master key entry leaves the save unable to use encryption.
        prefs("androidx_security_crypto_master_key").edit().putString("_androidx_security_master_key_", "broken").commit()

        LoginStorage(context) { errors.add(it) }.save(login)

        assertEquals(login, LoginStorage(context) { errors.add(it) }.load().loginComplete)
        assertTrue(prefs("vrt_login_tokens_fallback").getString("loginComplete", null)!!.contains("refresh-secret"))
        // Default false, so this passes only if the flag was written as true.
        assertTrue(prefs("vrt_login_tokens_settings").getBoolean("use_unencrypted_fallback", false))
        // The failure reaches the error callback as a StorageException while save itself
        // completes.
        assertTrue(errors.first() is StorageException)
    }
}
