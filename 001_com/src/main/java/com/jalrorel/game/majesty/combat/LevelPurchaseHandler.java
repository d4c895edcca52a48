/*
 * Maps a level purchase result to MenuScreen.aboutShown on success or MenuScreen.scoreSent on
 * failure. It also saves both flags inside the slot's record, so a result survives a restart until
 * checkPurchaseResult shows it.
 */
package com.jalrorel.game.majesty.combat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class LevelPurchaseHandler implements PurchaseCallback {

  @Override
  public void onResult(int index, boolean success) {
    if (success) {
      MenuScreen.aboutShown = true;
    } else {
      MenuScreen.scoreSent = true;
    }
  }

  @Override
  public void readState(DataInputStream stream) throws IOException {
    // The read order must match writeState: aboutShown first, then scoreSent.
    MenuScreen.aboutShown = stream.readBoolean();
    MenuScreen.scoreSent = stream.readBoolean();
  }

  @Override
  public void writeState(DataOutputStream stream) throws IOException {
    boolean value = MenuScreen.aboutShown;
    stream.writeBoolean(value);
    value = MenuScreen.scoreSent;
    stream.writeBoolean(value);
  }
}
