/*
 * Holds license and activation logic, key handling, and saving and restoring game state across
 * Android instance saving. showDialog runs a modal dialog on an ActivationDialogThread and spins
 * until that thread clears dialogPending, with the answer returned in dialogResult. runActivation
 * chains such dialogs with verifyOnline, an HTTPS request whose server certificates must match a
 * pinned public key, and persists success through saveSettings. saveState writes the game state
 * into a Bundle through SavedStateListener, and restoreState reads that copy back once and then
 * clears it.
 */
package com.jalrorel.game.majesty.combat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.widget.EditText;

import com.jalrorel.game.majesty.ActivationClient;
import com.jalrorel.game.majesty.Application;
import com.jalrorel.game.majesty.AppCtrl;
import com.jalrorel.game.majesty.CryptoUtil;
import com.jalrorel.game.majesty.ObjectFactory;
import com.jalrorel.game.majesty.ProfileStore;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;

public final class ActivationManager {


	/**
	 * Last dialog answer: the entered text for input dialogs, Boolean true or false for plain
	 * ones, null after Cancel on an input dialog or before any press.
	 */
	static Object dialogResult = null;

	public static int verifyResult = 12341; 
	public static String keyName = "fdf";
	private static int seed = 147;

	private static final String prefsName = new String(new byte[]{'I','Q','P','P','P','L','L','H'});
	/**
	 * True while showDialog waits; only the dialog thread clears it once its looper quits.
	 */
	static volatile boolean dialogPending = false;
	static volatile AlertDialog dialog = null;
	/**
	 * Bound to the dialog thread's looper; sendQuit to it ends that thread's loop.
	 */
	static volatile Handler dialogHandler = null;
	
	private static volatile Object dialogLock = new Object();
	static volatile EditText inputField = null;
	
    private static final byte[] baseUrl = {
    	104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 106, 101, 115, 116, 121, 46, 99, 98, 97, 112, 112, 115, 46, 100,
    	101, 47,
	};
    private static final byte[] validResponse = { 86, 65, 76, 73, 68,};
    
    private static String lastResult = "";
	
	/**
	 * Maps the verify result to a return code: 0 or 7 give 3, 1 gives 2, anything else 1. The raw
	 * result is kept as a decimal string, so a result of 7 returns 3 and getLastResult then yields
	 * "7".
	 */
	public static final int checkLicense(Object verifyOperation, String userIdentifier, String licenseKey) {
	    final int result = ((ActivationClient)verifyOperation).verify(userIdentifier, licenseKey);
		int returnCode = 1;
	    switch (result) {
	    case 0:
	    case 7:
	    	returnCode = 3; 
	    	break;
	        
	    case 1:
	    	returnCode = 2; 
	        break;

       default:
       break;
	    }
	    
	    lastResult = "" + result;
	    
	    return returnCode;
    }
    
	public static final InputStream openStream(String name) {
	    return AppCtrl.openStream(name);
	}

	public static void initActivation() {
    	Game.storeTable = new Hashtable();
    	// Any exception is swallowed, and whichever of verifyResult and keyName was not yet
    	// assigned keeps its earlier value.
    	try {
         	Text.init(null);
        	KeyVerifier.prepare(Text.key, new String(WorldMap.dataA), seed);
	    	verifyResult = KeyVerifier.check(Text.key, Game.storeTable, new String(WorldMap.dataB), seed);
    		keyName = new String(KeyVerifier.data);
    	} catch ( Exception e ) {}
	}
	
	/**
	 * Ignored while Game.state is 1 or less. Code 1048560 is handled differently inside an active
	 * menu scene and outside it, and code 1048561 calls Game.advance on release while playing.
	 */
	public static void onKeyEvent(int keyCode, boolean isPressed) {		
		if (Game.state <= 1) {
			return;
		}

		if (keyCode == 1048560) {
			if (MenuScreen.sceneActive) {
				if (containsValue(7, 40)) {
					// Slot 0 is tried only when tryKey on slot 1 returns false.
					if (!SoftKeyHandler.tryKey(1, isPressed)) {
						SoftKeyHandler.tryKey(0, isPressed);
					}
				} else if (!isPressed) {
					if (MenuScreen.currentState == 27) {
						// In state 27 nothing happens while pendingAction is -1.
						if( Game.pendingAction == -1 ) return;
						MenuScreen.showMenuState(MenuScreen.menuKind);
					}
		
					if (MenuScreen.currentState == 1) {
						resumeGame();
					} else if (MenuScreen.currentState == 7) {
						if (containsValue(4, 12)) {
							MenuScreen.showMenuState(MenuScreen.menuKind);
						} else {
							resumeGame();
						}
					} else if (MenuScreen.menuKind == 7) {
						MenuScreen.showScreen(Game.missionIndex, Game.profileName == null);
					} else if ( MenuScreen.menuKind!=-1 ) {
						MenuScreen.showMenuState(MenuScreen.menuKind);
					} else if ( Game.isDialogShown() ) {
						Game.setState(MenuScreen.previousScreen);
						MenuScreen.sceneActive = false;
					}
				}
			} else {
				// State 28 is left only on release, while states 13 and 12 pass both press and
				// release to the active soft key.
				if (!isPressed && Game.state == 28) {
					Game.inputHandler.setKey(4, 0);
					MenuScreen.pointerSlot = -1;
					MenuScreen.pageLeftIndex = 0;
					Game.setState(11);
					MenuScreen.releaseResources();
					MenuScreen.showMenuState(3);
				} else if (Game.state == 13 || Game.state == 12) {
					SoftKeyHandler.press(SoftKeyHandler.activeSlot, isPressed);
				} else if (!isPressed && Game.isPlaying()) {				
					// Each handled play state falls back to 20. States 26 and 27 also reset the
					// tile, hint and build positions to -1, and 24 and 25 drop the active entity,
					// turning a cachedLevel of 0 into -1.
					switch(Game.state) {
						case 22: 
						case 23: Game.state = 20; break;
						case 27:
						case 26: Game.state = 20; WorldMap.selectedTile = -1; 
							WorldMap.hintTargetPosY = -1; WorldMap.hintTargetPosX = -1; WorldMap.buildY = -1; WorldMap.buildX = -1; break;
						case 24: 
						case 25: 
							Game.state = 20; 
							if( WorldMap.activeEntity!=null ) {
								if (WorldMap.activeEntity.cachedLevel == 0) {
									WorldMap.activeEntity.cachedLevel = -1;
								}
								WorldMap.activeEntity = null;
							}
						break;	
					}
				}
			}
		} else if (keyCode == 1048561) {
			if (!isPressed && Game.isPlaying()) {
				Game.advance();
			}
		}
	}

    public static final void cancelOperation(Object licenseOperation) {
        if (licenseOperation != null) {
            ((ActivationClient)licenseOperation).cancel();
        }
    }
	
	/**
	 * An open dialog is dismissed first and dialogResult is reset, so a stale answer cannot be
	 * read after this call returns.
	 */
	public static void showDialog ( String title, String message, String[] buttons, boolean input, String inputLabel ) {
    	
		final String dialogTitle = title;
		final String dialogMessage = message;
		final String[] dialogButtons = buttons;
		final boolean dialogInput = input;
		final String dialogInputLabel = inputLabel;
		
    	dialogResult = null;
    	if ( dialog != null ) dismissDialog();
    	
    	if ( dialogButtons != null ) {
    		dialogPending = true;
    	}
		else {
			dialogPending = false;
		}
		
    	synchronized ( dialogLock ) {
    		Thread thread = new ActivationDialogThread(dialogTitle, dialogMessage, dialogInput, dialogInputLabel, dialogButtons);
	        thread.start();
    	}
       
        // Polls every 20 ms. The dialog thread clears the flag only after a listener has set
        // dialogResult and quit the loop.
        while ( dialogPending ) {
            SystemClock.sleep(20);
        }
    }
    
    


	/**
	 * Scans the first menuItemCount rows of MenuScreen.menuItems, skipping null rows, for one
	 * whose column type equals value; false when none match.
	 */
	private static boolean containsValue(int type, int value) {
		int items = MenuScreen.menuItemCount;
		for (int i = 0; i < items; i++) {
			int[] item = MenuScreen.menuItems[i];
			if (item != null) {
				if (item[type] == value) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Reads in 1024-byte chunks until end of stream and returns every byte read; the stream stays
	 * open.
	 */
	public static byte[] readAll( DataInputStream stream ) throws IOException
    {  	   
         ByteArrayOutputStream output = new ByteArrayOutputStream();
         byte[] buffer = new byte[1024];
         while( true ) { 
             int len = stream.read(buffer);
             if( len==-1 ) break;
             output.write(buffer, 0, len);
         }
         return output.toByteArray();
    }
	
	// -1: connection or certificate error, 0: code accepted, 1: code rejected
	private static int verifyOnline  (String key) {
		int responseCode = -1;
	    HttpsURLConnection conn  = null;
	    DataInputStream stream  = null;
	    try {
	    	 // The key is appended to the fixed base URL as given, and caching is off so each call
	    	 // reaches the server.
	    	 conn = (HttpsURLConnection) (new URL(new String(baseUrl) + key)).openConnection();
		         conn.setUseCaches(false);
		         conn.setDoInput(true);
		         conn.setDoOutput(false);
		         // A non-200 status gives -1, the same as any exception.
		         if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
		        	 PublicKey pinnedKey = CryptoUtil.decodePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA8TS16c/CGmklMp1rXzRsT5/knijS48LK++8FY+rXgiNlzBms6oCMgY3bKHn1klDoaDjge2mFltFxRM7cCmjqt0fXOOx2pYfo9IRnWl32oq3RMeVr8YLmLe/DwiuCP/ATNfivHqLdNQwzl7aw/IRRT1jaxuiKdZ/zVd1Swp+csrL7QGhBWOSPFVjqNFPyO2MLrIH6yErYCvZXmr9sWjufcMuHlatRv5vp/cE/rDI5XxSk+29TanUUa9HUdJMe99C68k+NaAN/7L5hbMi43usPNgNKPNKd2OhbwXZanUuPnmX5GiNNfjhJTcdrT8tlCYZcW2FExtJgc4nOMusCareKgwIDAQAB");
		        	 // Read after getResponseCode, by which point the connection and its TLS
		        	 // handshake are established.
		        	 Certificate[] certificates = conn.getServerCertificates();	
		        	 // every server certificate must carry the pinned key
		        	 for (int i = 0; i < certificates.length; i++) {
		        		 if (!pinnedKey.equals(certificates[i].getPublicKey())) {
		        			 return -1;
		        		 } 		        		 
		        	 }
		        	 stream = new DataInputStream(conn.getInputStream());
		             byte[] response = readAll(stream);
		             String resString = new String(response);		             
		             // The whole body must equal the expected text exactly, with no extra
		             // whitespace, to give 0; any other body gives 1.
		             return resString.equals(new String(validResponse)) ? 0 : 1;
		         } else {
		            responseCode = -1; 
		         }
	    }
	    catch (Exception ex) {
	    	responseCode = -1;
	    }
	    finally {
	    	// Each close has its own try, so a failure here, including a null stream after an
	    	// early error, does not skip disconnect.
	    	try {
	    		stream.close();
	    	} catch(Exception ex) {}
	    	try {
	    		conn.disconnect();
	    	} catch(Exception ex) {}
	    }
	
	    return responseCode;
	}

	private static SavedStateListener savedState;

	/**
	 * Until this runs, Application has no listener to hold a saved bundle, and restoreState
	 * returns false.
	 */
	public static void registerStateListener() {
        savedState = new SavedStateListener();
        Application.setListener(savedState );
    }

    /**
     * Restore is flagged only while playing, while a dialog is shown, or in state 12; otherwise
     * the bundle gets only need_restore false. State 12 saves the profile at once, while other
     * states advance and refresh the frame before saving under the same name.
     */
    static void saveState(Bundle bundle ) {
    	boolean needRestore = false;
    	if ( Game.isPlaying() || Game.isDialogShown() || Game.state == 12 ) needRestore = true;
    	bundle.putBoolean("need_restore", needRestore);

    	if (  needRestore ) {
    		bundle.putInt("state", Game.state );
    		bundle.putString("cur_profile", Game.profileName );
    		bundle.putBoolean("sound_on", SoundSettings.soundOn ); 
    		bundle.putBoolean("ach_obt", putAchievement(bundle));
	    	if ( Game.state==12 ) {
	    		Game.saveToStore("hbrntmP", true);
	    	}
	    	else {
	    		while (MenuScreen.smsPending ) SystemClock.sleep(10);
	    		bundle.putBoolean("scores_obt", putRecords(bundle));
		    	Game.advance();
		    	Main.frame.refresh();
		    	MenuScreen.smsPending = true;
		        BattleMagicPanel.setDialogText(null);
				BattleMagicPanel.hoverIndex = 0;
				Main.frame.refresh();
	
				Game.saveToStore("hbrntmP", true);
				MenuScreen.smsPending = false;
	    	}

    	}
    }
    
    /**
     * A what of 0 is the only message DialogMessageHandler acts on; a RemoteException is ignored.
     */
    static void sendQuit ( Handler handler ) {
	    Message quitMsg = new Message();
	    quitMsg.what = 0x0;
	    Messenger msgEngine = new Messenger(handler);
	    try { msgEngine.send(quitMsg); } catch (RemoteException ex)	{ }
    }

    /**
     * Returns true only when the listener holds a bundle with need_restore set, then clears the
     * bundle and the listener, so a second call returns false. profileValues[4] ends up as
     * verifyResult and is written to storeTable before the profile is selected. State 12 is
     * re-entered directly; other states reload the profile with restoring set and reopen the saved
     * records.
     */
    public static boolean restoreState() { 
    		boolean ret = false;

    		if ( savedState!=null && savedState.hasState ) {
    			
	   	    	Bundle bundle = savedState.savedBundle;
	   	    	if ( bundle.getBoolean("need_restore", false) ) {
	   	    		
	   	    		Game.profileValues[4] = EnemyAnimations.getDefaultResult(Main.instance, Text.key, new String(WorldMap.dataB), Game.profileVersion, Game.storeTable);
	   	     		Game.profileValues[4] = verifyResult ; 
	   	     		Game.storeTable.put( new String(Keys.nameBytes), "" + Game.profileValues[4]);
	   	     		
	   	    		Game.profileName = bundle.getString("cur_profile");
	   	        	Game.selectProfile( "hbrntmP"  );
		    		SoundSettings.soundOn = bundle.getBoolean("sound_on", false);
		    		if ( bundle.getBoolean("ach_obt", false) ) restoreAchievement( bundle );
		    		if ( bundle.getInt("state") == 12 ) Game.setState(12);
			    	else {
		    			Game.restoring = true;
			    		Game.restoreProfile("hbrntmP");
			    		if ( bundle.getBoolean("scores_obt", false) ) restoreRecords( bundle );
		    		}
		    		bundle.clear(); 
		    		// Removes the temporary profile stored under "hbrntmP" plus the profile name;
		    		// failures are ignored.
		    		try { ProfileStore.remove( "hbrntmP"  + Game.profileName );} catch ( Exception err ) {} 
		    		savedState.clear();
		    		ret = true;
	   	    	}			
    		}

		
    	return ret;
    }
    
    private static boolean putAchievement(Bundle bundle) {
		// Saves scrollSpeed only when social networks are enabled and currentState is 20; the
		// return value becomes ach_obt.
		if (!SocialNetworks.isEnabled() || MenuScreen.currentState != 20) return false; 
		bundle.putInt("last_ach", MenuScreen.scrollSpeed);
		return true;
    }

	public static void saveSettings() {
		// Stores Game.activated under key "1" in private preferences; commit writes synchronously.
		SharedPreferences preferences = AppCtrl.activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("1", Game.activated); 
		editor.commit();
	}
	
    private static boolean putRecords(Bundle bundle) {
    	// Records are saved only with social networks enabled, currentState 12, and a records
    	// array whose first entry is not -1.
    	if ( !SocialNetworks.isEnabled() || MenuScreen.currentState != 12 ||
    			Game.records == null || Game.records[0] == -1 ) 
    		return false;
    	bundle.putIntArray("records_res", Game.records );	
		return true;
    }
         	
   public static void loadSettings() {
		SharedPreferences preferences = AppCtrl.activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Reads the flag written by saveSettings, defaulting to false.
		Game.activated = preferences.getBoolean("1", false);
	}
   
    private static void restoreAchievement(Bundle bundle) {
    	MenuScreen.scrollSpeed = bundle.getInt("last_ach");
    	// Marks the saved index in achievementFlags with -1, so that index must lie within the
    	// array.
    	Game.achievementFlags[MenuScreen.scrollSpeed] = -1; 
    	MenuScreen.promptShown = true;
    }

 	/**
 	 * Needs dialog and dialogHandler to be set. It waits first for the dialog to hide and then for
 	 * the dialog thread to clear the dialog field, so a following showDialog starts with no
 	 * dialog.
 	 */
 	public static void dismissDialog () {
		dialog.cancel();
		while ( dialog.isShowing() ) {
			SystemClock.sleep(20);
		}
		sendQuit(dialogHandler);
		while ( dialog != null ) {
			SystemClock.sleep(20);
		}
	}
	
	private static void restoreRecords(Bundle bundle) {
		Game.records = bundle.getIntArray("records_res");
    	MenuScreen.recordMode = true;
    	MenuScreen.showScoreScreen(Game.records);
    	// Sets state 21 directly rather than through Game.setState.
    	Game.state = 21;
    }

	/**
	 * Chains blocking dialogs. Empty input asks again, and a connection error or rejected code
	 * shows a message and asks again. An accepted code sets and saves Game.activated, then
	 * confirms. Cancel leaves dialogResult null and ends the chain. Each retry recurses, adding
	 * one stack frame.
	 */
	public static void runActivation() {		
		ActivationManager.showDialog("TECHBLATT APP-Aktivierer", "Den Freischalt-Code f\u00fcr " +
				"die zus\u00e4tzlichen Level finden Sie in TECHBLATT Ausgabe 16/2011 (im Handel " +
				"vom 16.07.2011 bis 29.07.2011 erh\u00e4ltlich)", new String[]{"OK", "Cancel"}, true,
				"App-Aktivierer: ");
		if (dialogResult != null) {
			String inputString = (String) dialogResult;
			if (inputString.equals("")) {
				runActivation();
			} else {
				int reprompt = verifyOnline(inputString);
				switch(reprompt) {
					case -1:
						ActivationManager.showDialog("TECHBLATT APP-Aktivierer", "Connection error! Try again please.", new String[]{"OK", null}, false, null);
						runActivation();
						break;
					case 0:
						Game.activated = true;
						ActivationManager.saveSettings();
						ActivationManager.showDialog("TECHBLATT APP-Aktivierer", "Freischaltung erfolgreich", new String[]{"OK", null}, false, null);								
						break;
					case 1:
						ActivationManager.showDialog("TECHBLATT APP-Aktivierer", "Freischaltung nicht erfolgreich", new String[]{"OK", null}, false, null);
						runActivation();
						break;
					default:
						break;
				}
			}
		}
	}
	
	public static final Object createListener() {
		return ObjectFactory.create(new SoundEventListener());
    }
	
	public static final String getLastResult() {
	    return lastResult;
	}

	private static void resumeGame() {
		// Clears input key 5, saves the screen state and reopens the saved screen with pointer
		// item 41, marking the menu for redraw.
		Game.inputHandler.setKey(5, 0);
		MenuScreen.saveScreenState();
		MenuScreen.pointerItem = 41;
		MenuScreen.showScreen(MenuScreen.savedScreen, false);
		MenuScreen.menuDirty = true;		
	}
	
}
