/*
 * Base class for UI components holding a title, a resource, a result listener, a size and an
 * active flag. setActive fires onShow or onHide only when the flag really changes, so subclasses
 * override those hooks. storeValue and swapValue share one static cache across every Component,
 * compared by reference against the public static sentinel.
 */
package com.jalrorel.game.majesty;

public abstract class Component {
    public Component() {
        title = null;
        resource = null;
        listener = null;
        width = 0;
        height = 0;
        active = false;
    }

    /**
     * The base version only rejects null, throwing NullPointerException.
     */
    public void onCommand(Command command) {
        if (command == null) {
            throw new NullPointerException();
        }
    }

    public void setListener(ResultHandler listener) {
        this.listener = listener;
    }

    public void handleException(Exception exception) {
        exception.printStackTrace();
    }

    public void setTitle(String newTitle) {
        title = newTitle;
    }

    /**
     * With sentinel null, storeValue(x) stores and returns x, while storeValue(null) leaves the
     * cache as it was and returns it.
     */
    public Object storeValue(Object key) {
        swapValue(key);
        return cache;
    }

    protected void setActive(boolean active) {
        if (active != this.active) {
            this.active = active;
            if (active) {
                onShow();
            } else {
                onHide();
            }
        }
    }

    /**
     * A key identical to the sentinel leaves the cache alone; any other key replaces it, and the
     * sentinel is returned when set, else the new value.
     */
    public Object swapValue(Object key) {
        if (key == sentinel) {
            return cache;
        }
        cache = key;
        return sentinel != null ? sentinel : cache;
    }

    protected void setSize(int newWidth, int newHeight) {
        this.width = newWidth;
        this.height = newHeight;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    protected void onShow() {
    }

    protected void onHide() {
    }

    protected String title;
    protected Checksum resource;
    protected ResultHandler listener;
    protected int width;
    protected int height;
    protected boolean active;
    private static Object cache;
    public static Object sentinel;

    static {
        cache = null;
        sentinel = null;
    }
}
