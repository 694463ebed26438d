/*
 * Wraps Google Play Games sign-in and leaderboards around one game activity that init stores and
 * every other method uses, so init must run first. The activity's start and resume hooks try a
 * silent sign-in. Score uploads and the leaderboard screen look up the last signed-in account on
 * the UI thread. When no account exists, the leaderboard screen falls back to the interactive
 * sign-in flow, whose answer arrives through onActivityResult and shows a dialog on failure.
 */
package sdk.group.leaderboard;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.loopj.android.http.AsyncHttpClient;

import game.xchange.spacecolonization.R;

import org.cocos2dx.cpp.AppActivity;

/**
 * Helper class for Games sign-in and leaderboards.
 */
public class LeaderBoard {
	static final String TAG = "LeaderBoardSdk";
	
    static AppActivity gameActivity = null;
    
    /**
     * These request codes go to startActivityForResult. onActivityResult reacts only to
     * RC_SIGN_IN, so the leaderboard screen's result is ignored.
     */
    static final int RC_SIGN_IN = 9001;
    static final int RC_LEADERBOARD_UI = 9004;
    
    public static void init(AppActivity activity) {
        Log.d(TAG, "init");
        gameActivity = activity;
    }
    
    public static void signInSilently() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(gameActivity,
    		    GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        // The task completes asynchronously, and the listener is tied to the activity, so it is
        // dropped if the activity stops first. Only the outcome is logged and nothing is stored,
        // because later calls read the account back themselves.
        signInClient.silentSignIn().addOnCompleteListener(gameActivity,
            new OnCompleteListener<GoogleSignInAccount>() {
              @Override
              public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                  // The signed in account is stored in the task's result.
                  GoogleSignInAccount signedInAccount = task.getResult();
                  AsyncHttpClient.log.i(TAG, "signedInAccount : " + signedInAccount.getDisplayName());
                } else {
                  // Player will need to sign-in explicitly via UI
                    AsyncHttpClient.log.i(TAG, "signedInAccount : failed" );
                }
              }
            });
    }
    
    public static void startSignInIntent() {  
        GoogleSignInClient signInClient = GoogleSignIn.getClient(gameActivity,
    		    GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
    	Intent intent = signInClient.getSignInIntent();
    	// The sign-in result comes back to the activity with RC_SIGN_IN and is handled by
    	// onActivityResult below once the activity passes it on.
    	gameActivity.startActivityForResult(intent, RC_SIGN_IN);
    }
    
    public static void uploadScore(final int score, final String leaderKey) {
        AsyncHttpClient.log.d(TAG, "uploadScore : " + score + "  leaderKey : " + leaderKey );
   	 
        // The work is posted to the UI thread so the game's own thread can call this. With no
        // signed-in account, the score is dropped with no retry or sign-in prompt.
        gameActivity.runOnUiThread(new Runnable() { 
            public void run() { 
                GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(gameActivity);
                
                if (signedInAccount!=null) {
                    LeaderboardsClient lbClient = Games.getLeaderboardsClient(gameActivity, signedInAccount);
                    // submitScore reports nothing back here, so a failed submission goes
                    // unnoticed.
                    lbClient.submitScore(leaderKey, score);                    
   			    }
            }
        });
    }
    
    public static void openBoards(final String leaderKey) {
        AsyncHttpClient.log.d(TAG, "openBoards : " + leaderKey );

        gameActivity.runOnUiThread(new Runnable() { 
            public void run() {                 
                GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(gameActivity);
                
                if (signedInAccount!=null) {
                    LeaderboardsClient lbClient = Games.getLeaderboardsClient(gameActivity, signedInAccount);
                    // Only success is handled, so if fetching the intent fails, nothing is shown.
                    lbClient.getLeaderboardIntent(leaderKey).addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            gameActivity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                        }
                    });
                } else {
                    // With no account yet, this starts interactive sign-in instead. The
                    // leaderboard is not opened afterward, so the caller must ask for it again.
                    startSignInIntent();
                }
            }
        });
    }
    
    /**
     * Both lifecycle hooks retry silent sign-in so that an account can become available without
     * showing any UI.
     */
    public static void onActivityStart() {
        signInSilently();        
    }
    
    public static void onActivityResume() {
        signInSilently();        
    }
        
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	// On success the account is not kept. Later calls read it back through
    	// getLastSignedInAccount.
    	if (requestCode == RC_SIGN_IN) {
  		  GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
  		  if (result.isSuccess()) {
  			result.getSignInAccount();
  		  } else {
  		    String message = result.getStatus().getStatusMessage();
  		    // Falls back to a packaged string when the status carries no message text.
  		    if (message == null || message.isEmpty()) {
  		      message = gameActivity.getString(R.string.signin_other_error);
  		    }
  		    new AlertDialog.Builder(gameActivity).setMessage(message)
  		      .setNeutralButton(android.R.string.ok, null).show();
  		  }
    	}
    }
}
