/*
 * Turns the result of the gold purchase slot into one of two MenuScreen flags; it keeps no state
 * of its own.
 */
package com.jalrorel.game.majesty.combat;

import java.io.DataInputStream;
import java.io.DataOutputStream;

final class GoldPurchaseHandler implements PurchaseCallback {

  @Override
  public void onResult(int index, boolean success) {
    if (success) {
      MenuScreen.soundOn = true;
    } else {
      MenuScreen.profileChanged = true;
    }
  }

  @Override
  public void readState(DataInputStream stream) {}

  @Override
  public void writeState(DataOutputStream stream) {}
}
