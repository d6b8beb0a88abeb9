// Stand-in for the Gigya Android SDK (a sign-in service, not rebuilt here).
package com.gigya.android.sdk.interruption.link;

import com.gigya.android.sdk.interruption.link.models.ConflictingAccounts;

/**
 * Only carries conflict and regToken; the SDK's resolver also performs the link.
 */
public class LinkAccountsResolver implements ILinkAccountsResolver {
    private final ConflictingAccounts conflictingAccounts;
    private final String regToken;

    public LinkAccountsResolver(ConflictingAccounts conflictingAccounts, String regToken) {
        this.conflictingAccounts = conflictingAccounts;
        this.regToken = regToken;
    }

    @Override
    public ConflictingAccounts getConflictingAccounts() {
        return conflictingAccounts;
    }

    public String getRegToken() {
        return regToken;
    }
}
