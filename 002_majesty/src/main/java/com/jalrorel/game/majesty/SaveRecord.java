/*
 * A NewsItem that reads and writes nothing and always reports itself inactive.
 */
package com.jalrorel.game.majesty;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SaveRecord extends NewsItem
{
  public SaveRecord() {}
  public SaveRecord(DataInputStream stream) {}
  @Override
  public void save(DataOutputStream stream) {}
  @Override
  public boolean isActive() { return false; }
}
