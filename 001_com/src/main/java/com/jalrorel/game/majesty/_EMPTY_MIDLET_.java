package com.jalrorel.game.majesty;

/**
 * GameMain whose lifecycle methods do nothing; equals delegates to Widget.unit.matches.
 */
public class _EMPTY_MIDLET_ extends GameMain {

    @Override
    protected void startApp() {
    }

    @Override
    protected void destroyApp(boolean unconditional) {
    }

    @Override
    protected void pauseApp() {
    }

    @Override
    public boolean equals(Object obj) {
        return Widget.unit.matches(obj);
    }
}
