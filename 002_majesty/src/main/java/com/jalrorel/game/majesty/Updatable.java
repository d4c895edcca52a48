package com.jalrorel.game.majesty;

/**
 * Updatable object, able to process tick
 */
public interface Updatable {

    /**
     * Advances this object by one tick each time it is called.
     */
    void tick();
    
}
