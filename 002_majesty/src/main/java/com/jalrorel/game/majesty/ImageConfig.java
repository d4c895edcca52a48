package com.jalrorel.game.majesty;

import android.graphics.Bitmap;

/**
 * Build configuration per screen class (0: height below 320, 1: 320, 2: above 320, 3: above 800
 * or wider than 1280; see AppCtrl.configureScreen).
 */
public class ImageConfig {
	// Debug switch: turns on the platform log lines.
	public static boolean useTransparency = false;
	// Selects the GL view and GL images. AppCtrl sets it for screen class 3 only.
	public static boolean preferLowColor = false;
	// Asset folder prefix per screen class; "" reads assets from the root.
	public static String[] tileDirs = { "", "", "", "" };
	// Requested orientation per screen class (0 = landscape).
	public static int[] tileIds = { 0, 0, 0, 0 };
	// Images decoded as RGB_565 on the Canvas path.
	public static String[] tileNames = {};
	// Images kept as ARGB_8888.
	public static String[] extraNames = {};
	// Bitmap format of GL textures.
	public static Bitmap.Config highColorFormat = Bitmap.Config.ARGB_8888;
	// Keeps the screen on; the asset "ksoff" clears it.
	public static boolean useCache = true;
	public static final Object emptyTiles = new String[0];
}
