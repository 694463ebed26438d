/*
 * Stand-in for Google Play Games leaderboards (a game server is not rebuilt): each board keeps, in
 * the app's preferences, the scores submitted to it.
 */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {
    private Games() {
    }

    /**
     * The account is ignored in this stub, unlike the real library.
     */
    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(activity);
    }
}
