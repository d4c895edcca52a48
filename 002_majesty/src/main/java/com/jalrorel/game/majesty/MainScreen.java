/*
 * Data store whose close loads, then keeps a GameBootstrap platform object in a static field that
 * flush, after saving, hands to closeHandle; every key reports present and every string is empty.
 */
package com.jalrorel.game.majesty;

public class MainScreen extends GameDataStore {
    static Object cachedState = null;

    public MainScreen() {
        super("hji85ll", new LogSink());
        cachedState = null;
    }

    @Override
    public void close() {
        load();
        cachedState = GameBootstrap.createPlatform();
    }

    @Override
    public boolean hasKey(int key) {
        return true;
    }

    @Override
    public String getString(int index) {
        return "";
    }

    /**
     * Passes whatever close last stored, or null if close hasn't run since construction.
     */
    @Override
    public void flush() {
        save();
        GameBootstrap.closeHandle(cachedState);
    }

    @Override
    public String getId() {
        return GameBootstrap.getLastStatus();
    }
}
