/*
 * A purchase record that writes its fields to a binary stream and reads them back in the same
 * order: kind, three strings, a long, then a fourth string. Null strings pass through UiTask's
 * sentinel helpers because writeUTF does not accept null. The constructor stores its parameters in
 * RecordBase fields under other names: categoryCode in name, contentCode in url, name in path,
 * price in timestamp and currency in label.
 */
package com.jalrorel.game.majesty;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PurchaseRecord2
        extends RecordBase
{
    public PurchaseRecord2(int type, String categoryCode, String contentCode, String name, long price, String currency)
    {
        this.kind = type;
        this.name = categoryCode;
        this.url = contentCode;
        this.path = name;
        this.timestamp = price;
        this.label = currency;
    }

    public static final PurchaseRecord2 read(DataInputStream in) throws IOException
    {
        return new PurchaseRecord2(in.readInt(), UiTask.nullIfSentinel(in.readUTF()), UiTask.nullIfSentinel(in.readUTF()), UiTask.nullIfSentinel(in.readUTF()), in.readLong(), UiTask.nullIfSentinel(in.readUTF()));
    }

    public void write(DataOutputStream out) throws IOException
    {
        out.writeInt(this.kind);
        out.writeUTF(UiTask.nullToSentinel(this.name));
        out.writeUTF(UiTask.nullToSentinel(this.url));
        out.writeUTF(UiTask.nullToSentinel(this.path));
        out.writeLong(this.timestamp);
        out.writeUTF(UiTask.nullToSentinel(this.label));
    }
}
