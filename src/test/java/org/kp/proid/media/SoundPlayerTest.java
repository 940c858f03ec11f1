package org.kp.proid.media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {
    private static SoundPool pool(SoundPlayer p) throws Exception {
        Field f = SoundPlayer.class.getDeclaredField("pool");
        f.setAccessible(true);
        return (SoundPool) f.get(p);
    }

    @Test
    public void playsAgainAfterReleaseAndRelaunchButNotWhenMuted() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SoundPlayer first = SoundPlayer.getInstance();
        first.preload(ctx, 5);
        first.release();

        SoundPlayer next = SoundPlayer.getInstance();
        assertNotSame(first, next);
        next.preload(ctx, 5);
        next.setMuted(true);
        next.play(ctx, 5);
        assertFalse(shadowOf(pool(next)).wasResourcePlayed(5));
        next.setMuted(false);
        next.play(ctx, 5);
        assertTrue(shadowOf(pool(next)).wasResourcePlayed(5));
        next.release();
    }
}
