package com.jalrorel.game.majesty;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the game's files from the application assets.
 */
public class AssetLoader {

	/**
	 * streaming selects AssetManager.ACCESS_STREAMING, otherwise ACCESS_BUFFER. A missing asset
	 * throws IOException.
	 */
	public static InputStream open(String name, boolean streaming) throws IOException {
		return AppCtrl.activity.getAssets().open(name,
				streaming ? AssetManager.ACCESS_STREAMING : AssetManager.ACCESS_BUFFER);
	}
}
