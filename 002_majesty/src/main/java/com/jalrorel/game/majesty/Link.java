/*
 * Plain record that ties a source Marker2 and a destination Marker2 through a BaseWindow. It
 * carries a reversed flag, a cost, a size, a pixel offset, a depth and a dirty flag. All fields
 * are public and mutable.
 */
package com.jalrorel.game.majesty;

import java.util.Hashtable;

public class Link {
    public Marker2 source;
    public BaseWindow target;
    public Marker2 destination;
    public boolean reversed;
    public int cost = 0;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    /**
     * No constructor fills this table, so it stays null until a caller assigns one.
     */
    public Hashtable properties = null;
    public int depth;
    public boolean dirty = false;

    /**
     * Delegates to the full constructor with offsetX and offsetY set to 0.
     */
    public Link(Marker2 marker, BaseWindow baseWindow, Marker2 marker2, boolean reversed, int cost, int width, int height, int depth) {
        this(marker, baseWindow, marker2, reversed, cost, width, height, 0, 0, depth);
    }

    public Link(Marker2 marker, BaseWindow baseWindow, Marker2 marker2, boolean reversed, int cost, int width, int height, int offsetX, int offsetY, int depth) {
        source = marker;
        target = baseWindow;
        destination = marker2;
        this.reversed = reversed;
        this.cost = cost;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.depth = depth;
    }
}
