/*
 * Static helpers for activation, key handling and save/restore, all sharing static state.
 * Activation starts in promptActivation. It blocks in showActivationDialog while a separate thread
 * shows the dialog. It then sends the entered code to checkServer over HTTPS, accepts the reply
 * only if every server certificate carries the embedded public key, and persists the result
 * through savePreferences. onKeyEvent maps two key ids onto menu, message box and play-state
 * changes. saveState and restoreState carry play state across recreation through a Bundle that
 * StateHolder captures once registerCallbacks has installed it.
 */
package com.jalrorel.game.majesty.animation;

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
import com.jalrorel.game.majesty.AppCtrl;
import com.jalrorel.game.majesty.Application;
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

public final class ActivationManager
{
	/**
	 * Cleared at the start of each dialog; promptActivation reads it back as a String once the
	 * blocking call returns, and treats null as the end of the prompt.
	 */
	static Object               userInput = null;

	/**
	 * Default value, replaced by loadSettings and copied into Game.settings[4] by restoreState.
	 */
	public static int           checksum  = 0x3035;
	public static String        tag       = "fdf";

	/**
	 * Passed unchanged to both SettingsLoader calls in loadSettings.
	 */
	private static int          key       = 0x93;
	/**
	 * Name of the private preferences file shared by loadPreferences and savePreferences.
	 */
	private static final String prefsName = new String(new byte[] { 73, 81, 80, 80, 80, 76, 76, 72 });

	/**
	 * Polled in 20 ms steps by showActivationDialog; it is set only when buttons are given, so a
	 * call without buttons does not block.
	 */
	static volatile boolean       waitingForInput  = false;
	static volatile AlertDialog   activationDialog = null;
	static volatile Handler       dialogHandler    = null;
	private static volatile Object dialogLock      = new Object();
	static volatile EditText      codeInput        = null;

	/**
	 * checkServer appends the raw activation code to this prefix to form the request URL.
	 */
	private static final byte[] serverBase     = { 104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 106, 101, 115, 116, 121, 46, 99, 98, 97, 112, 112, 115, 46, 100, 101, 47 };
	/**
	 * checkServer reports success only when the response body equals this text exactly, with both
	 * sides decoded in the platform default charset.
	 */
	private static final byte[] validResponse  = { 86, 65, 76, 73, 68 };
	private static StateHolder  stateHolder    = null;
	/**
	 * Decimal text of the raw code from the most recent validateCode call.
	 */
	private static String       lastResult     = "";
	
	public static final Object createListener()
	{
		return ObjectFactory.create(new NotificationSink());
	}
	
	/**
	 * Collapses the client's raw return code into three outcomes: 0 and 7 give 3, 1 gives 2, and
	 * anything else gives 1. For example, a raw 5 returns 1 and leaves "5" in lastResult.
	 */
	public static final int validateCode(Object ac, String type, String code) {
        int retCode = ((ActivationClient) ac).activate(type, code);
        int result = 1;
        switch(retCode)
        {
            case 0:
            case 7:
                result = 3;
                break;
            case 1:
                result = 2;
                break;
            default:
                result = 1;
                break;
        }
        lastResult = "" + retCode;
        return result;
	}
	
	public static final String getLastResult()
	{
		return lastResult;
	}
	
	/**
	 * Does nothing for null, so callers may pass a client that was never created.
	 */
	public static final void release(Object ac)
	{
		if (null != ac)
		{
			((ActivationClient)ac).close();
		}
	}

	public static final InputStream openAsset(String s)
	{
		return AppCtrl.openStream(s);
	}
	
	/**
	 * Starts from an empty settings table, opens storage, loads the key file, then loads the
	 * settings file with the same key, keeping the returned checksum and the loader's tag. Any
	 * exception is swallowed, so checksum and tag then keep their earlier values.
	 */
	public static void loadSettings()
	{
		Game.settingsTable = new Hashtable();
		try
		{
			Storage.open(null);
			SettingsLoader.loadKey(Storage.root, new String(GameData.keyFile), key);
			checksum = SettingsLoader.load(Storage.root, Game.settingsTable, new String(GameData.settingsFile), key);
			tag = new String(SettingsLoader.tag);
		}
		catch (Exception e)
		{
		}
	}

	public static void onKeyEvent(int id, boolean released)
	{
		// Keys are ignored until Game.state is above 1. Id 1048560 steps out of the current menu
		// page, overlay or message; id 1048561 pauses running play when pressed.
		if (Game.state > 1)
		{
			switch (id)
			{
				case 1048560:
					if (GameMenu.active)
					{
						// If any menu item holds 40 in column 7, the key goes to the message box:
						// option 1 first, then option 0 if option 1 was not handled.
						if (containsValue(7, 40))
						{
							if (!MessageBox.handleKey(1, released))
								MessageBox.handleKey(0, released);
						}
						else if (!released)
						{
							// On page type 27 nothing happens without an info id. Otherwise the
							// page is reopened, and the checks below run against the page type
							// that results.
							if (GameMenu.pageType == 27)
							{
								if (Game.infoId == -1)
									return;

								GameMenu.openPage(GameMenu.pageId);
							}

							if (GameMenu.pageType == 7)
							{
								// Page type 7 reopens its page only when an item holds 12 in
								// column 4; otherwise it resets to the menu like page type 1.
								if (containsValue(4, 12))
									GameMenu.openPage(GameMenu.pageId);
								else
									resetGame();
							}
							else
							if (GameMenu.pageType == 1)
							{
								resetGame();
							}
							else if (GameMenu.pageId == 7)
							{
								// The flag passed is true when no profile is loaded.
								GameMenu.show(Game.mainMenu, null == Game.profileName);
							}
							else if (GameMenu.pageId != -1)
							{
								GameMenu.openPage(GameMenu.pageId);
							}
							else if (Game.isPaused())
							{
								Game.setState(GameMenu.returnState);
								GameMenu.active = false;
							}
						}
					}
					else if ((!released) && (Game.state == 28))
					{
						Game.player.play(4, 0);
						GameMenu.selectedItem = -1;
						GameMenu.scroll = 0;
						Game.setState(11);
						GameMenu.reset();
						GameMenu.openPage(3);
					}
					else if ((Game.state != 13) && (Game.state != 12))
					{
						if ((!released) && (Game.isPlaying()))
						{
							// Each pair of overlay states returns to state 20. States 24 and 25
							// also drop the current item, marking it -1 if its status was still 0.
							// States 26 and 27 reset every message counter to -1.
							switch (Game.state)
							{
								case 22:
								case 23:
									Game.state = 20;
									break;
								case 24:
								case 25:
									Game.state = 20;
									if (GameData.current != null)
									{
										if (GameData.current.status == 0)
											GameData.current.status = -1;
										GameData.current = null;
									}
									break;
								case 26:
								case 27:
									Game.state = 20;
									GameData.shownMessage = -1;
									GameData.nextMessage = -1;
									GameData.pendingMessage = -1;
									GameData.messageStep = -1;
									GameData.messageTime = -1;
									break;
							}
						}
					}
					else
					{
						MessageBox.confirm(MessageBox.selected, released);
					}
					break;
				case 1048561:
					if ((!released) && (Game.isPlaying()))
					{
						Game.pause();
					}
					break;
			}
		}
	}

	/**
	 * Dismisses any dialog still open, starts a new dialog thread, then sleeps in 20 ms steps
	 * until the waiting flag clears. With null buttons the flag is cleared first, so the call
	 * returns right after starting the thread.
	 */
	public static void showActivationDialog(String title, String msg, String[] buttons, boolean inputfield, String hint)
	{
		userInput = null;

		if (activationDialog != null)
		{
			dismissDialog();			
		}		
		if (buttons != null)
		{
			waitingForInput  = true;
		}
		else {
			waitingForInput = false;
		}
		synchronized(dialogLock)
		{
		    new ActivationDialogThread(title, msg, inputfield, hint, buttons).start();
		}		
		while (waitingForInput)
		{
			SystemClock.sleep(20);			
		}
	}
	
	/**
	 * Requires a non-null activationDialog. It cancels the dialog, waits until it is hidden, asks
	 * the dialog handler to quit its looper, and waits until activationDialog is null again.
	 */
	public static void dismissDialog()
	{
		activationDialog.cancel();
		while (activationDialog.isShowing())
		{			
			SystemClock.sleep(20);
		}
		sendQuitMessage(dialogHandler);
		while (activationDialog != null)
		{
			SystemClock.sleep(20);
		}
	}
	
	/**
	 * Asks for a code with OK and Cancel, and a null input ends the prompt. An empty code asks
	 * again. A checkServer result of 0 marks the game activated, stores the flag and confirms. A
	 * result of -1 or 1 shows a one-button message and then calls this method again.
	 */
	public static void promptActivation()
	{		
		showActivationDialog("TECHBLATT APP-Aktivierer", "Den Freischalt-Code für die zusätzlichen Level finden Sie in TECHBLATT Ausgabe 16/2011 (im Handel vom 16.07.2011 bis 29.07.2011 erhältlich)",  new String[] {"OK", "Cancel"}, true, "App-Aktivierer: ");
		if (userInput != null)
		{
			String k = (String) userInput;
			if (k.equals(""))
			{
				promptActivation();
			}
			else
			{
				int rc = checkServer(k);
				switch (rc)
				{
					case 0:		//ok
						Game.activated = true;
						savePreferences();				
						showActivationDialog("TECHBLATT APP-Aktivierer", "Freischaltung erfolgreich", new String[] {"OK", null}, false, null);
						break;
					case -1:	//error
						showActivationDialog("TECHBLATT APP-Aktivierer", "Connection error! Try again please." , new String[] {"OK", null}, false, null);
						promptActivation();
						break;
					case 1: //invalid
						showActivationDialog("TECHBLATT APP-Aktivierer", "Freischaltung nicht erfolgreich" , new String[] {"OK", null}, false, null);
						promptActivation();
						break;
				}
			}
		}
	}	
	
    /**
     * Read entire input stream to memory
     */
	public static byte[] readAll(DataInputStream dis) throws IOException
	{
		// Copies in 1 KB chunks until read returns -1, so it returns only after the stream ends;
		// an empty stream yields an empty array.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length;
		while ((length = dis.read(buffer)) != -1)
		{
			baos.write(buffer, 0, length);
		}
		return baos.toByteArray();
	}
	/**
	 * Returns 0 when the body equals validResponse and 1 for any other body. It returns -1 for a
	 * non-200 status, a certificate that does not match, or any exception.
	 */
	private static int checkServer(String key)
	{
	
	    HttpsURLConnection c = null;
	    DataInputStream dis = null;
	    try {
	        // The code is appended without URL encoding.
	        URL url = new URL(new String(serverBase) + key);
            c = (HttpsURLConnection) url.openConnection();
            c.setUseCaches(false);
            c.setDoInput(true);
            c.setDoOutput(false);
            // Reading the status sends the request; any status other than 200 counts as a
            // connection error.
            if (c.getResponseCode() != HttpsURLConnection.HTTP_OK)
                return -1;
            
            // Every certificate the server presents must carry exactly this key; one mismatch
            // returns -1 before the body is read.
            PublicKey pubkey = CryptoUtil.decodePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA8TS16c/CGmklMp1rXzRsT5/knijS48LK++8FY+rXgiNlzBms6oCMgY3bKHn1klDoaDjge2mFltFxRM7cCmjqt0fXOOx2pYfo9IRnWl32oq3RMeVr8YLmLe/DwiuCP/ATNfivHqLdNQwzl7aw/IRRT1jaxuiKdZ/zVd1Swp+csrL7QGhBWOSPFVjqNFPyO2MLrIH6yErYCvZXmr9sWjufcMuHlatRv5vp/cE/rDI5XxSk+29TanUUa9HUdJMe99C68k+NaAN/7L5hbMi43usPNgNKPNKd2OhbwXZanUuPnmX5GiNNfjhJTcdrT8tlCYZcW2FExtJgc4nOMusCareKgwIDAQAB");
            
            Certificate[] certificates = c.getServerCertificates();
            for (int i = 0; i < certificates.length; i++)
            {
                if (!pubkey.equals(certificates[i].getPublicKey()))
                {
                    return -1;
                }
            }
	        
            dis = new DataInputStream(c.getInputStream());
	        byte[] response = readAll(dis);	        
	        String responseStr = new String(response);
	        return responseStr.equals(new String(validResponse)) ? 0 : 1;
        }
        catch (Exception ex)
        {
            return -1;
        }
        finally
        {
            // When the method returns before the stream is opened, dis is still null; the
            // exception from closing it, and any failure to disconnect, is swallowed.
            try
            {
                dis.close();
            }
            catch (Exception mex)
            {
            }
            try
            {
                c.disconnect();
            }
            catch (Exception mex)
            {
            }
        }		
	}

	/**
	 * Shared by page types 1 and 7 in onKeyEvent.
	 */
	private static void resetGame()
	{
		Game.player.play(5, 0);
		
		GameMenu.close();
		GameMenu.keyCode = 41;
		GameMenu.show(GameMenu.scrollMode, false);
		GameMenu.exitConfirmed = true;
	}
	
    /**
     * Scans the first itemCount menu rows, skipping null rows, and reports whether column num of
     * any row equals value; with itemCount 0 it returns false.
     */
    private static boolean containsValue(int num, int value)
    {
        for(int i = 0, len = GameMenu.itemCount; i < len; i++)
        {
            int[] item = GameMenu.items[i];

            if(item != null && item[num] == value)
            	return true;
        }

        return false;
    }
	
	/**
	 * Must run before restoreState can find anything, since restoreState returns false while the
	 * holder is null.
	 */
	public static void registerCallbacks() {
		stateHolder = new StateHolder();
		Application.a(stateHolder);
	}
	
	/**
	 * Always writes need_restore. When play is running or paused, or in state 12, it also writes
	 * the state, profile, sound flag and any open achievement. Outside state 12 it also stores an
	 * open records page, pauses, resets World to step 0 between two refreshes, and saves under the
	 * fixed name while inSaveAction is held. State 12 saves directly.
	 */
	static void saveState(Bundle b)
	{						
	    boolean save = Game.isPlaying() || Game.isPaused() || Game.state == 12;
	    b.putBoolean("need_restore", save);
	    if (save)
        {	        
	        b.putInt("state", Game.state);
	        b.putString("cur_profile", Game.profileName);
	        b.putBoolean("sound_on", Sound.enabled);
	        b.putBoolean("ach_obt", saveAchievement(b));
	        if (Game.state != 12)
	        {
    	        // Waits in 10 ms steps for any save action already in progress, then marks its
    	        // own.
    	        while (GameMenu.inSaveAction)
    	            SystemClock.sleep(10);
    	        b.putBoolean("scores_obt", saveRecords(b));
    	        Game.pause();
    	        Main.view.refresh();
    	        GameMenu.inSaveAction = true;
    	        World.load((String) null);
    	        World.step = 0;
    	        Main.view.refresh();
    	        Game.save("hbrntmP", true);
    	        GameMenu.inSaveAction = false;
	        }
	        else {	            
	            Game.save("hbrntmP", true);
	        }
        }
	}
	
	private static boolean saveAchievement(Bundle b) {
		// Only an open overlay on page type 20 has its achievement index stored; the return value
		// becomes ach_obt.
		if (Overlay.isOpen() && GameMenu.pageType == 20)
		{
			b.putInt("last_ach", GameMenu.achievementIndex);
			return true;
		}
		return false;
	}
	
	private static void restoreAchievement(Bundle b) {
		GameMenu.achievementIndex = b.getInt("last_ach");
		// The saved index must be within Game.achievements; its entry is set to -1 and
		// newAchievement is raised.
		Game.achievements[GameMenu.achievementIndex] = -1;
		GameMenu.newAchievement = true;
	}

	private static boolean saveRecords(Bundle b) {
		// Records are kept only for an open page type 12 whose records array exists and whose
		// first entry is not -1.
		if (Overlay.isOpen() && GameMenu.pageType == 12 && Game.records != null && Game.records[0] != -1)
		{				
			b.putIntArray("records_res", Game.records);
			return true;
		}
		return false;
	}
	
	private static void restoreRecords(Bundle b) {
		// Rebuilds the records view from the saved array and forces state 21.
		Game.records = b.getIntArray("records_res");
		GameMenu.fromRecords = true;
		GameMenu.showRecords(Game.records);
		Game.state = 21;
	}
	
	/**
	 * Returns true at most once per captured bundle that has need_restore set. It reloads
	 * settings, replaces slot 4 with checksum and mirrors it into the table, then restores
	 * profile, sound and achievement. It then either enters state 12 or loads the saved game and
	 * records. Finally it empties the bundle, deletes the temporary profile entry and clears the
	 * holder, so a second call returns false.
	 */
	public static boolean restoreState()
	{
	    if (stateHolder != null && stateHolder.hasState)
	    {	    
	        Bundle b = stateHolder.savedBundle;
	        boolean res = b.getBoolean("need_restore", false);
	        if (res)
	        {            
	            Game.settings[4] = SettingsReader.read(Main.instance, Storage.root, new String(GameData.settingsFile), Game.defaults, Game.settingsTable);
	            // Slot 4 ends up holding checksum whatever the reader returned.
	            Game.settings[4] = checksum;
	            Game.settingsTable.put(new String(Keys.checksum), ("" + Game.settings[4]));
	            Game.profileName = b.getString("cur_profile");
	            Game.loadProfile("hbrntmP");
	            Sound.enabled = b.getBoolean("sound_on", false);
	            if (b.getBoolean("ach_obt"))
	                restoreAchievement(b);
	            if (b.getInt("state") == 12)
	                Game.setState(12);
	            else {	                
	                Game.restored = true;
	                Game.load("hbrntmP");
	                if (b.getBoolean("scores_obt"))
	                    restoreRecords(b);
	            }
	            b.clear();
	            try
	            {
	                // Removes the entry named by the fixed save prefix plus the profile name; any
	                // failure is ignored.
	                ProfileStore.delete("hbrntmP" + Game.profileName);
	            }
	            catch (Exception e)
	            {}
	            
	            stateHolder.clearState();
	            return true;	            
	        }
	    }
	    return false;	
	}

	public static void loadPreferences()
	{
		SharedPreferences prefs = AppCtrl.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// The activation flag lives under key "1" and defaults to false.
		Game.activated = prefs.getBoolean("1", false);		
	}
	public static void savePreferences()
	{		
		SharedPreferences.Editor ed = AppCtrl.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		ed.putBoolean("1", Game.activated);
		// commit writes synchronously, so the flag is stored before the success dialog appears.
		ed.commit();
	}

	
	/**
	 * Posts a message with what 0 to the given handler's thread through a Messenger; a
	 * RemoteException is ignored.
	 */
	static void sendQuitMessage(Handler dialogHandler)
	{
	    Message msg = new Message();
	    msg.what = 0;
	    Messenger messenger = new Messenger(dialogHandler);
	    try
	    {
	        messenger.send(msg);
	    }
	    catch (RemoteException remex)
	    {

	    }
	}	
};
