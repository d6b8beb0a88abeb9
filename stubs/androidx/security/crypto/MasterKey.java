// Stand-in for androidx.security:security-crypto's MasterKey (an AAR that can't be had here). With
// no Android keystore, the AES-256 key is made once and kept in the app's private preferences.
package androidx.security.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class MasterKey {
    public enum KeyScheme {
        AES256_GCM
    }

    static final String KEY_STORE = "androidx_security_crypto_master_key";
    private static final String KEY_ALIAS = "_androidx_security_master_key_";

    private final SecretKey key;

    private MasterKey(SecretKey key) {
        this.key = key;
    }

    SecretKey secretKey() {
        return key;
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setKeyScheme(KeyScheme keyScheme) {
            return this;
        }

        /** Throws when the kept key can't be read back as an AES-256 key. */
        public MasterKey build() throws GeneralSecurityException {
            SharedPreferences store = context.getSharedPreferences(KEY_STORE, Context.MODE_PRIVATE);
            String encoded = store.getString(KEY_ALIAS, null);
            byte[] bytes;
            if (encoded == null) {
                bytes = new byte[32];
                new SecureRandom().nextBytes(bytes);
                store.edit().putString(KEY_ALIAS, Base64.encodeToString(bytes, Base64.NO_WRAP)).commit();
            } else {
                try {
                    bytes = Base64.decode(encoded, Base64.NO_WRAP);
                } catch (IllegalArgumentException e) {
                    throw new GeneralSecurityException("Unreadable master key", e);
                }
                if (bytes.length != 32) {
                    throw new GeneralSecurityException("Master key has " + bytes.length + " bytes");
                }
            }
            return new MasterKey(new SecretKeySpec(bytes, "AES"));
        }
    }
}
