/*
 * Contract for a value store keyed by int, with operations to write, test, read back as strings,
 * flush, clear and close, and with an identifier.
 */
package com.jalrorel.game.majesty;

public abstract interface KeyValueStore
{
  public abstract void close();
    
  public abstract void addValue(Object value);
    
  public abstract boolean hasKey(int key);
    
  public abstract void putValue(int key, Object value);
    
  public abstract int appendValue(int key, Object value);
    
  public abstract String getString(int key);
    
  public abstract void flush();

  public abstract void clear();
    
  public abstract boolean putIfAbsent(int key, Object value);
    
  public abstract String getId();
}
