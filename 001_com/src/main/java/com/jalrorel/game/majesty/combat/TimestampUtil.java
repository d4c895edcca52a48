/*
 * Keeps one formatted timestamp and the flags that gate logging. updateTimestamp must run before
 * either getter, which both read the stored string. Its "dd-MM-yyyy:HH-mm-ss" form becomes
 * "dd-MM-yyyy-HH-mm-ss" for file names and "dd.MM.yyyy HH:mm:ss" for display.
 */
package com.jalrorel.game.majesty.combat;

import android.os.Environment;

import com.jalrorel.game.majesty.Image;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampUtil
{
	public static boolean enabled = true;
	private static String timestamp;
	public static boolean ready = true;

	public static final String lookupString(Image image, String key, String fallback)
	{
		return image.lookupString(key, fallback);
	}

	public static void updateTimestamp()
	{
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy:HH-mm-ss");
		Date now = new Date();
		timestamp = format.format(now);
	}

	public static boolean isStorageMounted()
	{
		return Environment.getExternalStorageState().equals("mounted");
	}

	public static String getFileSafeTimestamp()
	{
		String result = timestamp.replace(':', '-');
		return result;
	}

	public static String getDisplayTimestamp()
	{
		String[] parts = timestamp.split(":");
		parts[0] = parts[0].replace('-', '.');
		parts[1] = parts[1].replace('-', ':');
		return parts[0] + " " + parts[1];
	}

	/**
	 * True only when WorldMap.aiMode is not 17, enabled is set and ready is set.
	 */
	public static final boolean canLog()
	{
		return WorldMap.aiMode != 17 && enabled ? ready : false;
	}

	/**
	 * Reports the ready flag, not enabled.
	 */
	public static final boolean isEnabled()
	{
		return ready;
	}
}
