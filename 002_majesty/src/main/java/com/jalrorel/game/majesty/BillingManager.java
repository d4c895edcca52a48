/*
 * Keeps one process-wide billing front end on top of BillingService. initialize creates and binds
 * the service and looks up startIntentSender by reflection. getInstance then hands out the shared
 * instance once billing is supported and loads saved purchases. Purchase results arrive through
 * postRequest, which adds them to the purchases vector and forwards them to the registered
 * RequestCallback. save and load write that vector to a RecordStore keyed per device, and release
 * or dispose tear the state down. All state is static, so getInstance returns null until
 * initialize has run.
 */
package com.jalrorel.game.majesty;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class BillingManager implements ServiceHandle {

    /**
     * Decoded by UiTask.decodeUtf and appended to the device id to form the storage key; changing
     * these bytes makes load look for a different store than the one already saved.
     */
    private static final byte[] salt = { 0x00, 0x09, 0x43, 0x38, 0x39, 0x46, 0x79, 0x44, 0x63, 0x34, 0x37 };

    /**
     * Receives the leading byte read by load; save always writes 1 there.
     */
    private static byte cachedState = 0;

    protected static BillingManager instance = null;
    protected static BillingService service = null;

    public static RequestCallback listener = null;

    // If the startIntentSender method is available, we need to find it
    // so that we can invoke it using reflection. If not, we'll just use
    // PendingIntent.send.
    private static Method startIntentSenderMethod = null;

    // These are the arguments we pass to startIntentSender
    private static Object[] intentArgs = new Object[5];

    // Used with reflection to find the startIntentSender method.
    private static final Class[] intentSenderTypes = new Class[] {
        IntentSender.class, Intent.class, int.class, int.class, int.class
    };

    /**
     * Shared list of purchase records; save and load lock on it, and postRequest appends to it.
     */
    protected static final Vector purchases = new Vector();

    private static Hashtable cache = new Hashtable();

    private static boolean restored = true;

    /**
     * Set by RestoreTask while a restore is pending; while true, save deletes the stored record
     * but writes nothing new.
     */
    protected static boolean restoring = false;

    /**
     * Whenever the service exists, p replaces the current listener, even if null is returned. The
     * first call creates the instance but returns it only if billing is supported. Later calls
     * return the existing instance without checking support again.
     */
    public static final ServiceHandle getInstance(final RequestCallback p){

        ServiceHandle r = null;

        if (service != null){

            listener = p;

            if (instance != null){
                r = instance;
            } else {
                instance = new BillingManager();

                if (isSupported()) {
                    r = instance;

                    // load purchases from storage
                    if (!load()) {
                        // Reached when no saved purchases could be read back; the service is asked
                        // to check its setup instead.
                        service.checkSupportSetup();
                    }
                }
            }
        }

        return r;
    }

    /**
     * Launches the purchase PendingIntent from AppCtrl.activity. It uses the reflected
     * startIntentSender when initialize found it, and PendingIntent.send otherwise. Failures on
     * either path are swallowed, so the caller gets no signal that nothing was shown.
     */
    protected static void sendIntent(final PendingIntent intent, final Intent params){

        if (startIntentSenderMethod != null) {
            // intentArgs is one shared static array, refilled on each call in the order given by
            // intentSenderTypes.
            try {
                // calls startIntentSender(intent.getIntentSender(), params, 0, 0, 0) on the activity
                intentArgs[0] = intent.getIntentSender();
                intentArgs[1] = params;
                intentArgs[2] = Integer.valueOf(0);
                intentArgs[3] = Integer.valueOf(0);
                intentArgs[4] = Integer.valueOf(0);
                startIntentSenderMethod.invoke(AppCtrl.activity, intentArgs);

            } catch (Exception e) {
                // if can't callback
            }
        } else {
            try {
                intent.send(AppCtrl.activity, 0 /* no result */, params);

            } catch (PendingIntent.CanceledException e) {
                // if can't callback
            }
        }
    }

    protected static void onRestoreChanged(final boolean p){
    }

    /**
     * Appends p before notifying, so the record is kept even when no listener is set or the
     * listener throws. Returns the listener's answer, or false in those two cases. The list is
     * only written to storage when save runs.
     */
    protected static boolean postRequest(final PurchaseRecord2 p){

        boolean r = false;

        restored = true;
        purchases.add(p);

        try {
            if (listener != null){
                r = listener.onResult( p.kind, p.url, p.path, p.timestamp, p.label);
            }
        } catch (Throwable e){
            e.printStackTrace();
        }
        return r;
    }

    /**
     * The body runs only while service is null, so repeated calls keep the first service.
     * AppCtrl.activity must already be set, since the service binds to it and
     * findStartIntentSender reflects on its class.
     */
    public static final void initialize(){
        if (service == null) {

            service = new BillingService();

            service.attachToContext(AppCtrl.activity);

            findStartIntentSender();
        }
    }
    /**
     * Unbinds and drops the service and listener but keeps instance, so isSupported turns false
     * and getInstance returns null until initialize runs again.
     */
    public static final void dispose(){
        if (service != null){

            service.unbindBilling();

            service = null;
            listener = null;
        }
    }
    public static final boolean isSupported(){
        return service != null && service.isBillingSupported();
    }

    /**
     * Deletes the stored record first, ignoring any failure, then rewrites the whole list as a
     * version byte 1, an int count and each record's own encoding. Example: two purchases give 1,
     * 2, record one, record two. When restoring is true only the delete happens.
     */
    protected static final void save(){
        synchronized (purchases) {

            try {
                RecordStore.delete(storageKey());
            } catch(Exception e){ /*ignore */ }

            if ((!restoring)){
                RecordStore rs = null;
                try
                {
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    DataOutputStream ds = new DataOutputStream(bs);

                    ds.writeByte( 1 ); // version
                    int numPurchases = purchases.size();

                    ds.writeInt( numPurchases );

                    if (numPurchases > 0){
                        for (Enumeration e = purchases.elements(); e.hasMoreElements();){
                            final PurchaseRecord2 r = (PurchaseRecord2) e.nextElement();
                            r.write( ds );
                        }
                    }

                    // send data to recordstore
                    final byte[] data = bs.toByteArray();

                    // Closing the stream here is harmless because toByteArray has already copied
                    // the bytes into data.
                    UiTask.closeStream( ds );

                    rs = RecordStore.open(storageKey(), true);

                    rs.addRecord( data, 0, data.length);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    UiTask.closeRecord( rs );
                }
            }
        }
    }
    /**
     * Persists the list, then forgets the instance and listener, so the next getInstance builds a
     * new instance and checks support again.
     */
    private static final void reset(){
        save();

        instance = null;
        listener = null;
    }

    /**
     * Looks up a public startIntentSender(IntentSender, Intent, int, int, int) on the activity's
     * class. When it is absent, the method stays null and sendIntent falls back to
     * PendingIntent.send.
     */
    private static void findStartIntentSender(){
        try {
            startIntentSenderMethod = AppCtrl.activity.getClass().getMethod("startIntentSender", intentSenderTypes);
        } catch (SecurityException e) {
            // no method
            startIntentSenderMethod = null;
        } catch (NoSuchMethodException e) {
            // no method
            startIntentSenderMethod = null;
        }
    }

    /**
     * Reads record 1 in the layout save writes and replaces the in-memory list with it. Returns
     * true only when every step succeeds. A missing store fails before the list is touched, but a
     * short record is detected after clear, leaving the list empty or partly refilled while false
     * is returned.
     */
    private static final boolean load(){
        synchronized (purchases) {
            RecordStore rs = null;

            boolean r = false;
            try {
                rs = RecordStore.open(storageKey(), false);

                byte[] data = rs.readRecord(1);
                DataInputStream ds = new DataInputStream(new ByteArrayInputStream(data));

                // actual load operation
                purchases.clear();
                restored = true;

                // load list of ordered objects
                cachedState = ds.readByte();
                final int numPurchases = ds.readInt();

                if (numPurchases > 0){
                    for (int i=0;i<numPurchases; i++){
                        PurchaseRecord2 item = PurchaseRecord2.read( ds );
                        purchases.add( item );
                    }
                }

                UiTask.closeStream(ds);
                r = true;
            } catch(Exception e){
                e.printStackTrace();
            } finally {
                UiTask.closeRecord( rs );
            }
            return r;
        }
    }

    /**
     * Combines the device id with the decoded salt, so each device reads and writes its own store.
     */
    private static final String storageKey(){

        return (UiTask.deviceId() + UiTask.decodeUtf( salt, true) );
    }

    // ServiceHandle implementation

    @Override
    public int requestPurchase(String s, String s1) {

        // 8 is returned when no service is bound; otherwise the service's own result is passed
        // through.
        int r = 8;

        if (service != null){
            r = service.requestPurchase(s, s1);
        }
        return r;
    }
    @Override
    public void release() {
        // Saves purchases before dropping the shared instance and listener.
        reset();
    }
}
