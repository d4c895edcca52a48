/*
 * Tracks the level purchase outcome in MenuScreen's levelPurchased and levelPurchaseFailed flags.
 * Unlike the gold handler, it also writes both flags into the purchase record and reads them back,
 * so a result not yet shown is kept across saves.
 */
package com.jalrorel.game.majesty.animation2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class LevelPurchaseHandler implements PurchaseHandler {
    @Override
    public void write(DataOutputStream stream) throws IOException {
        // read consumes the same two booleans in this order, so the two methods must change
        // together.
        stream.writeBoolean(MenuScreen.levelPurchased);
        stream.writeBoolean(MenuScreen.levelPurchaseFailed);
    }

    @Override
    public void read(DataInputStream stream) throws IOException {
        MenuScreen.levelPurchased = stream.readBoolean();
        MenuScreen.levelPurchaseFailed = stream.readBoolean();
    }

    @Override
    public void onResult(int index, boolean inApp) {
        if (inApp) {
            MenuScreen.levelPurchased = true;
        }
        else {
            MenuScreen.levelPurchaseFailed = true;
        }
    }

}
