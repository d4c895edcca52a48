/*
 * Callback that receives a Command together with the Component passed alongside it.
 */
package com.jalrorel.game.majesty;

public abstract interface ResultHandler
{
  public abstract void handle(Command command, Component source);
}
