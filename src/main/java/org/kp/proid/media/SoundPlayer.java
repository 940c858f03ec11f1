/*
 * Plays short sounds through a lazily created singleton SoundPool that mixes at most one stream on
 * the music stream. Resource ids map to pool sound ids, loaded by preload or on first play;
 * release frees the pool and clears the singleton.
 */
package org.kp.proid.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import org.kp.proid.AppLog;

public class SoundPlayer {
  private SoundPool pool;
  private boolean muted = false;
  private SparseIntArray soundIds;
  private static SoundPlayer instance = null;

  private SoundPlayer() {
    pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    soundIds = new SparseIntArray();
  }

  public static SoundPlayer getInstance() {
    if (instance == null) instance = new SoundPlayer();
    return instance;
  }

  public void preload(Context context, int resourceId) {
    // A missing key reads as 0, which marks the resource as not yet loaded, so a repeated preload
    // is skipped.
    if (soundIds.get(resourceId) == 0)
      soundIds.put(resourceId, pool.load(context, resourceId, 1));
  }

  public void setMuted(boolean muted) {
    this.muted = muted;
  }

  /**
   * After release, pool is null and play does nothing. getInstance then creates a new player.
   */
  public void release() {
    if (pool != null) {
      for (int i = 0; i < soundIds.size(); i++)
        pool.unload(soundIds.valueAt(i));
      pool.release();
      pool = null;
    }
    instance = null;
  }

  public void play(Context context, int resourceId) {
    // When muted, play returns before loading, so nothing gets loaded.
    if (!muted && pool != null) {
      if (soundIds.get(resourceId) == 0)
        soundIds.put(resourceId, pool.load(context, resourceId, 1));
      // Plays at near-full volume on both sides, priority 1, no loop and normal rate. A result of
      // 0 means the pool did not start the sound, for example because it is still loading.
      if (pool.play(soundIds.get(resourceId), 0.99f, 0.99f, 1, 0, 1f) == 0)
        AppLog.debug("mSndPool.play failed");
    }
  }
}
