// Stand-in for the Gigya Android SDK (a sign-in service, not rebuilt here).
package com.gigya.android.sdk.interruption.link.models;

import java.util.List;

public class ConflictingAccounts {
    private final String loginID;
    private final List<String> loginProviders;

    public ConflictingAccounts(String loginID, List<String> loginProviders) {
        this.loginID = loginID;
        this.loginProviders = loginProviders;
    }

    public String getLoginID() {
        return loginID;
    }

    public List<String> getLoginProviders() {
        return loginProviders;
    }
}
