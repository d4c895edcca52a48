/*
 * Contract for objects that write their state to a DataOutputStream, read it back from a
 * DataInputStream, and take named boolean options.
 */
package com.jalrorel.game.majesty;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract interface SlotCallback
{
  public abstract void read(DataInputStream in)
    throws IOException;
  
  public abstract void setOption(String name, boolean enabled);
  
  public abstract void write(DataOutputStream out)
    throws IOException;
}
