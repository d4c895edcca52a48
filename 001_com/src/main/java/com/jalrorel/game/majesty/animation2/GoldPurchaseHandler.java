/*
 * Records the outcome of a gold purchase in MenuScreen flags, success setting goldPurchased and
 * failure goldPurchaseFailed, and saves or restores no state of its own.
 */
package com.jalrorel.game.majesty.animation2;

import java.io.DataInputStream;
import java.io.DataOutputStream;

final class GoldPurchaseHandler implements PurchaseHandler {
    @Override
    public void write(DataOutputStream stream) {
    }

    @Override
    public void read(DataInputStream stream) {
    }

    @Override
    public void onResult(int index, boolean inApp) {
        if (inApp) {
            MenuScreen.goldPurchased = true;
        }
        else {
            MenuScreen.goldPurchaseFailed = true;
        }
    }

}
