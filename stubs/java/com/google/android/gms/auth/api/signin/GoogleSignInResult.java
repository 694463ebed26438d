/*
 * Stand-in for Google Play services sign-in (sign-in services are not rebuilt): nobody is signed
 * in until a sign-in result says so, and the account that signed in last is kept in the app's
 * preferences, as the real library keeps it.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    private final GoogleSignInAccount mAccount;
    private final Status mStatus;

    GoogleSignInResult(GoogleSignInAccount account, Status status) {
        mAccount = account;
        mStatus = status;
    }

    public boolean isSuccess() {
        return mAccount != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return mAccount;
    }

    public Status getStatus() {
        return mStatus;
    }
}
