/*
 * Stand-in for Google Play services sign-in (sign-in services are not rebuilt): nobody is signed
 * in until a sign-in result says so, and the account that signed in last is kept in the app's
 * preferences, as the real library keeps it.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_ACCOUNT = "googleSignInAccount";
    private static final String PREFERENCES = "com.google.android.gms.signin";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // Options are ignored in this stub, unlike the real library, which configures the client
        // from them.
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String displayName = preferences(context).getString(EXTRA_ACCOUNT, null);
        return displayName == null ? null : new GoogleSignInAccount(displayName);
    }

    /**
     * Stands in for the player finishing the sign-in screen: keeps the account as the one signed
     * in last and returns the screen's result data. Only a test calls it.
     */
    public static Intent completeSignIn(Context context, String displayName) {
        preferences(context).edit().putString(EXTRA_ACCOUNT, displayName).commit();
        return new Intent().putExtra(EXTRA_ACCOUNT, displayName);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
