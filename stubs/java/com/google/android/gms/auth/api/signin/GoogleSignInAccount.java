/*
 * Stand-in for Google Play services sign-in (sign-in services are not rebuilt): nobody is signed
 * in until a sign-in result says so, and the account that signed in last is kept in the app's
 * preferences, as the real library keeps it.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String mDisplayName;

    GoogleSignInAccount(String displayName) {
        mDisplayName = displayName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
