/*
 * Binds a list of product ids to one handler and keeps a done flag per id. A result for a known id
 * goes to the handler and sets that flag; read and write store the flags followed by the handler's
 * own data.
 */
package com.jalrorel.game.majesty.animation2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class PurchaseItem {

    String[] names;

    boolean[] done;

    PurchaseHandler handler;

    PurchaseItem(String[] ids, PurchaseHandler handler) {
        names = ids;
        done = new boolean[ids.length];
        this.handler = handler;
    }

    /**
     * The flags come first, matching the order write uses.
     */
    public void read(DataInputStream x0) throws IOException {
        Decoder.readFlags(x0, done);
        handler.read(x0);
    }

    public void write(DataOutputStream x0) throws IOException {
        Decoder.writeFlags(x0, done);
        handler.write(x0);
    }

    public void handleResult(String id, boolean result) {
        // Unknown ids are ignored, so a result can be offered to every item and only the one
        // owning the id reacts.
        int k = Decoder.indexOfString(names, id);
        if (k != -1) {
            handler.onResult(k, result);
            done[k] = true;
        }
    }

}
