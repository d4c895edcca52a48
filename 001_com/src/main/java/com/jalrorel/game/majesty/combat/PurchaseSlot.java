/*
 * Groups purchase keys with one result flag per key and the handler that reacts to them;
 * SmsBilling saves and restores each slot as part of its level state.
 */
package com.jalrorel.game.majesty.combat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class PurchaseSlot {

  String[] keys;
  boolean[] flags;
  PurchaseCallback handler;

  PurchaseSlot(String[] slotKeys, PurchaseCallback callback) {
    keys = slotKeys;
    // There is one flag per key, and all start false.
    flags = new boolean[slotKeys.length];
    handler = callback;
  }

  /**
   * The flags come before the handler's data, in the same order writeState uses.
   */
  public void readState(DataInputStream stream) throws IOException {
    boolean[] states = flags;
    StreamUtils.readBooleans(stream, states);
    handler.readState(stream);
  }

  public void writeState(DataOutputStream stream) throws IOException {
    boolean[] states = flags;
    StreamUtils.writeBooleans(stream, states);
    handler.writeState(stream);
  }

  public void notifySlot(String key, boolean success) {
    String[] slotKeys = keys;
    int index = StreamUtils.indexOf(slotKeys, key);
    // Keys this slot does not own are ignored, so a result can be offered to every slot.
    if (index != -1) {
      handler.onResult(index, success);
      boolean[] states = flags;
      // The flag is set for success and failure alike.
      states[index] = true;
    }
  }
}
