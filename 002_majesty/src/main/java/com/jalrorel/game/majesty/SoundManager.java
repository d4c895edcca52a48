/*
 * Holds one SoundEffect per sound name and plays sounds by index. It tracks recent sounds in two
 * three-entry queues, one for effects using the sound pool and one for the rest. Before a new
 * index is pushed, the entry about to fall off the front of its queue is stopped. As a lifecycle
 * listener it suspends playback and stops every channel on onStop, and allows playback again on
 * onStart.
 */
package com.jalrorel.game.majesty;

public final class SoundManager implements LifecycleListener
{
	public static int CHANNEL_0 = 0;
	public static int CHANNEL_1 = 1;
	public static int CHANNEL_2 = 2;
	public static int CHANNEL_3 = 3;
	public static int CHANNEL_4 = 4;
	private static String TAG = "SOUND_MANAGER";
	/**
	 * Static and false by default, so play does nothing until it is set.
	 */
	public static boolean enabled = false;
	private static ObjectDef soundSink = null;
	static boolean suspended = false;
	static final Object lockPlay = new Object();
	static final Object lockStop = new Object();
	private SoundEffect[] channels = null;
	private int[] primaryQueue = new int[3];
	private int[] secondaryQueue = new int[3];

	/**
	 * Shifts left, blanking any earlier copy of val with -1, then appends val. Example: [2,5,7]
	 * with 5 becomes [-1,7,5].
	 */
	private final void pushQueue(int[] queue, int val)
	{
		for (int i = 0; i < queue.length - 1; i++)
			queue[i] = queue[i + 1] == val ? -1 : (queue[i + 1]);

		queue[queue.length - 1] = val;
	}

	/**
	 * Returns null when creation fails; play, stop and isPlaying skip null slots.
	 */
	public SoundEffect createSound(String name, int chid)
	{
		SoundEffect channel = null;

		try
		{
			channel = new SoundEffect(name, chid);
		}
		catch (Exception e) {}

		return channel;
	}

	@Override
	public void onStart()
	{
		suspended = false;
	}

	public SoundManager(ObjectDef com, GameScreen gs, String[] sounds, int playerCount, boolean isDemo)
	{
		AppCtrl.addListener(this);
		soundSink = com;
		channels = new SoundEffect[sounds.length];

		for (int i = 0; i < sounds.length; i++)
			channels[i] = createSound(sounds[i], i);

		for (int i = 0; i < 3; i++)
		{
			primaryQueue[i] = -1;
			secondaryQueue[i] = -1;
		}
	}

	public SoundManager(String[] s, int pcount, boolean flag)
	{
		this(null, null, s, pcount, flag);
	}

	public void play(int sid, int loop)
	{
		if ((!suspended) && (enabled == true) && (sid < channels.length) && (channels[sid] != null))
		{
			if (channels[sid].useSoundPool == true)
			{
				if (primaryQueue[0] != -1)
					stop(primaryQueue[0]);

				pushQueue(primaryQueue, sid);
			}
			else
			{
				// A sound already looping endlessly is not restarted by another endless request.
				if (((channels[sid].isPlaying()) && (loop == -1) && (channels[sid].loopCount == -1)))
				{
					return;
				}

				if (secondaryQueue[0] != -1)
					stop(secondaryQueue[0]);

				pushQueue(secondaryQueue, sid);
			}

			channels[sid].playLoop(loop);
		}
	}

	/**
	 * Stops everything only when sound is disabled or force is set.
	 */
	public void stopAll(boolean force)
	{
		if (enabled == false || force)
		{
			for (int i = 0; i < channels.length; i++)
			{
				if (channels[i] != null)
					stop(i);
			}
		}
	}

	public boolean isPlaying(int sound)
	{
		if (sound >= channels.length || channels[sound] == null)
			return false;

		return channels[sound].isPlaying();
	}

	@Override
	public void onStop()
	{
		suspended = true;

		try
		{
			for (int i = 0; i < channels.length; i++)
			{
				if (channels[i] != null)
					channels[i].requestStop();
			}
		}
		catch (Exception e) {}
	}

	/**
	 * True when the index is past the end or its effect failed to load.
	 */
	public boolean isSlotFree(int sound)
	{
		return (sound >= channels.length || channels[sound] == null);
	}

	public void stop(int sound)
	{
		if ((sound < channels.length) && (channels[sound] != null))
			channels[sound].requestStop();
	}
}
