/*
 * Stand-in for Google Play Games leaderboards (a game server is not rebuilt): each board keeps, in
 * the app's preferences, the scores submitted to it.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardsClient {
    private final SharedPreferences mBoards;

    LeaderboardsClient(Context context) {
        mBoards = context.getSharedPreferences("com.google.android.gms.games.leaderboards", Context.MODE_PRIVATE);
    }

    /**
     * Every score is appended, even a lower one, unlike the real service, which keeps a player's
     * best.
     */
    public void submitScore(String leaderboardId, long score) {
        String scores = mBoards.getString(leaderboardId, "");
        mBoards.edit().putString(leaderboardId, scores.isEmpty() ? "" + score : scores + "," + score).commit();
    }

    /** The scores submitted to the board, oldest first. */
    public List<Long> getScores(String leaderboardId) {
        List<Long> scores = new ArrayList<>();
        for (String score : mBoards.getString(leaderboardId, "").split(",")) {
            if (!score.isEmpty()) {
                scores.add(Long.parseLong(score));
            }
        }
        return scores;
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS")
                .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
        return new Task<>(intent, true);
    }
}
