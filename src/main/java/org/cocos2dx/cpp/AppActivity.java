/*
 * Connects the game's platform services to the Android activity lifecycle. onCreate passes the
 * activity to each manager's init, and the later callbacks forward to those managers in a fixed
 * order. Only the managers that take a given event are called for it.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import com.ralvemex.lib.ads.AdsGroupController;

import org.cocos2dx.lib.Cocos2dxActivity;

import sdk.group.leaderboard.LeaderBoard;
import sdk.group.payment.PaymentManager;
import sdk.group.statistics.StatisticsManager;
import tool.xchange.audio.AudioEffect;
import tool.xchange.audio.AudioMusic;
import tool.xchange.system.SystemTool;

/**
 * The game's activity: initialises every platform manager with itself and forwards to them the
 * lifecycle events that they take.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The managers are initialised only after super.onCreate returns, so each one receives an
        // activity whose Cocos2dx setup has already run.
        super.onCreate(savedInstanceState);
        SystemTool.init(this);
        AudioEffect.init(this);
        AudioMusic.init(this);
        AdsGroupController.init(this);
        PaymentManager.init(this);
        StatisticsManager.init(this);
        LeaderBoard.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LeaderBoard.onActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AudioEffect.onActivityResume();
        AudioMusic.onActivityResume();
        StatisticsManager.onActivityResume();
        // LeaderBoard hears both start and resume. LeaderBoardTest counts one silent sign-in
        // attempt from each when signed out.
        LeaderBoard.onActivityResume();
        AdsGroupController.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AudioEffect.onActivityPause();
        AudioMusic.onActivityPause();
        StatisticsManager.onActivityPause();
        AdsGroupController.pause();
    }

    @Override
    protected void onDestroy() {
        // Payment and ads are released before super.onDestroy, while the activity is still intact.
        PaymentManager.onActivityDestroy();
        AdsGroupController.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both PaymentManager and LeaderBoard, whatever its request code. No
        // dispatching happens here.
        PaymentManager.onActivityResult(requestCode, resultCode, data);
        LeaderBoard.onActivityResult(requestCode, resultCode, data);
    }
}
