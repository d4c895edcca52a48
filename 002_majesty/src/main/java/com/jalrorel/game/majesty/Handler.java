/*
 * Callback interface that acts on a given BasePanel.
 */
package com.jalrorel.game.majesty;

public abstract interface Handler
{
  public abstract void handle(BasePanel panel);
}
