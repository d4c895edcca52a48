/*
 * Connects Amazon in-app purchasing callbacks to the game. register() sets state 1 and registers
 * this object with PurchasingManager. onSdkAvailable then asks for the user id. Each user id,
 * purchase and purchase-updates response goes to its own new task object, built with this
 * observer. requestPurchase stores each request id with the string it was requested for in the
 * EventQueue store, whose listener comes from setListener; purchaseRecords holds one
 * PurchaseUpdates per user id, load() reads it back, and unregister() saves the queue and then the
 * records.
 */
package com.jalrorel.game.majesty;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

public class AmazonPurchaseObserver extends BasePurchasingObserver {

    
    /**
     * Starts idle with an empty user id, an empty record table and a new request queue. Nothing is
     * read from storage until load() is called.
     */
    public AmazonPurchaseObserver(Context context){
    	super(context);
    	state = 0;
        userId = "";
        purchaseRecords = new Hashtable();
        store = new EventQueue();
    }
	
	// Dialog ids: 0 = user id error, 1 = purchase confirmation, 2 = progress
	Dialog createDialog(int i, Object... aobj){
        Dialog dialog = null;
        switch(i){
        
	        case 0:
	        	dialog = (new android.app.AlertDialog.Builder(AppCtrl.activity))
	            .setTitle("Amazon Appstore")
	            .setMessage("Couldn't get user ID. Ingame purchases will be disabled!")
	            .setPositiveButton("OK", null).setOnKeyListener(new DialogKeyEater(this))
	            .create();
	        break;

	        // The purchase dialog needs six arguments in this order: a Bitmap icon, the item
	        // title, its description, a price string, then the Buy and Cancel click listeners. A
	        // shorter array throws ArrayIndexOutOfBoundsException. Icon and title sit side by side
	        // in a horizontal row, with the description and price stacked below in the vertical
	        // outer layout.
	        case 1:
	        	int i1 = ScreenMetrics.getInstance().getPadding();
	            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(AppCtrl.activity);
	            builder.setTitle("Amazon Appstore");
	
	            LinearLayout linearlayout = new LinearLayout(AppCtrl.activity);
	            linearlayout.setOrientation(1);
	
	            LinearLayout linearlayout1 = new LinearLayout(AppCtrl.activity);
	            linearlayout1.setOrientation(0);
	
	            ImageView imageview = new ImageView(AppCtrl.activity);
	            imageview.setImageBitmap((Bitmap)aobj[0]);
	            imageview.setPadding(i1, imageview.getPaddingTop(), i1, imageview.getPaddingBottom());
	            linearlayout1.addView(imageview);
	
	            TextView textview = new TextView(AppCtrl.activity);
	            textview.setText((String)aobj[1]);
	            textview.setPadding(i1, textview.getPaddingTop(), i1, textview.getPaddingBottom());
	            linearlayout1.addView(textview);
	            linearlayout.addView(linearlayout1);
	
	            TextView textview1 = new TextView(AppCtrl.activity);
	            textview1.setText((new StringBuilder()).append("\n").append((String)aobj[2]).append("\n").toString());
	            textview1.setPadding(i1, textview1.getPaddingTop(), i1, textview1.getPaddingBottom());
	            linearlayout.addView(textview1);
	
	            TextView textview2 = new TextView(AppCtrl.activity);
	            textview2.setText((new StringBuilder()).append("Price: ").append((String)aobj[3]).toString());
	            textview2.setPadding(i1, textview2.getPaddingTop(), i1, textview2.getPaddingBottom());
	            linearlayout.addView(textview2);
	             
	            
	            builder.setView(linearlayout);
	            builder.setPositiveButton("Buy", (android.content.DialogInterface.OnClickListener)aobj[4]);
	            builder.setNegativeButton("Cancel", (android.content.DialogInterface.OnClickListener)aobj[5]);
	            builder.setOnKeyListener(new DialogKeyConsumer(this));
	            dialog = builder.create();
	
	        break;
	        case 2:
	        	dialog = ProgressDialog.show(AppCtrl.activity, "Amazon Appstore", "Waiting...", true);
	
	        break;
        }
        // An unknown id leaves dialog null, so nothing is shown and the caller gets null.
        if(dialog != null)
        {
        	dialog.show();
        }
        return dialog;
    }
    /**
     * Builds a PurchaseUpdates from the response and compares it with the one stored for the
     * current userId using its equals. Returns false when no record exists yet for that user.
     */
    boolean isRecordUnchanged(PurchaseUpdatesResponse purchaseupdatesresponse)
    {
    	PurchaseUpdates purchaseupdates = (PurchaseUpdates)purchaseRecords.get(userId);
        PurchaseUpdates purchaseupdates1 = new PurchaseUpdates(this, null, purchaseupdatesresponse);
        return purchaseupdates != null && purchaseupdates.equals(purchaseupdates1);
    }
    
    /**
     * The state is set before registration is requested, so isRegistered() already reports true
     * while registerObserver runs.
     */
    public void register(){
        state = 1;
        PurchasingManager.registerObserver(this);
    }
	
    public void setListener(StringEventListener stringeventlistener){
        store.setListener(stringeventlistener);
    }
    
    /**
     * Writes the element count as an int, then each element as modified UTF-8, which is the layout
     * readStringArray reads back. An empty array writes only the count 0; a null element makes
     * writeUTF throw NullPointerException.
     */
    void writeStringArray(DataOutputStream dataoutputstream, String args[]) throws IOException{
        int i = args.length;
        dataoutputstream.writeInt(i);
        for(int j = 0; j < i; j++)
            dataoutputstream.writeUTF(args[j]);

    }
    
	/**
	 * Holds lock so that starting the request and queuing its returned id under the requested
	 * string happen as one step for any other code that synchronizes on lock.
	 */
	public void requestPurchase(String s){
		synchronized(lock){
			String s1 = PurchasingManager.initiatePurchaseRequest(s);
	        store.put(s1, s);
		}
    }
	
	 /**
	  * Reverses writeStringArray: reads the count, allocates that many slots and fills them in
	  * order. A negative count from corrupt data throws NegativeArraySizeException.
	  */
	 String[] readStringArray(DataInputStream datainputstream) throws IOException{
        String args[] = new String[datainputstream.readInt()];
        for(int i = 0; i < args.length; i++)
            args[i] = datainputstream.readUTF();

        return args;
    }
	public boolean isRegistered(){
        return state == 1;
    }

	public boolean isActive(){
        return state == 2;
    }

	/**
	 * Returns to idle and saves the pending request queue first, then the purchase records.
	 */
	public void unregister(){
        state = 0;
        store.save();
        save();
    }

	/**
	 * Serialises the table as an entry count, then for each entry the user id as UTF followed by
	 * that PurchaseUpdates' own writeTo output, which is the layout load() expects. Any exception
	 * is swallowed, and the stored record stays as it was unless setRecord or addRecord had
	 * already run.
	 */
	public void save()
    {
		ByteArrayOutputStream bytearrayoutputstream = null;
	    DataOutputStream dataoutputstream = null;
	    RecordStore recordstore = null;
        try
        {
        		bytearrayoutputstream = new ByteArrayOutputStream();
                dataoutputstream = new DataOutputStream(bytearrayoutputstream);
                dataoutputstream.writeInt(purchaseRecords.size());
                String s;
                PurchaseUpdates purchaseupdates;
                	// The loop's update clause writes each record only after the body has written
                	// its key, so every id sits directly before its data. For example, two users
                	// give: count 2, id A, data A, id B, data B.
                	for(Iterator iterator = purchaseRecords.keySet().iterator(); iterator.hasNext(); purchaseupdates.writeTo(dataoutputstream))
                	{
                		s = (String)iterator.next();
                    	dataoutputstream.writeUTF(s);
                    	purchaseupdates = (PurchaseUpdates)purchaseRecords.get(s);
                	}

                	recordstore = RecordStore.open("j681nfnl", true);
                	byte abyte0[] = bytearrayoutputstream.toByteArray();
                	// The whole table lives in record 1. A store with no records gets its first
                	// record added; otherwise record 1 is overwritten.
                	if(recordstore.getNumRecords() != 0)
                		recordstore.setRecord(1, abyte0, 0, abyte0.length);
                	else
                		recordstore.addRecord(abyte0, 0, abyte0.length);
         }catch(Exception exception){

         }
        finally
        {
        	 // Each close has its own guard, so a stream left null by an early failure throws only
        	 // into its own catch and the other two still close.
        	 try {
                 dataoutputstream.close();
             }
             catch(Exception exception1) { }
             try {
                 bytearrayoutputstream.close();
             }
             catch(Exception exception2) { }
             try {
                 recordstore.close();
             }
             catch(Exception exception3) { }
        }
        
        
            
    }

    /**
     * Reads record 1 from the same store and adds each user id with its PurchaseUpdates to
     * purchaseRecords. Entries already in memory are kept, and a stored id replaces a matching
     * one. If the record is missing or cut short, the error is printed and only the entries read
     * so far are added.
     */
    public void load(){
    	 ByteArrayInputStream bytearrayinputstream = null;
         DataInputStream datainputstream = null;
         RecordStore recordstore = null;
    	 try
         {
             recordstore = RecordStore.open("j681nfnl", true);
             bytearrayinputstream = new ByteArrayInputStream(recordstore.readRecord(1));
             datainputstream = new DataInputStream(bytearrayinputstream);
             int i = datainputstream.readInt();
             for(int j = 0; j < i; j++)
             {
                 String s = datainputstream.readUTF();
                 // Each PurchaseUpdates is built bound to this observer and then fills itself from
                 // the stream. readFrom must consume exactly what writeTo wrote, or the next id is
                 // misread.
                 PurchaseUpdates purchaseupdates = new PurchaseUpdates(this);
                 purchaseupdates.readFrom(datainputstream);
                 purchaseRecords.put(s, purchaseupdates);
             }
         }
    	 catch(Exception exception){
    		 exception.printStackTrace();
    	 }
         finally
         {
             try {
                 datainputstream.close();
             }
             catch(Exception exception1) { }
             try {
                 bytearrayinputstream.close();
             }
             catch(Exception exception2) { }
             try {
                 recordstore.close();
             }
             catch(Exception exception3) { }
         }
       
    }
    
    /**
     * The SDK callbacks do no work themselves: each wraps its response in a one-element array and
     * passes it to execute on a new task built with this observer.
     */
    @Override
    public void onGetUserIdResponse(GetUserIdResponse amazon_response){
    	new UserIdTask(this).execute(new GetUserIdResponse[] {
    	      amazon_response
            });
    }
    
    @Override
    public void onPurchaseResponse(PurchaseResponse purchaseresponse){
    	new PurchaseResponseTask(this).execute(new PurchaseResponse[] {
                purchaseresponse
            });
    }
    
    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseupdatesresponse){
    	new PurchaseUpdatesTask(this).execute(new PurchaseUpdatesResponse[] {
	      purchaseupdatesresponse
	     });
    }

    /**
     * Requests the user id whatever the flag says; the answer comes back through
     * onGetUserIdResponse.
     */
    @Override
    public void onSdkAvailable(boolean flag){
    	PurchasingManager.initiateGetUserIdRequest();
    }
    
    private static final int STATE_ACTIVE = 2;
    private static final int STATE_IDLE = 0;
    private static final int STATE_REGISTERED = 1;
    
    /**
     * Monitor held by requestPurchase around starting a request and queuing its id.
     */
    final Object lock = new Object();
    /**
     * Only the constructor in this class assigns it; isRecordUnchanged looks up records by this
     * key.
     */
    String userId;
    /**
     * Raw table from user id String to PurchaseUpdates, written out by save() and added to by
     * load().
     */
    Hashtable purchaseRecords;
    EventQueue store;
    int state;
    
}
