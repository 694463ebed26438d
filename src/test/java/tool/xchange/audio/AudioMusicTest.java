/*
 * Robolectric tests of AudioMusic's playback rules, run inside a game started by TestStart. Each
 * track's MediaPlayer is simulated by ShadowMediaPlayer with a 100 ms preparation delay, and that
 * delay passes as a test idles the main looper with idleFor, so each test decides when preparation
 * ends. The checks read the simulated player's state, looping flag and volumes through mPlayer, so
 * they must run before removeMusic clears that field.
 */
package tool.xchange.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.TestStart;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioMusicTest {
    private ActivityController<AppActivity> game;

    @Before
    public void startWithADecoder() {
        // The device's decoder: every track takes 100 ms to prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
        game = TestStart.startGame();
    }

    private static State state(AudioMusic music) {
        // Works only while mPlayer is non-null; after removeMusic the test checks for null instead
        // of calling this.
        return shadowOf(music.mPlayer).getState();
    }

    private static AudioMusic preparedMusic(String path) {
        AudioMusic music = AudioMusic.createMusic(path);
        // 200 ms is twice the 100 ms preparation delay, so the track comes back with its
        // preparation finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return music;
    }

    @Test
    public void playBeforePreparationStartsTheTrackOnceReady() {
        AudioMusic music = AudioMusic.createMusic("/sdcard/music/theme.mp3");
        music.play(true);
        // The player is still preparing, so the test expects play(true) to be held back: nothing
        // plays yet, and once the 200 ms idle passes the player is STARTED with looping on, which
        // ties the true argument to looping.
        assertFalse(music.mPlayer.isPlaying());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(State.STARTED, state(music));
        assertTrue(music.mPlayer.isLooping());
        AudioMusic.removeMusic(music);
    }

    @Test
    public void stopPauseResumeAndTheGameAndActivityPauses() {
        AudioMusic music = preparedMusic("/sdcard/music/battle.mp3");
        // As on a device, a call in the wrong state throws.
        shadowOf(music.mPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        music.play(false);
        assertEquals(State.STARTED, state(music));
        music.pause();
        assertEquals(State.PAUSED, state(music));
        music.resume();
        assertEquals(State.STARTED, state(music));

        AudioMusic.pauseAllMusic();
        assertEquals(State.PAUSED, state(music));
        // The test expects an activity pause and resume to leave a track paused by pauseAllMusic
        // still paused; only resumeAllMusic starts it again.
        game.pause().resume();
        assertEquals(State.PAUSED, state(music));
        AudioMusic.resumeAllMusic();
        assertEquals(State.STARTED, state(music));

        music.stop();
        // A stopped MediaPlayer must be prepared again before it can start, and the test expects
        // stop to begin that at once, so the play after it starts only once the next 200 ms idle
        // passes.
        assertEquals(State.PREPARING, state(music));
        music.play(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(State.STARTED, state(music));
        AudioMusic.removeMusic(music);
        assertFalse(AudioMusic.livingMusic.contains(music));
        assertNull(music.mPlayer);
    }

    @Test
    public void aTrackNeverPlayedStaysSilentThroughResumes() {
        AudioMusic music = preparedMusic("/sdcard/music/menu.mp3");
        // A prepared track that was never played must stay silent through both an activity resume
        // and resumeAllMusic.
        game.pause().resume();
        AudioMusic.pauseAllMusic();
        AudioMusic.resumeAllMusic();
        assertFalse(music.mPlayer.isPlaying());
        AudioMusic.removeMusic(music);
    }

    @Test
    public void setGlobalVolumeChangesThePlayersAlreadyLive() {
        AudioMusic first = preparedMusic("/sdcard/music/a.mp3");
        AudioMusic second = preparedMusic("/sdcard/music/b.mp3");
        AudioMusic.setGlobalVolume(0.25f);
        // The left channel is checked on one player and the right channel on the other, so both
        // players already created before the call are covered.
        assertEquals(0.25f, shadowOf(first.mPlayer).getLeftVolume(), 0f);
        assertEquals(0.25f, shadowOf(second.mPlayer).getRightVolume(), 0f);
        AudioMusic.setGlobalVolume(1f);
    }

    @Test
    public void aMissingAssetNeverPlays() {
        AudioMusic music = AudioMusic.createMusic("music/missing.mp3");
        music.play(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The test expects a relative path with no such asset to leave the player IDLE: it is
        // never prepared, so play(true) never starts it.
        assertEquals(State.IDLE, state(music));
    }
}
