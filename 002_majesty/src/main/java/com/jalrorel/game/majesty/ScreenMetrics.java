package com.jalrorel.game.majesty;

import android.util.DisplayMetrics;

/**
 * The device screen in pixels, read once from AppCtrl.activity, and the side padding the purchase
 * dialogs put on their views (AmazonPurchaseObserver).
 */
public class ScreenMetrics {
    private static ScreenMetrics instance;

    public int width;
    public int height;
    public float density;

    private ScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        AppCtrl.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        density = metrics.density;
    }

    public static ScreenMetrics getInstance() {
        if (instance == null) {
            instance = new ScreenMetrics();
        }
        return instance;
    }

    /**
     * Left and right padding of dialog views: 8 density-independent pixels, at least 1 pixel.
     */
    public int getPadding() {
        return Math.max(1, (int) (8 * density + 0.5f));
    }
}
