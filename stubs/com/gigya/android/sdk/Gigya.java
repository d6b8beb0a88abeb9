// Stand-in for the Gigya Android SDK (a sign-in service, not rebuilt here). It keeps the accounts
// of this process in memory: e-mail registration and login, e-mail availability, forgotten
// passwords, logout, and social logins with their conflicts and linking. A social login shows the
// provider's sign-in page as a plain stand-in page over the app's resumed screen: a dialog named
// after the provider, with an e-mail field (android's id edit); button1 signs in as that e-mail,
// button2 (or back) cancels as a user closing the page would.
package com.gigya.android.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.interruption.link.LinkAccountsResolver;
import com.gigya.android.sdk.interruption.link.models.ConflictingAccounts;
import com.gigya.android.sdk.network.GigyaError;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps accounts, passwords and pending links only in static maps of this process and reaches no
 * server, unlike the SDK, whose accounts live on Gigya's servers; setApplication with a different
 * application empties them.
 */
public final class Gigya<T extends GigyaAccount> {
    private static final class Account {
        final String uid = UUID.randomUUID().toString();
        final String email;
        String password;
        final Set<String> providers = new LinkedHashSet<>();

        Account(String email) {
            this.email = email;
        }
    }

    private static final class PendingLink {
        final String email;
        final String provider;

        PendingLink(String email, String provider) {
            this.email = email;
            this.provider = provider;
        }
    }

    private static Application application;
    private static Gigya<?> instance;
    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, PendingLink> pendingLinks = new HashMap<>();
    /** The app's resumed screen, over which a provider's page shows. */
    private static Activity resumed;
    private static final Application.ActivityLifecycleCallbacks RESUMED_SCREEN = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            resumed = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (resumed == activity) resumed = null;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private final Class<T> accountClass;
    private String apiKey;
    private String apiDomain;
    private Account session;

    private Gigya(Class<T> accountClass) {
        this.accountClass = accountClass;
    }

    /** A new application is a new process: the in-memory accounts start empty. */
    public static synchronized void setApplication(Application app) {
        if (application != app) {
            application = app;
            instance = null;
            accounts.clear();
            pendingLinks.clear();
            resumed = null;
            app.registerActivityLifecycleCallbacks(RESUMED_SCREEN);
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <V extends GigyaAccount> Gigya<V> getInstance(Class<V> accountClass) {
        if (instance == null) {
            instance = new Gigya<>(accountClass);
        }
        return (Gigya<V>) instance;
    }

    /**
     * The SDK's init directs its requests to the given data center domain; here apiDomain is only
     * stored, and apiKey only feeds the signature built in succeed.
     */
    public void init(String apiKey, String apiDomain) {
        this.apiKey = apiKey;
        this.apiDomain = apiDomain;
    }

    public void isAvailableLoginId(String loginId, GigyaCallback<Boolean> callback) {
        synchronized (Gigya.class) {
            callback.onSuccess(!accounts.containsKey(key(loginId)));
        }
    }

    public void register(String email, String password, GigyaLoginCallback<T> callback) {
        synchronized (Gigya.class) {
            if (accounts.containsKey(key(email))) {
                callback.onError(validationError(400003, "email", "Email already exists"));
                return;
            }
            Account account = new Account(key(email));
            account.password = password;
            account.providers.add("site");
            accounts.put(account.email, account);
            succeed(account, callback);
        }
    }

    public void login(String email, String password, GigyaLoginCallback<T> callback) {
        synchronized (Gigya.class) {
            Account account = accounts.get(key(email));
            if (account == null || account.password == null || !account.password.equals(password)) {
                callback.onError(new GigyaError(403042, "Invalid LoginID", "{\"errorCode\":403042}"));
                return;
            }
            succeed(account, callback);
        }
    }

    /** Site credentials; with loginMode "link" and a regToken they also link the pending provider. */
    public void login(Map<String, Object> params, GigyaLoginCallback<T> callback) {
        synchronized (Gigya.class) {
            PendingLink link = "link".equals(params.get("loginMode")) ? pendingLinks.get(String.valueOf(params.get("regToken"))) : null;
            Account account = accounts.get(key(String.valueOf(params.get("loginID"))));
            if (account == null || account.password == null || !account.password.equals(params.get("password"))) {
                callback.onError(new GigyaError(403042, "Invalid LoginID", "{\"errorCode\":403042}"));
                return;
            }
            if (link != null && link.email.equals(account.email)) {
                account.providers.add(link.provider);
                pendingLinks.values().remove(link);
            }
            succeed(account, callback);
        }
    }

    /** Social login through the provider's page, shown on the main thread. */
    public void login(String provider, Map<String, Object> params, GigyaLoginCallback<T> callback) {
        // Shows a plain dialog over the resumed screen in place of the provider's real sign-in
        // page, and signs in as whatever e-mail is typed, with no password or provider check.
        new Handler(Looper.getMainLooper()).post(() -> {
            EditText email = new EditText(resumed);
            email.setId(android.R.id.edit);
            email.setHint("E-mailadres");
            new AlertDialog.Builder(resumed)
                    .setTitle(provider)
                    .setView(email)
                    .setPositiveButton("Aanmelden", (dialog, which) -> signIn(provider, key(email.getText().toString()), params, callback))
                    .setNegativeButton("Annuleren", (dialog, which) -> callback.onOperationCanceled())
                    .setOnCancelListener(dialog -> callback.onOperationCanceled())
                    .show();
        });
    }

    /** The provider signs in as this e-mail; with loginMode "link" and a regToken the account also gets the pending provider. */
    private void signIn(String provider, String email, Map<String, Object> params, GigyaLoginCallback<T> callback) {
        synchronized (Gigya.class) {
            Account account = accounts.get(email);
            if (account == null) {
                account = new Account(email);
                account.providers.add(provider);
                accounts.put(email, account);
            } else if (!account.providers.contains(provider)) {
                String regToken = UUID.randomUUID().toString();
                pendingLinks.put(regToken, new PendingLink(email, provider));
                callback.onConflictingAccounts(new GigyaApiResponse("{\"errorCode\":403043}"),
                        new LinkAccountsResolver(new ConflictingAccounts(email, new ArrayList<>(account.providers)), regToken));
                return;
            }
            PendingLink link = "link".equals(params.get("loginMode")) ? pendingLinks.get(String.valueOf(params.get("regToken"))) : null;
            if (link != null && link.email.equals(email)) {
                account.providers.add(link.provider);
                pendingLinks.values().remove(link);
            }
            succeed(account, callback);
        }
    }

    public void logout(GigyaCallback<GigyaApiResponse> callback) {
        synchronized (Gigya.class) {
            session = null;
        }
        callback.onSuccess(new GigyaApiResponse("{\"errorCode\":0}"));
    }

    public void forgotPassword(String email, GigyaCallback<GigyaApiResponse> callback) {
        synchronized (Gigya.class) {
            if (!accounts.containsKey(key(email))) {
                callback.onError(new GigyaError(403047, "Login identifier does not exist", "{\"errorCode\":403047}"));
                return;
            }
        }
        // Reports success without sending the password reset e-mail that the SDK's call asks the
        // server to send.
        callback.onSuccess(new GigyaApiResponse("{\"errorCode\":0}"));
    }

    private void succeed(Account account, GigyaCallback<T> callback) {
        session = account;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        T result;
        try {
            result = accountClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The signature is a hex hash code of the key, uid and timestamp, not the HMAC signature
        // Gigya's servers return, so it cannot be checked with a secret.
        result.setSession(account.uid, Integer.toHexString((apiKey + account.uid + timestamp).hashCode()), timestamp);
        callback.onSuccess(result);
    }

    private static GigyaError validationError(int code, String field, String message) {
        return new GigyaError(400009, "Validation error", "{\"errorCode\":400009,\"validationErrors\":[{\"errorCode\":"
                + code + ",\"message\":\"" + message + "\",\"fieldName\":\"" + field + "\"}]}");
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }
}
