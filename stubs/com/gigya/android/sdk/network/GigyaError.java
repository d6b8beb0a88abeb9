// Stand-in for the Gigya Android SDK (a sign-in service, not rebuilt here).
package com.gigya.android.sdk.network;

public class GigyaError {
    private final int errorCode;
    private final String localizedMessage;
    private final String data;

    public GigyaError(int errorCode, String localizedMessage, String data) {
        this.errorCode = errorCode;
        this.localizedMessage = localizedMessage;
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getLocalizedMessage() {
        return localizedMessage;
    }

    /** The error's JSON, with its validationErrors. */
    public String getData() {
        return data;
    }
}
