/*
 * Contract for anything that draws itself onto a given AbstractGraphics.
 */
package com.jalrorel.game.majesty;

public interface Renderable {
    void draw(AbstractGraphics g);
}
