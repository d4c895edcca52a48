/*
 * A slot's handler reacts to a finished purchase and reads and writes its own extra data in the
 * slot's record.
 */
package com.jalrorel.game.majesty.combat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

interface PurchaseCallback {

  void onResult(int index, boolean success);

  void readState(DataInputStream stream) throws IOException;

  void writeState(DataOutputStream stream) throws IOException;
}
