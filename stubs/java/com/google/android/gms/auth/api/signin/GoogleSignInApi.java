/*
 * Stand-in for Google Play services sign-in (sign-in services are not rebuilt): nobody is signed
 * in until a sign-in result says so, and the account that signed in last is kept in the app's
 * preferences, as the real library keeps it.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    /** Reads the sign-in screen's result data: the account on success; a failure has no status message. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String displayName = data == null ? null : data.getStringExtra(GoogleSignIn.EXTRA_ACCOUNT);
        return new GoogleSignInResult(displayName == null ? null : new GoogleSignInAccount(displayName),
                new Status(null));
    }
}
