/*
 * Tests LeaderBoard's Google Play Games flow through the activity. When signed out, openBoards
 * first starts sign-in, and the sign-in result returns through AppActivity.onActivityResult. After
 * that, scores are posted and the board opens. Outcomes are read from the intents started for
 * result, the leaderboard client's recorded scores, the log and the latest alert dialog.
 */
package sdk.group.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

import game.xchange.spacecolonization.R;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.TestStart;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeaderBoardTest {
    private AppActivity activity;

    @Before
    public void startGame() throws InterruptedException {
        activity = TestStart.startGame().get();
        TestStart.idle(activity);
    }

    private IntentForResult nextStarted() throws InterruptedException {
        // Idle first, so starts posted to the main or GL thread have happened before the intent is
        // read.
        TestStart.idle(activity);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void aScoreIsPostedAndItsBoardOpenedAfterSigningIn() throws InterruptedException {
        // Signed out, openBoards asks for sign-in with request 9001 instead of opening the board.
        LeaderBoard.openBoards("top_colonies");
        IntentForResult signIn = nextStarted();
        assertEquals(9001, signIn.requestCode);
        // RESULT_OK with a completed sign-in signs the player in for the calls that follow.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                GoogleSignIn.completeSignIn(activity, "Pilot"));

        LeaderBoard.uploadScore(1200, "top_colonies");
        LeaderBoard.openBoards("top_colonies");
        IntentForResult board = nextStarted();
        // Signed in, the board opens with request 9004 and the leaderboard id as an extra. The
        // 1200 score is recorded as a long.
        assertEquals(9004, board.requestCode);
        assertEquals("top_colonies", board.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        assertEquals(List.of(1200L), Games.getLeaderboardsClient(activity, null).getScores("top_colonies"));
    }

    @Test
    public void signedOutTheSilentSignInFailsAndNoScoreIsPosted() throws InterruptedException {
        // Once on start and once on resume.
        assertEquals(2, ShadowLog.getLogsForTag("LeaderBoardSdk").stream()
                .filter(item -> item.msg.equals("signedInAccount : failed")).count());
        // Without an account the upload is dropped, so the board holds no scores even after idle.
        LeaderBoard.uploadScore(50, "top_colonies");
        TestStart.idle(activity);
        assertTrue(Games.getLeaderboardsClient(activity, null).getScores("top_colonies").isEmpty());
    }

    @Test
    public void aFailedSignInWithoutAMessageShowsTheOtherErrorDialog() {
        // A cancelled 9001 result with an empty intent carries no error message, so the generic
        // signin_other_error text is shown.
        shadowOf(activity).callOnActivityResult(9001, Activity.RESULT_CANCELED, new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.signin_other_error), shadowOf(dialog).getMessage().toString());
    }
}
