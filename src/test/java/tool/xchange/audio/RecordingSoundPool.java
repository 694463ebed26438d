package tool.xchange.audio;

import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/** The device's SoundPool, which here also tells whether its streams are paused. */
@Implements(SoundPool.class)
public class RecordingSoundPool extends ShadowSoundPool {
    /**
     * This is static, so it outlives each SoundPool and a test must reset it. The overrides only
     * flip it.
     */
    static boolean autoPaused = false;

    @Implementation
    protected void autoPause() {
        autoPaused = true;
    }

    @Implementation
    protected void autoResume() {
        autoPaused = false;
    }
}
