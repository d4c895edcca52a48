/*
 * A GameDataStore backed by GameBootstrap: close loads data and creates a new shared handle, flush
 * saves and releases the game, and the id comes from GameBootstrap.getResult. hasKey accepts every
 * key, and getString always returns an empty string.
 */
package com.jalrorel.game.majesty;

public class SaveStorage extends GameDataStore {

    static Object handle;

    protected SaveStorage() {
        super("", new ImeiStatusChecker());
    }

    @Override
    public void close() {
        load();
        handle = GameBootstrap.createHandle();
    }

    @Override
    public boolean hasKey(int key) {
        return true;
    }

    @Override
    public String getString(int key) {
        return "";
    }

    @Override
    public void flush() {
        save();
        GameBootstrap.releaseGame();
    }

    @Override
    public String getId() {
        return "" + GameBootstrap.getResult();
    }
}
