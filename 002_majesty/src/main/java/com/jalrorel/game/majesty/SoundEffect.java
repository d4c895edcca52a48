/*
 * Plays one sound asset, loaded from the first of name plus .ogg, .mp3 or .mid that exists. Ids
 * listed in sfxIds go into a SoundPool shared by all instances; other ids get their own
 * MediaPlayer. Each instance is itself a queue of up to 10 commands: playLoop and requestStop
 * offer SoundManager lock objects to it and add the instance to the shared soundCache, while play
 * and halt do the actual playback. A MediaPlayer restarts by seeking to 0; onSeekComplete then
 * starts it, and onCompletion rewinds for further loops.
 */
package com.jalrorel.game.majesty;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;

class SoundEffect
  extends ArrayBlockingQueue
  implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener
{
  private static final String[] extensions = { ".ogg", ".mp3", ".mid" };
  private static final int[] sfxIds = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68 };
  /**
   * Created by the first constructor call, with at most 3 streams at once; soundCache holds up to
   * 100 queued instances.
   */
  private static SoundPool soundPool = null;
  private static CommandQueue soundCache = null;
  private MediaPlayer mediaPlayer = null;
  /**
   * 1 plays once, n above 1 plays n times, and -1 repeats until stopped.
   */
  int loopCount = 1;
  private boolean prepared = false;
  /**
   * Volatile because onSeekComplete polls it in a loop while other calls change it.
   */
  private volatile boolean stopped = true;
  private int soundId = 0;
  private int streamId = 0;
  public boolean useSoundPool = false;
  
  /**
   * Throws IOException when no extension matches or loading fails; the descriptor is closed either
   * way.
   */
  public SoundEffect(String name, int id)
    throws IOException
  {
    super(10);
    if (soundPool == null)
    {
      soundPool = new SoundPool(3, 3, 0);
      soundCache = new CommandQueue(100);
    }
    // The first existing file wins; ids from sfxIds go to the SoundPool, the rest stream through a MediaPlayer.
    for (int i = 0; i < extensions.length; i++)
    {
      AssetFileDescriptor descriptor = AppCtrl.openAssetFd(name + extensions[i]);
      if (descriptor == null) {
        continue;
      }
      boolean bool = false;
      for (int j = 0; j < sfxIds.length; j++) {
        if (id == sfxIds[j])
        {
          bool = true;
          break;
        }
      }
      try {
        if (bool) {
          loadSfx(descriptor);
        } else {
          prepareStream(descriptor);
        }
      } finally {
        descriptor.close();
      }
      return;
    }
    throw new IOException();
  }
  
  private void loadSfx(AssetFileDescriptor descriptor)
    throws IOException
  {
    useSoundPool = true;
    soundId = soundPool.load(descriptor, 1);
    if (soundId < 1) {
      throw new IOException();
    }
    prepared = true;
  }
  
  private void prepareStream(AssetFileDescriptor descriptor)
    throws IOException
  {
    useSoundPool = false;
    mediaPlayer = new MediaPlayer();
    mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
    mediaPlayer.setOnSeekCompleteListener(this);
    mediaPlayer.setOnCompletionListener(this);
    mediaPlayer.setOnPreparedListener(this);
    // For streamed sounds, only onPrepared sets prepared; until then play and playLoop return at
    // once.
    mediaPlayer.prepare();
  }
  
  final void play()
  {
    if ((!prepared) || (SoundManager.suspended)) {
      return;
    }
    if (!stopped) {
      halt();
    }
    stopped = false;
    SystemClock.sleep(11L);
    if (useSoundPool)
    {
      int i = soundId;
      int j = 0;
      if (loopCount != 0) {
        // SoundPool counts extra repeats, so loopCount 3 becomes 2, any negative count becomes -1
        // (endless), and 0 stays 0.
        j = loopCount < 0 ? -1 : loopCount - 1;
      }
      streamId = soundPool.play(i, 1.0F, 1.0F, 1, j, 1.0F);
    }
    else
    {
      mediaPlayer.seekTo(0);
    }
  }
  
  final void halt()
  {
    if (useSoundPool)
    {
      if (streamId > 0)
      {
        soundPool.stop(streamId);
        streamId = 0;
      }
    }
    else if (mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
    }
    stopped = true;
  }
  
  public void requestStop()
  {
    if (prepared)
    {
      offer(SoundManager.lockStop);
      soundCache.offer(this);
    }
  }
  
  public void playLoop(int loops)
  {
    if ((!prepared) || (SoundManager.suspended)) {
      return;
    }
    loopCount = loops;
    offer(SoundManager.lockPlay);
    soundCache.offer(this);
    stopped = false;
  }
  
  public boolean isPlaying()
  {
    if (!useSoundPool) {
      return (!stopped) || (mediaPlayer.isPlaying());
    }
    return (streamId > 0) && (!stopped);
  }
  
  /**
   * Counts loops down, pauses and rewinds. The seek then triggers onSeekComplete, which starts
   * playback again.
   */
  @Override
  public void onCompletion(MediaPlayer player)
  {
    if (((loopCount > 1) || (loopCount == -1)) && (!stopped))
    {
      if (loopCount > 1) {
        loopCount -= 1;
      }
      if (player.isPlaying()) {
        player.pause();
      }
      SystemClock.sleep(5L);
      player.seekTo(0);
    }
    else
    {
      stopped = true;
    }
  }
  
  @Override
  public void onPrepared(MediaPlayer player)
  {
    prepared = true;
  }
  
  @Override
  public void onSeekComplete(MediaPlayer player)
  {
    // Blocks the calling thread, retrying start every 10 ms until the player runs or the sound is
    // stopped.
    do
    {
      SystemClock.sleep(10L);
      if (!stopped)
      {
        player.start();
        SystemClock.sleep(10L);
      }
    } while ((!stopped) && (!player.isPlaying()));
  }
}
