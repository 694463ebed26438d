/*
 * Stand-in for Google Play services sign-in (sign-in services are not rebuilt): nobody is signed
 * in until a sign-in result says so, and the account that signed in last is kept in the app's
 * preferences, as the real library keeps it.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final Context mContext;

    GoogleSignInClient(Context context) {
        mContext = context;
    }

    /** Succeeds only for the account that signed in last. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mContext);
        return new Task<>(account, account != null);
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).setPackage(mContext.getPackageName());
    }
}
