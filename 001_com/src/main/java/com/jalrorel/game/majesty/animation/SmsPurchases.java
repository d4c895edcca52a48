/*
 * Two purchase backends sit behind one set of static queries, and the mode given to start picks
 * between them. Mode 0 reads per-feature SMS settings from the string table, narrows them to the
 * device's SMSC carrier and keeps purchase flags in one record. Mode 1 queues key/result pairs
 * from recordPurchase, hands them to every PurchaseSlot on flushPending and saves the queue,
 * in-flight keys and slot state together in another record. checkPurchaseResult later turns the
 * flags that the listeners set into dialogs, depending on the game state.
 */
package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.ProfileStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/*
 * SMS purchase handling. Mode 0 sends the purchase SMS directly and stores
 * which purchases were made. Mode 1 requests purchases through
 * ActivationManager and keeps pending results and slot state in a record store.
 */
public class SmsPurchases {

	/**
	 * Set by start and cleared by tick; while false, the mode-dispatching queries return their
	 * defaults (false, 1 or null).
	 */
	private static boolean initialized = false;

	/**
	 * Alternating entries: a key, then "t" or "f" for its result.
	 */
	private static Vector pendingFlags = new Vector();	
	/**
	 * Keys with an activation request in flight; wasProcessed adds them and unmarkProcessed
	 * removes them.
	 */
	private static Vector processedKeys = new Vector();
	private static int mode;
	
	/**
	 * Index 0 holds the "flSms" feature and index 1 the "flSmsLevel" feature; initArrays allocates
	 * this array and, only when SmsSender is enabled, the string and purchased arrays.
	 */
	private static boolean[] enabled;
	private static String[] carriers;
	private static String[] costs;
	private static String[] numbers;
	private static String[] messages;
	private static boolean[][] purchased;
	
	private static Object host;
	/**
	 * Slot 0 handles "sgold" and slot 1 handles "slevel11"; these are filled by start in mode 1.
	 */
	private static PurchaseSlot[] slots;

	/**
	 * Strips a leading "+" from the SMSC, then returns the index of the first '|'-separated prefix
	 * it starts with, or -1. For example, list "31|44" and SMSC "+44123" give index 1. A null k
	 * reads the messaging system property.
	 */
	private static int findCarrier(String carrierList, String k){
		String smsc;
		
		if(k == null){
			smsc = System.getProperty("wireless.messaging.sms.smsc");
			if(smsc == null) return -1;
		}else{
			smsc = Strings.get(k);
		}
		if(smsc.startsWith("+")) smsc = smsc.substring(1);
		
		int i;
		String[] carrierlist = Strings.split(carrierList, '|');
		int len = carrierlist.length;
		for(i = 0; i < len; ++i){
			if(smsc.startsWith(carrierlist[i])) break;
		}
		// The loop leaves i equal to len when no prefix matched.
		if(i >= len) i = -1; 
		return i;
	}
	
	/**
	 * Returns the whole list for k == -1, otherwise the k-th '|' field, e.g. "a|b|c" with k 2
	 * gives "c".
	 */
	private static String pickField(String list, int k){
		String[] array;
		if(k != -1){
			array = Strings.split(list, '|');
			list = array[k]; 
		}
		return list;
	}
	
	/**
	 * Test-and-set under the lock, so only the first of two concurrent callers gets false and goes
	 * on.
	 */
	private static boolean wasProcessed(String k) {
		synchronized (processedKeys) {
			if (processedKeys.indexOf(k) != -1) {
				return true;
			}
			processedKeys.addElement(k);
			return false;
		}
	}
	
	private static void unmarkProcessed(String k) {
		synchronized (processedKeys) {
			int i = processedKeys.indexOf(k);
			if (i != -1) {
				processedKeys.removeElementAt(i);
			}
		}
	}

	/**
	 * Saves state for the active mode (mode 1 also releases the host), then drops back to the
	 * uninitialized defaults until start runs again.
	 */
	public static void tick(){
		if (!initialized) return;
		switch(mode){
		case 0:
			saveState();
			break;
		case 1:
			flushAndNotify();
			break;
		}
		initialized = false;
	}
	
	/**
	 * Arrays and slots must exist before the load calls, which write into them; any other mode
	 * only sets initialized.
	 */
	public static void start(int mode, Object host){
		SmsPurchases.mode = mode;
		switch (mode) {
		case 0:
			initArrays();
			loadConfig(0, new String[] {"flSms", "flSmsSMSC", "flSmsCost", "flSmsNum", "flSmsMsg"}, false, null);
			loadConfig(1, new String[] {"flSmsLevel", "flSmsLevelSMSC", "flSmsLevelCost", "flSmsLevelNum", "flSmsLevelMsg"}, false, null);
			loadState();
			break;
		case 1:
			createSlots();
			registerSlot(0, new String[] { "sgold" }, new GoldReward());
			registerSlot(1, new String[] { "slevel11" }, new LevelReward());
			SmsPurchases.host = host;
			loadAll();
			break;
		}
		initialized = true;
	}
	
	private static void registerSlot(int i, String[] keys, PurchaseListener l) {
		slots[i] = new PurchaseSlot(keys, l);
	}
	
	/**
	 * keys holds, in order, the enable flag ("1" enables), the carrier prefix list, cost, number
	 * and message. When load is set, texts override keys[2] onward from app properties.
	 */
	private static void loadConfig(int idx, String[] keys, boolean load, String[] texts) {
		if (load && texts != null) {
			//Load text properties into local string table
			for (int i = 0; i < texts.length; ++i) {
				String str = Main.instance.getProperty(Strings.get(texts[i]));
				if (str != null) {
					Strings.table.put(keys[i + 2], str);
				}
			}
		}
		
		try {
			// A missing string, unallocated arrays or a field list too short for the carrier index
			// all throw, and the catch disables the feature.
			enabled[idx] = Strings.get(keys[0]).equals("1");
			if (!enabled[idx]) return;
			
			carriers[idx] = Strings.get(keys[1]);
			costs[idx] = Strings.get(keys[2]);
			numbers[idx] = Strings.get(keys[3]);
			messages[idx] = Strings.get(keys[4]);
			
			//No text means no feature
			if (costs[idx].equals("") || numbers[idx].equals("") || messages[idx].equals("")) {
				enabled[idx] = false;
				return;
			}
			
			//'0' means no carrier restriction
			if (!carriers[idx].equals("0")) {
				//Find carrier
				int i = findCarrier(carriers[idx], null);
				//If not found, disable feature
				if (i == -1) {
					enabled[idx] = false;
					return;
				}
				
				//Select info belonging to current carrier
				costs[idx] = pickField(costs[idx], i);				
				numbers[idx] = pickField(numbers[idx], i);				
				messages[idx] = pickField(messages[idx], i);				
			}
			
			//Add template appendix
			String mp = Main.instance.getProperty("HC-MP-suffix");
			if (mp != null) {
				messages[idx] = messages[idx] + " " + mp;
			}			
		} catch (Exception e) {
			if(enabled != null && idx >= 0 && idx < enabled.length) {
				enabled[idx] = false;
			}
		}
	}
	
	private static void createSlots() {
		slots = new PurchaseSlot[2];
	}
		
	/**
	 * Only the first result per key is queued until a flush clears the queue; the queue is saved
	 * at once so it persists across sessions.
	 */
	public static void recordPurchase(String key, boolean success) {
		//Check if purchase is already recorded
		synchronized (pendingFlags) {
			if (pendingFlags.indexOf(key) == -1) {
				pendingFlags.addElement(key);
				pendingFlags.addElement(success ? "t" : "f");
			}
		}
		saveAll();		
	}

	public static boolean isEnabled(int i) {
		if (!initialized) return false;
		boolean result = false;
		switch(mode){
		case 0:
			result = enabled[i];
			break;
		// Mode 1 reports every feature as available.
		case 1:
			result = true;
			break;
		}
		return result;
	}

	public static boolean isReady(int i, Object o){
		if (!initialized) return false;
		boolean result = false;
		switch(mode){
		case 0:
			result = wasPurchased(i, o);
			break;
		case 1:
			result = hasNotice(i, o);
			break;
		}
		return result;
	}

	/**
	 * Returns 1 when uninitialized; mode 0 returns 0 for a sent SMS or 1 otherwise, and mode 1
	 * returns 4 for a pending key or the ActivationManager result.
	 */
	public static int tryPurchase(int i, Object o){
		if (!initialized) return 1;
		int result = 1;
		switch(mode){
		case 0:
			result = buy(i, o);
			break;
		case 1:
			result = showPrompt(i, o);
			break;
		}
		return result;
	}

	public static String getCost(int i){
		if (!initialized) return null;
		String result = null;
		switch(mode){
		case 0:
			result = costs[i];
			break;
		case 1:
			result = "";
			break;
		}
		return result;
	}

	public static String getStatus(){
		if (!initialized) return null;
		String result = null;
		switch(mode){
		case 0:
			result = "";
			break;
		case 1:
			result = ActivationManager.getLastResult();
			break;
		}
		return result;
	}

	public static void flushPending(){
		if (!initialized) return;
		switch(mode){
		case 0:
			break;
		case 1:
			flushPendingFlags();
			break;
		}
	}

	/**
	 * States 12 and 13 handle the level result; 20 and 22 wait while a dialog is open; 21 goes
	 * straight to the gold result; other states do nothing. Each flag is cleared once handled, so
	 * each message appears once.
	 */
	public static void checkPurchaseResult() {
		switch (Game.state) {
		case 12:
		case 13:
			//Level purchase result
			if (!Dialog.active) {
				if (Dialog.profileListLoaded) {
					// Both grid nodes are reset to 1 when either is at state 3, and only then is
					// the success dialog shown.
					if (Game.grid[12][0].getState() == 3 
						|| Game.grid[13][0].getState() == 3) {
						//Reset state of nodes
						Game.grid[12][0].setState(1);
						Game.grid[13][0].setState(1);
						Game.addEvent("mP", false);
						Dialog.showMessageDialog(-1, Strings.get("kdSmsHead"), Strings.get("kdBuyLevelOk"));
						Dialog.savedScreen = 12;
						BuildScreen.dragState = 4;
						BuildScreen.exitMode = 0;
					}
					
					// Cleared even when no node was at state 3.
					Dialog.profileListLoaded = false;
					return;
				}
				
				//Display failure message
				if (Dialog.smsFlag) {
					Dialog.showMessageDialog(-1, Strings.get("kdSmsHead"), Strings.get("kdBuyLevelErr"));
					Dialog.savedScreen = 12;
					
					Dialog.smsFlag = false;

					BuildScreen.dragState = 4;
					BuildScreen.exitMode = 0;
					return;
				}
			}
			return;
		case 20:
		case 22:
			if (Dialog.active) {
				return;
			}
			break;
		case 21:
			break;
		default:
			return;
		}
		
		//Gold purchase succeeded
		if (Dialog.pendingRefresh) {
			Dialog.savedScreen = 20;
			BattleField.score += 50000;
			Dialog.showMessageDialog(
					-1,
					Strings.get("kdSmsHead"),
					BitmapFont.format(
							Strings.get("kdSmsOk"),
							new Object[] {
								"50000"
							}));
			Dialog.updateSpecialProgress(BattleField.score);
			
			Game.setState(21);
			Dialog.pendingRefresh = false;
		} else if (Dialog.needsProfileReload) {
			//Gold purchase failed
			Dialog.savedScreen = 20;
			Dialog.showMessageDialog(-1, Strings.get("kdSmsHead"), Strings.get("kdBuyGoldErr"));
	
			Game.setState(21);
			Dialog.needsProfileReload = false;
		}
	}

    /**
     * Ready once the slot's first key has had a result delivered, whatever that result was.
     */
    private static boolean hasNotice(int i, Object o) {
		PurchaseSlot slot = slots[i];
		return slot.flags[0];
	}
	
	private static int showPrompt(int i, Object o) {
		String key = slots[i].names[0];
		//Request for this key is already pending
		if (wasProcessed(key)) {
			return 4;
		}
		
		String intro = "majesty: " + key;
		int result = ActivationManager.validateCode(host, key, intro);
		switch (result) {
		case 1:
		case 2:
			// Results 1 and 2 unmark the key so that it can be requested again.
			unmarkProcessed(key);
			break;
		}		
		return result;
	}

	private static boolean wasPurchased(int i, Object o) {
		return purchased[i][0];
	}
	
	/**
	 * purchased is only set after a successful send, but the flags are saved either way.
	 */
	private static int buy(int i, Object o) {
		int result;
		if (SmsSender.sendSms(numbers[i], messages[i])) {
			result = 0;
			purchased[i][0] = true;
		} else {
			result = 1;
		}
		saveState();
		return result;
	}
			
	private static void initArrays(){
		enabled = new boolean[2];
		for (int i = 0; i < 2; ++i) {
			enabled[i] = false;
		}
		if (SmsSender.isEnabled()) {
			carriers = new String[2];
			costs = new String[2];
			numbers = new String[2];
			messages = new String[2];
			purchased = new boolean[2][1];
		}
	}
	
	/**
	 * Reads a short row count and then the flag rows from record 1. On any failure the flags keep
	 * their defaults, and the finally block closes each stream on its own so a null one is
	 * skipped.
	 */
	private static void loadState() {
		final String recordStore = "puhl1n";
 		ProfileStore rs = null;
 		ByteArrayInputStream bi = null;
 		DataInputStream di = null;

		try {
			rs = ProfileStore.open(recordStore, true);
			bi = new ByteArrayInputStream(rs.read(1));
			di = new DataInputStream(bi);
			short count = di.readShort();
			for (int i = 0; i < count; ++i){
				ResourceReader.readBooleans(di, purchased[i]);
			}
		} catch (Exception e) {
		} finally {
			try {
				di.close();
			} catch (Exception e) {
			}
			try {
				bi.close();
			} catch (Exception e) {
			}
			try {
				rs.close();
			} catch (Exception e) {
			}
		}
	}
	
	private static void saveState() {
		final String recordStore = "puhl1n";
 		ProfileStore rs = null;
 		ByteArrayOutputStream bo = null;
 		DataOutputStream dos = null;
		
 		try {
			bo = new ByteArrayOutputStream();
			dos = new DataOutputStream(bo);
			
			//Save data
			dos.writeShort(purchased.length);
			for (int i = 0; i < purchased.length; ++i){
				ResourceReader.writeBooleans(dos, purchased[i]);
			}
			
			rs = ProfileStore.open(recordStore, true);
			byte[] bytes = bo.toByteArray();
			// A nonzero mode() writes into record 1; otherwise the write without a record id is
			// used.
			if (rs.mode() != 0) {
				rs.write(1, bytes, 0, bytes.length);
			} else {
				rs.write(bytes, 0, bytes.length);
			}
 		} catch (Exception e) {
		} finally {
 			try {
				dos.close();
			} catch (Exception e) {
			}
 			try {
				bo.close();
			} catch (Exception e) {
			}
 			try {
				rs.close();
			} catch (Exception e) {
			}
		}
	}

	private static void flushAndNotify() {
		saveAll();
		ActivationManager.release(host);
	}
	
	/**
	 * The queue is copied and emptied under the lock, so recordPurchase can keep adding while the
	 * slots are updated.
	 */
	private static void flushPendingFlags() {
		int i;
		String[] arr;
		synchronized (pendingFlags) {
			//No pending activation confirmations
			if (pendingFlags.size() == 0) return;
			arr = ResourceReader.toStringArray(pendingFlags);
			pendingFlags.removeAllElements();
		}
		//Distribute state to slots
		for (i = 0; i < arr.length; i += 2) {
			String key = arr[i];
			boolean f = arr[i + 1].equals("t");
			for (int j = 0; j < slots.length; ++j) {
				slots[j].deliver(key, f);
				unmarkProcessed(key);
			}
		}
		saveAll();
	}
	
	/**
	 * The order is pendingFlags, processedKeys, slot count, then each slot's flags and listener
	 * state; loadAll reads in the same order.
	 */
	private static void saveAll() {
		final String recordStore = "hji85ll";
 		ProfileStore rs = null;
 		ByteArrayOutputStream bo = null;
 		DataOutputStream dos = null;
 		
 		try {
			bo = new ByteArrayOutputStream();
			dos = new DataOutputStream(bo);
			
			//Save data
			ResourceReader.writeVector(dos, pendingFlags);
			ResourceReader.writeVector(dos, processedKeys);
			dos.writeShort(slots.length);
			for (int i = 0; i < slots.length; ++i){
				slots[i].writeState(dos);
			}
			
			rs = ProfileStore.open(recordStore, true);
			byte[] bytes = bo.toByteArray();
			if (rs.mode() != 0) {
				rs.write(1, bytes, 0, bytes.length);
			} else {
				rs.write(bytes, 0, bytes.length);
			}
 		} catch (Exception e) {
		} finally {
 			try {
				dos.close();
			} catch (Exception e) {
			}
 			try {
				bo.close();
			} catch (Exception e) {
			}
 			try {
				rs.close();
			} catch (Exception e) {
			}
		}		
	}
	
	private static void loadAll() {
		final String recordStore = "hji85ll";
 		ProfileStore rs = null;
 		ByteArrayInputStream bi = null;
 		DataInputStream dis = null;
 		
		try {
			rs = ProfileStore.open(recordStore, true);
			bi = new ByteArrayInputStream(rs.read(1));
			dis = new DataInputStream(bi);
			
			//Read data
			ResourceReader.readVector(dis, pendingFlags);
			ResourceReader.readVector(dis, processedKeys);
			// A stored count larger than slots.length throws, and the catch keeps whatever was
			// already read.
			short count = dis.readShort();
			for (int i = 0; i < count; ++i){
				slots[i].readState(dis);
			}
		} catch (Exception e) {
		} finally {
			try {
				dis.close();
			} catch (Exception e) {
			}
			try {
				bi.close();
			} catch (Exception e) {
			}
			try {
				rs.close();
			} catch (Exception e) {
			}
		}		
	}
}
