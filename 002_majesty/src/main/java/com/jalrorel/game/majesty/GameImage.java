/*
 * Wraps a MapImage so game code can build images from RGB arrays or PNG resources and then draw or
 * read them through AbstractGraphics. load prefixes the name with an image folder and appends
 * ".png". When the file can't be read, load falls back to a shared placeholder that the static
 * initializer loads once.
 */
package com.jalrorel.game.majesty;

import java.io.IOException;

public class GameImage {

    private static GameImage PLACEHOLDER;
    protected MapImage image = null;

    public static GameImage fromRgb(int width, int height, int[] rgb) {
        GameImage image = new GameImage();
        image.image = MapImage.createFromRgb(rgb, width, height, true);
        return image;
    }

    public static GameImage load(String name) {
        name = "/yourcraft/images/" + name;
        GameImage image;
        try {
            image = new GameImage();
            image.image = MapImage.createFromFile(name + ".png");
        } catch (IOException e) {
            GameThread.instance.log("GImage: \"" + name + "\" not found");
            // The fallback is shared, so every missing image returns the same object.
            image = getPlaceholder();
        }
        return image;
    }

    public static GameImage getPlaceholder() {
        return PLACEHOLDER;
    }

    public void draw(AbstractGraphics graphics, int x, int y, int anchor) {
        graphics.drawImage(image, x, y, anchor);
    }

    public void drawRegion(AbstractGraphics graphics, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
        graphics.drawRegion(image, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
    }

    /**
     * A width or height of -1 means the full image size. The buffer uses width as its scanline
     * length, so width 4 and height 2 give 8 entries.
     */
    public int[] getPixels(int x, int y, int width, int height) {
        if (width == -1) {
            width = getWidth();
        }
        if (height == -1) {
            height = getHeight();
        }
        int[] pixels = new int[width * height];
        image.getRgb(pixels, 0, width, x, y, width, height);
        return pixels;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    static {
        // If this load fails, getPlaceholder is read before the assignment completes, so
        // PLACEHOLDER stays null.
        PLACEHOLDER = load("no_image");
    }
}
