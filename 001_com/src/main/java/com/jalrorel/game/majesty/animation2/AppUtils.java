package com.jalrorel.game.majesty.animation2;

import android.os.Environment;

import com.jalrorel.game.majesty.Image;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers for timestamps, storage state and feature flags.
 */
public class AppUtils
{
	public static boolean enabled = true;
	
	public static boolean ready = true;
	
	// Format: dd-MM-yyyy:HH-mm-ss
	private static String timestamp;


	public static final String lookupString (Image context, String key, String defaultVal) {
		return context.getString (key, defaultVal);
	}
	
	public static void updateTimestamp () {
		// Uses the default locale and time zone.
		timestamp = new SimpleDateFormat ("dd-MM-yyyy:HH-mm-ss").format (new Date ());
	}

	public static boolean isStorageMounted () {
		return (Environment.getExternalStorageState ().equals (Environment.MEDIA_MOUNTED));
	}
	
	/**
	 * Returns a filename-friendly version of the timestamp.
	 */
	public static String getFileTimestamp () {
		// The result reads dd-MM-yyyy-HH-mm-ss.
		return timestamp.replace (':', '-');
	}
	
	/**
	 * Returns the timestamp as "dd.MM.yyyy HH:mm:ss" for display.
	 */
	public static String getDisplayTimestamp () {
		// The pattern's only ':' separates date and time, so the split always yields two parts.
		String[] timeArr = timestamp.split (":");
		timeArr[0] = timeArr[0].replace ('-', '.');
		timeArr[1] = timeArr[1].replace ('-', ':');
		
		return timeArr[0] + " " + timeArr[1];
	}
	
	/**
	 * True unless the current level is 17 or the feature is disabled.
	 */
	public final static boolean isActive () {
		return (MapLoader.currentLevel != 17) && enabled && isReady ();
	}
	
	public final static boolean isReady () {
		return ready;
	}
}
