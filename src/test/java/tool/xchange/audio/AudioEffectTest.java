/*
 * Covers AudioEffect's sound pool: effects loaded from a file path are played once or looped, then
 * stopped and removed. A missing asset gives -1, and a game-level pause of all effects must
 * survive the activity resuming. Each test starts the game first, so AudioEffect.init has run.
 */
package tool.xchange.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.TestStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioEffectTest {

    @Test
    public void effectFromAFilePathPlaysOnceAndLoopedThenStopsAndIsRemoved() {
        TestStart.startGame();
        String path = "/sdcard/sfx/laser.ogg";
        // The absolute path is loaded as a file, and a successful load gives a positive id.
        int id = AudioEffect.createEffect(path);
        assertTrue(id > 0);

        int once = AudioEffect.playEffect(id, 0);
        // Loop 0 plays once and -1 repeats until stopped, as in SoundPool.
        AudioEffect.playEffect(id, -1);
        List<ShadowSoundPool.Playback> playbacks = shadowOf(AudioEffect.mSoundPool).getPathPlaybacks(path);
        assertEquals(2, playbacks.size());
        assertEquals(0, playbacks.get(0).loop);
        assertEquals(-1, playbacks.get(1).loop);

        AudioEffect.stopEffect(once);
        AudioEffect.removeEffect(id);
        // An unknown effect id such as -1 plays nothing and returns -1.
        assertEquals(-1, AudioEffect.playEffect(-1, 0));
    }

    @Test
    public void aMissingAssetGivesMinusOne() {
        TestStart.startGame();
        // A relative path is looked up as an asset, and a missing one gives -1.
        assertEquals(-1, AudioEffect.createEffect("sfx/missing.ogg"));
    }

    @Test
    public void aGamePauseHoldsAcrossAnActivityResume() {
        ActivityController<AppActivity> game = TestStart.startGame();
        AudioEffect.pauseAllEffect();
        game.pause();
        assertTrue(RecordingSoundPool.autoPaused);
        game.resume();
        // Effects paused by the game stay paused after the activity resumes.
        assertTrue(RecordingSoundPool.autoPaused);

        AudioEffect.resumeAllEffect();
        assertFalse(RecordingSoundPool.autoPaused);
        game.pause();
        game.resume();
        // After resumeAllEffect, a pause and resume of the activity leaves the effects playing.
        assertFalse(RecordingSoundPool.autoPaused);
    }
}
