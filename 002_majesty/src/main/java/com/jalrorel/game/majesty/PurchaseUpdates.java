/*
 * Snapshot of one Amazon purchase-updates response for a user: the offset to resume from, the user
 * id, one string key per receipt and the revoked SKUs. It is built either from a live response or
 * read back from a stream. AmazonPurchaseObserver supplies the string-array encoding for both
 * directions. Equality compares the user and both arrays, not the offset.
 */
package com.jalrorel.game.majesty;

import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.Receipt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Set;

public class PurchaseUpdates {

 final AmazonPurchaseObserver outer;

 public Offset offset = null;

 private String userId = null;
 private String[] receiptKeys = null;
 private String[] revokedSkus = null;

 public PurchaseUpdates(final AmazonPurchaseObserver o){
     outer = o;
 }

 /**
  * With a null response only the offset is set; userId and both arrays stay null.
  */
 public PurchaseUpdates(final AmazonPurchaseObserver o, Offset offset, PurchaseUpdatesResponse response){
     outer = o;

     this.offset = offset;

     if (response != null){
         Set r = response.getReceipts();
         int c = r.size();
         Receipt[] receipts = (Receipt[]) r.toArray(new Receipt[c]);
         receiptKeys = new String[c];
         for (int i=0;i< c;i++){
             // Each key is the SKU, purchase token and item type's string form joined with no
             // separator. Keys follow the set's iteration order, and equals compares the arrays in
             // order.
             receiptKeys[i] = receipts[i].getSku() + receipts[i].getPurchaseToken() + receipts[i].getItemType();
         }

         Set revokedSkusValue = response.getRevokedSkus();
         revokedSkus = (String []) revokedSkusValue.toArray(new String[revokedSkusValue.size()]);

         userId = response.getUserId();
     }
 }

 public void readFrom(DataInputStream stream) throws IOException{

     offset = Offset.fromString( stream.readUTF() );
     userId = stream.readUTF();
     receiptKeys = outer.readStringArray(stream);
     revokedSkus = outer.readStringArray(stream);
 }
 /**
  * offset and userId must be non-null, since offset.toString() and writeUTF would throw. readFrom
  * expects the same four fields in this order.
  */
 public void writeTo(DataOutputStream stream) throws IOException{

     stream.writeUTF( offset.toString() );
     stream.writeUTF(userId);
     outer.writeStringArray(stream, receiptKeys);
     outer.writeStringArray(stream, revokedSkus);
 }

 /**
  * Compares user id and both arrays element by element; offset is ignored, and this object's
  * userId must be non-null.
  */
 @Override
 public boolean equals(final Object o){
     boolean r = false;
     if (o instanceof PurchaseUpdates){
         final PurchaseUpdates d = (PurchaseUpdates) o;
         r = userId.equals(d.userId) && Arrays.equals(receiptKeys, d.receiptKeys) && Arrays.equals(revokedSkus, d.revokedSkus);
     }
     return r;
 }
}
