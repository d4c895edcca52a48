/*
 * Static helpers: translate forwards a text lookup to Image.getText, and updateTimestamp stores
 * the current time in one shared field that two getters reformat for file names and for display.
 * isStorageMounted checks external storage, and canProceed combines the enabled and ready flags
 * with the current level.
 */
package com.jalrorel.game.majesty.animation;

import android.os.Environment;

import com.jalrorel.game.majesty.Image;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A collection of static helper methods.
 */
public class AppUtils {
	
	
	// -----------------------------------------------------------------------------
    // ------------------------------ Translation -----------------------------
    // -----------------------------------------------------------------------------
	
	public static boolean enabled = true;
	public static boolean ready = true;
	
	public static final String translate(Image image, String str, String tag) {
		return image.getText(str, tag);
	}

	
	// -----------------------------------------------------------------------------
    // ------------------------------ Date and time -----------------------------
    // -----------------------------------------------------------------------------
	
	private static String timestamp;
	public static void updateTimestamp() {
		// The single colon separates the date part from the time part, and both getters split on
		// it. Neither getter may run before this has been called once, because timestamp starts as
		// null.
		timestamp = (new SimpleDateFormat("dd-MM-yyyy:HH-mm-ss")).format(new Date());
	}
	
	public static boolean isStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public static String getFileTimestamp() {
		// The result contains hyphens only, in the form dd-MM-yyyy-HH-mm-ss.
		String result = timestamp.replace(':', '-');
		return result;
	}	
	
	/**
	 * Each half has its own hyphens replaced, which gives the form dd.MM.yyyy HH:mm:ss.
	 */
	public static String getDisplayTimestamp() {
		String[] split = timestamp.split(":");
		split[0] = split[0].replace('-', '.');
		split[1] = split[1].replace('-', ':');
		return split[0] + " " + split[1];
	}
	
	public static final boolean canProceed() {
		// Always false on level 17; on any other level it is true only when both enabled and ready
		// are set.
		return GameState.currentLevel == 17 ? false : (enabled ? ready : false);
	}
	
	public static final boolean isReady() {
		return ready;
	}
}
