/*
 * An ObjectDef whose lifecycle hooks do nothing and whose equals defers to
 * Checks.validator.accepts.
 */
package com.jalrorel.game.majesty;

public class _EMPTY_MIDLET_ extends ObjectDef
{
  public _EMPTY_MIDLET_() {}
  @Override
  public boolean equals(Object o) { return Checks.validator.accepts(o); }
  @Override
  protected void onVisibility(boolean flag) {}
  @Override
  protected void onResume() {}
  @Override
  protected void onPause() {}
}
