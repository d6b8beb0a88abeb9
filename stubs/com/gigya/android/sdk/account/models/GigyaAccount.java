// Stand-in for the Gigya Android SDK (a sign-in service, not rebuilt here).
package com.gigya.android.sdk.account.models;

/**
 * Holds only the session fields; the SDK's account also carries profile and data.
 */
public class GigyaAccount {
    private String uid;
    private String uidSignature;
    private String signatureTimestamp;

    public String getUID() {
        return uid;
    }

    public String getUIDSignature() {
        return uidSignature;
    }

    public String getSignatureTimestamp() {
        return signatureTimestamp;
    }

    public void setSession(String uid, String uidSignature, String signatureTimestamp) {
        this.uid = uid;
        this.uidSignature = uidSignature;
        this.signatureTimestamp = signatureTimestamp;
    }
}
