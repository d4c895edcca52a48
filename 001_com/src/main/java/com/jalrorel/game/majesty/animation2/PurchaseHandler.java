/*
 * Callbacks a PurchaseItem uses to report a result for one of its ids and to save or restore
 * handler state inside its record.
 */
package com.jalrorel.game.majesty.animation2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

interface PurchaseHandler {

    void onResult(int index, boolean inApp);

    void write(DataOutputStream dataOutputStream) throws IOException;

    void read(DataInputStream dataInputStream) throws IOException;
}
