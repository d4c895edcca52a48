/*
 * Runs in-game purchases in one of two modes chosen by init. Mode 0 sends an SMS built from Text
 * values; mode 1 asks ActivationManager for a license per slot key and receives results through
 * queueEvent. All state is static, and isEnabled, purchase, getSmsc, isPurchased and getMessage
 * return a fallback value before init and again after flush. Mode 0 saves one sent flag per slot
 * in one record store; mode 1 saves queued results, keys awaiting a result and each PurchaseSlot
 * in another. The game calls dispatchEvents to hand queued results to the slots, then
 * checkPurchaseResult to turn the handlers' MenuScreen flags into dialogs and rewards.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.ProfileStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Array;
import java.util.Vector;

public class SmsBilling {

  /**
   * The mode passed to init: 0 for SMS, 1 for license slots. Any other value sends every switch to
   * its default.
   */
  private static int status;
  private static boolean initialized = false;
  private static boolean[] slotEnabled;
  private static String[] prefixes;
  private static String[] smscs;
  private static String[] numbers;
  private static String[] messages;
  /**
   * Each slot's single flag is set only after its SMS was delivered.
   */
  private static boolean[][] purchased;
  /**
   * Passed to ActivationManager when a license is requested and when flush cancels.
   */
  private static Object context;
  private static PurchaseSlot[] slots;
  /**
   * The queue is a flat list of pairs: a key followed by "t" or "f".
   */
  private static Vector pendingEvents = new Vector(); // collected async events, see queueEvent
  /**
   * Saved with the level state, so a key stays marked across a restart; a marked key makes
   * requestPurchase return 4.
   */
  private static Vector handledKeys = new Vector(); // keys with non-resolved pending purchases

  /**
   * Returns the index of the first '|'-separated prefix that the number starts with, or -1. A null
   * key reads the number from the wireless.messaging.sms.smsc system property and returns -1 when
   * that is unset. Example: list "7|38" and number "+380..." strip to "380...", skip "7", match
   * "38" and return 1. Because the first match wins, a shorter prefix listed earlier hides a
   * longer one.
   */
  private static int matchPrefix(final String prefixList, final String smscKey) {
    String prefix = null;
    int matchIndex = 0;
    String smsc;
    if (smscKey == null) {
      smsc = System.getProperty("wireless.messaging.sms.smsc");
      if (smsc == null) {
        return -1;
      }
    } else {
      smsc = Text.get(smscKey);
    }

    // The leading plus is dropped, so prefixes are compared against the bare digits.
    if (smsc.startsWith("+")) {
      smsc = smsc.substring(1);
    }

    String[] parts = Text.split(prefixList, '|');
    boolean defaultFound = false;
    int count = parts.length;
    int index = 0;

    boolean found;
    while (true) {
      if (index >= count) {
        found = defaultFound;
        break;
      }

      prefix = parts[index];
      if (smsc.startsWith(prefix)) {
        matchIndex = index;
        found = true;
        break;
      }

      ++index;
    }

    int result;
    if (found) {
      result = matchIndex;
    } else {
      result = -1;
    }

    return result;
  }

  /**
   * Returns the entry at index in a '|'-separated list, or the whole list for -1. An index past
   * the last entry throws, and loadConfig catches that and disables the slot.
   */
  private static String pickField(final String fieldList, final int index) {
    String field;
    if (index != -1) {
      String[] parts = Text.split(fieldList, '|');
      field = parts[index];
    } else {
      field = fieldList;
    }
    return field;
  }

  /**
   * Saves the current mode's state and marks the module uninitialized; mode 1 also cancels the
   * ActivationManager operation for the stored context. A second call does nothing until init runs
   * again.
   */
  public static void flush() {
    if (initialized) {
      switch (status) {
        case 0:
          saveSmsState();
          break;
        case 1:
          saveAndNotify();
          break;
        default:
          break;
      }
      initialized = false;
    }
  }

  /**
   * Sets the mode, then loads its configuration and saved state. initialized is set even for an
   * unknown mode, so later calls reach their default branch.
   */
  public static void init(final int mode, final Object appContext) {
    status = mode;
    switch (status) {
      case 0:
        // The arrays must exist before loadConfig fills them and loadSmsState reads into
        // purchased.
        allocateArrays();
        // loadConfig reads each key array by position: enable flag, prefix list, then the three
        // per-slot values.
        String[] keys = new String[]{"flSms", "flSmsSMSC", "flSmsCost", "flSmsNum", "flSmsMsg"};
        loadConfig(0, keys, false, null);
        keys = new String[]{"flSmsLevel", "flSmsLevelSMSC", "flSmsLevelCost", "flSmsLevelNum", "flSmsLevelMsg"};
        loadConfig(1, keys, false, null);
        loadSmsState();
        break;
      case 1:
        // The slots must exist before loadLevelState restores them; indexes 0 and 1 are the
        // indexes callers pass to purchase.
        createSlots();
        setSlot(0, new String[]{"sgold"}, new GoldPurchaseHandler());
        setSlot(1, new String[]{"slevel11"}, new LevelPurchaseHandler());
        context = appContext;
        loadLevelState();
        break;
      default:
        break;
    }
    initialized = true;
  }

  private static void setSlot(final int index, final String[] keys, final PurchaseCallback handler) {
    PurchaseSlot slot = new PurchaseSlot(keys, handler);
    slots[index] = slot;
  }

  /**
   * Fills one slot from the texts named in keys and disables the slot when a value is empty or no
   * prefix matches. When applyProperties is set, each propertyKeys entry names a text holding an
   * application property name; a found property first overwrites text keys[i + 2]. The parameter
   * is then reused to hold the enabled flag.
   */
  private static void loadConfig(final int index, final String[] keys, boolean applyProperties, String[] propertyKeys) {
    if (applyProperties && propertyKeys != null) {
      for (int i = 0; i < propertyKeys.length; ++i) {
        String propertyName = Text.get(propertyKeys[i]);
        String value = Main.instance.getProperty(propertyName);
        if (value != null) {
          Text.table.put(keys[i + 2], value);
        }
      }
    }

    try {
      // Only the text "1" enables the slot. Without SmsSender support, the arrays below are null,
      // and the resulting exception disables the slot in the catch.
      applyProperties = slotEnabled[index] = Text.get(keys[0]).equals("1");
      if (applyProperties) {
        prefixes[index] = Text.get(keys[1]);
        smscs[index] = Text.get(keys[2]);
        numbers[index] = Text.get(keys[3]);
        messages[index] = Text.get(keys[4]);
        if (smscs[index].equals("") || numbers[index].equals("") || messages[index].equals("")) {
          slotEnabled[index] = false;
          return;
        }

        // A prefix list of "0" keeps each value whole. Otherwise each value list is indexed by the
        // matched prefix; for example, match 1 takes the second entry of each list.
        if (!prefixes[index].equals("0")) {
          String prefixList = prefixes[index];
          int match = matchPrefix(prefixList, null);
          if (match == -1) {
            slotEnabled[index] = false;
            return;
          }

          smscs[index] = pickField(smscs[index], match);
          numbers[index] = pickField(numbers[index], match);
          messages[index] = pickField(messages[index], match);
        }

        // When the application property HC-MP-suffix is present, it is appended to the message
        // after a space.
        String suffix = Main.instance.getProperty("HC-MP-suffix");
        if (suffix != null) {
          String[] msgs = messages;
          msgs[index] += " " + suffix;
        }
      }
    } catch (Exception e) {
      // This guard lets the catch run even when slotEnabled was never allocated or index is out of
      // range.
      if (slotEnabled != null && index >= 0 && index < slotEnabled.length) {
        slotEnabled[index] = false;
      }
    }
  }

  /**
   * Queues a purchase result as a key and "t"/"f" pair for dispatchPending to deliver later. A key
   * that is already queued keeps its first result. The level state is saved after the lock is
   * released, so the result is stored before it is dispatched.
   */
  public static void queueEvent(final String key, final boolean success) {
    Vector events = pendingEvents;
    synchronized (events) {
      int found = pendingEvents.indexOf(key);
      if (found == -1) {
        pendingEvents.addElement(key);
        StringBuilder builder = (new StringBuilder()).append("");
        String flag;
        if (success) {
          flag = "t";
        } else {
          flag = "f";
        }
        flag = builder.append(flag).toString();
        pendingEvents.addElement(flag);
      }
    }

    saveLevelState();
  }

  /**
   * Mode 1 reports every slot as enabled; mode 0 returns the flag loadConfig left.
   */
  public static boolean isEnabled(int index) {
    boolean result;
    if (!initialized) {
      result = false;
    } else {
      switch (status) {
        case 0:
          result = slotEnabled[index];
          break;
        case 1:
          result = true;
          break;
        default:
          result = false;
          break;
      }
    }
    return result;
  }

  /**
   * Returns whether key already awaits a result, and marks it when it does not. The test and the
   * add happen under one lock, so two callers cannot both get false.
   */
  private static boolean checkAndMark(final String key) {
    Vector keys = handledKeys;
    synchronized (keys) {
      boolean marked = handledKeys.indexOf(key) != -1;
      if (!marked) {
        handledKeys.addElement(key);
      }
      return marked;
    }
  }

  /**
   * Returns 1 before init or for an unknown mode. Otherwise it returns the mode's code: 0 or 1
   * from sendPurchase, or the code from requestPurchase.
   */
  public static int purchase(final int index, final Object arg) {
    int result;
    if (!initialized) {
      result = 1;
    } else {
      switch (status) {
        case 0:
          result = sendPurchase(index, arg);
          break;
        case 1:
          result = requestPurchase(index, arg);
          break;
        default:
          result = 1;
          break;
      }
    }

    return result;
  }

  /**
   * Mode 0 returns the value that loadConfig picked for the slot; mode 1 has none and returns an
   * empty string.
   */
  public static String getSmsc(int index) {
    String result;
    if (!initialized) {
      result = null;
    } else {
      switch (status) {
        case 0:
          result = smscs[index];
          break;
        case 1:
          result = "";
          break;
        default:
          result = null;
          break;
      }
    }

    return result;
  }

  /**
   * Only mode 1 has queued results, so only mode 1 delivers them.
   */
  public static void dispatchEvents() {
    if (initialized) {
      switch (status) {
        case 1:
          dispatchPending();
        default:
      }
    }
  }

  /**
   * Unmarking lets the key be requested again; an absent key is ignored.
   */
  private static void unmark(final String key) {
    Vector keys = handledKeys;
    synchronized (keys) {
      int found = handledKeys.indexOf(key);
      if (found != -1) {
        handledKeys.removeElementAt(found);
      }
    }
  }

  /**
   * Turns the flags set by the slot handlers into dialogs and rewards, depending on Game.screen.
   * Screens 12 and 13 handle level results when no scene is active. Screens 21, and 20 and 22 when
   * no scene is active, go on to the gold results; every other screen returns. Each flag is
   * cleared after it is handled, so each result shows once.
   */
  public static void checkPurchaseResult() {
    switch (Game.screen) {
      case 12:
      case 13:
        if (!MenuScreen.sceneActive) {
          if (MenuScreen.aboutShown) {
            // The unlock runs only while one of the two level slots still has status 3; aboutShown
            // is cleared either way, so a success with nothing locked shows no dialog.
            if (Game.levelSlots[12][0].getStatus() == 3 || Game.levelSlots[13][0].getStatus() == 3) {
              Game.levelSlots[12][0].setStatus(1);
              Game.levelSlots[13][0].setStatus(1);
              Game.setOption("mP", false);
              String head = Text.get("kdSmsHead");
              String body = Text.get("kdBuyLevelOk");
              MenuScreen.showDialog(-1, head, body);
              MenuScreen.previousScreen = 12;
              BattleMagicPanel.dragState = 4;
              BattleMagicPanel.exitMode = 0;
            }

            MenuScreen.aboutShown = false;
            return;
          }

          if (MenuScreen.scoreSent) {
            String head = Text.get("kdSmsHead");
            String body = Text.get("kdBuyLevelErr");
            MenuScreen.showDialog(-1, head, body);
            MenuScreen.previousScreen = 12;
            MenuScreen.scoreSent = false;
            BattleMagicPanel.dragState = 4;
            BattleMagicPanel.exitMode = 0;
            return;
          }
        }
        return;
      case 20:
      case 22:
        if (!MenuScreen.sceneActive) {
          break;
        }
        return;
      case 21:
        break;
      default:
        return;
    }

    if (MenuScreen.soundOn) {
      MenuScreen.previousScreen = 20;
      // A fixed 50000 is added to WorldMap.lives and also formatted into the dialog text;
      // addScoreBonus then receives the new total, for example 1000 plus 50000 gives 51000.
      WorldMap.lives += 50000;
      String head = Text.get("kdSmsHead");
      String template = Text.get("kdSmsOk");
      String body = BitmapFont.format(template, new Object[]{"" + 50000});
      MenuScreen.showDialog(-1, head, body);
      MenuScreen.addScoreBonus(WorldMap.lives);
      Game.setScreen(21);
      MenuScreen.soundOn = false;
    } else if (MenuScreen.profileChanged) {
      MenuScreen.previousScreen = 20;
      String head = Text.get("kdSmsHead");
      String body = Text.get("kdBuyGoldErr");
      MenuScreen.showDialog(-1, head, body);
      Game.setScreen(21);
      MenuScreen.profileChanged = false;
    }
  }

  /**
   * Mode 0 reads the saved sent flag; mode 1 reads the flag of the slot's first key, which
   * PurchaseSlot sets when a result arrives.
   */
  public static boolean isPurchased(int index, Object arg) {
    boolean result;
    if (!initialized) {
      result = false;
    } else {
      switch (status) {
        case 0:
          result = hasPurchased(index, arg);
          break;
        case 1:
          result = isSlotFlagged(index, arg);
          break;
        default:
          result = false;
          break;
      }
    }

    return result;
  }

  /**
   * Sends the slot's message to its number; only a delivered SMS marks the slot as purchased. The
   * state is saved in both cases, and the method returns 0 when the SMS was sent and 1 otherwise.
   */
  private static int sendPurchase(int index, Object arg) {
    boolean sent = false;
    boolean delivered = SmsSender.sendSms(numbers[index], messages[index]);
    if (delivered) {
      purchased[index][0] = true;
      sent = true;
    } else {
      sent = false;
    }

    saveSmsState();
    return sent ? 0 : 1;
  }

  public static String getMessage() {
    String result;
    if (!initialized) {
      result = null;
    } else {
      switch (status) {
        case 0:
          result = "";
          break;
        case 1:
          result = ActivationManager.getLastResult();
          break;
        default:
          result = null;
          break;
      }
    }

    return result;
  }

  /**
   * slotEnabled always exists, so isEnabled works in mode 0 without SMS support; the value arrays
   * and the 2 by 1 purchased array exist only when SmsSender reports support.
   */
  private static void allocateArrays() {
    slotEnabled = new boolean[2];

    for (int i = 0; i < 2; ++i) {
      slotEnabled[i] = false;
    }

    boolean supported = SmsSender.isSupported();
    if (supported) {
      prefixes = new String[2];
      smscs = new String[2];
      numbers = new String[2];
      messages = new String[2];
      int[] dimensions = new int[]{2, 1};
      purchased = (boolean[][]) Array.newInstance(boolean.class, dimensions);
    }

  }

  private static boolean hasPurchased(int index, Object arg) {
    return purchased[index][0];
  }

  /**
   * Only the slot's first key is used. A key that is already marked returns 4 without calling
   * ActivationManager. Results 1 and 2 unmark the key at once so it can be requested again; any
   * other result leaves it marked until dispatchPending delivers its event.
   */
  private static int requestPurchase(int index, Object arg) {
    int result = 0;
    PurchaseSlot slot = slots[index];
    String key = slot.keys[0];
    boolean pending = checkAndMark(key);
    if (pending) {
      result = 4;
    } else {
      String description = "majesty: " + key;
      Object ctx = context;
      result = ActivationManager.checkLicense(ctx, key, description);
      switch (result) {
        case 1:
        case 2:
          unmark(key);
        default:
      }
    }

    return result;
  }

  /**
   * Writes a short slot count and then each slot's flags into record 1, adding the record when the
   * store is empty. Errors are swallowed, so the caller gets no signal. The finally block closes
   * each resource separately because any of them may still be null.
   */
  private static void saveSmsState() {
    DataOutputStream out = null;
    ByteArrayOutputStream buffer = null;
    ProfileStore store = null;

    try {
      buffer = new ByteArrayOutputStream();
      out = new DataOutputStream(buffer);
      int count = purchased.length;
      out.writeShort(count);

      for (int i = 0; i < purchased.length; ++i) {
        boolean[] flags = purchased[i];
        StreamUtils.writeBooleans(out, flags);
      }

      store = ProfileStore.open("puhl1n", true);
      byte[] data = buffer.toByteArray();
      int records = store.getRecordCount();
      if (records != 0) {
        store.setRecord(1, data, 0, data.length);
      } else {
        store.addRecord(data, 0, data.length);
      }
    } catch (Exception e) {
      ;
    } finally {
      try {
        out.close();
      } catch (Exception e) {
        ;
      }

      try {
        buffer.close();
      } catch (Exception e) {
        ;
      }

      try {
        store.close();
      } catch (Exception e) {
        ;
      }

    }

  }

  /**
   * Reads the layout saveSmsState writes. The stored count drives the loop, so it must not exceed
   * purchased.length; any error leaves the remaining flags as they were.
   */
  private static void loadSmsState() {
    ProfileStore store = null;
    ByteArrayInputStream buffer = null;
    DataInputStream in = null;

    try {
      store = ProfileStore.open("puhl1n", true);
      byte[] data = store.getRecord(1);
      buffer = new ByteArrayInputStream(data);
      in = new DataInputStream(buffer);
      int count = in.readShort();

      for (int i = 0; i < count; ++i) {
        boolean[] flags = purchased[i];
        StreamUtils.readBooleans(in, flags);
      }
    } catch (Exception e) {
      ;
    } finally {
      try {
        in.close();
      } catch (Exception e) {
        ;
      }

      try {
        buffer.close();
      } catch (Exception e) {
        ;
      }

      try {
        store.close();
      } catch (Exception e) {
        ;
      }

    }

  }

  private static boolean isSlotFlagged(int index, Object arg) {
    PurchaseSlot slot = slots[index];
    int first = 0;
    return slot.flags[first];
  }

  private static void createSlots() {
    slots = new PurchaseSlot[2];
  }

  /**
   * The state is saved before the ActivationManager operation is cancelled.
   */
  private static void saveAndNotify() {
    saveLevelState();
    ActivationManager.cancelOperation(context);
  }

  /**
   * Copies and clears the queue under its lock, then delivers the pairs after releasing it, so the
   * handlers run without holding the lock. Each pair goes to every slot, and only a slot owning
   * the key reacts; the key is then unmarked. For example, the queue ["sgold", "t"] calls
   * GoldPurchaseHandler with success and sets slot 0's flag. The state is saved once at the end.
   */
  private static void dispatchPending() {
    String[] events;
    synchronized (pendingEvents) {
      if (pendingEvents.size() == 0) {
        return;
      }

      events = StreamUtils.toStringArray(pendingEvents);
      pendingEvents.removeAllElements();
    }

    for (int i = 0; i < events.length; i += 2) {
      String key = events[i];
      String flag = events[i + 1];
      boolean success = flag.equals("t");

      for (int s = 0; s < slots.length; ++s) {
        slots[s].notifySlot(key, success);
        unmark(key);
      }
    }

    saveLevelState();
  }

  /**
   * Writes the queued events, the marked keys, a short slot count, then each slot's flags and
   * handler data into record 1 of the second store. loadLevelState reads them in the same order.
   */
  private static void saveLevelState() {
    DataOutputStream out = null;
    ByteArrayOutputStream buffer = null;
    ProfileStore store = null;

    try {
      buffer = new ByteArrayOutputStream();
      out = new DataOutputStream(buffer);
      StreamUtils.writeVector(out, pendingEvents);
      StreamUtils.writeVector(out, handledKeys);
      int count = slots.length;
      out.writeShort(count);

      for (int i = 0; i < slots.length; ++i) {
        PurchaseSlot slot = slots[i];
        slot.writeState(out);
      }

      store = ProfileStore.open("hji85ll", true);
      byte[] data = buffer.toByteArray();
      int records = store.getRecordCount();
      if (records != 0) {
        store.setRecord(1, data, 0, data.length);
      } else {
        store.addRecord(data, 0, data.length);
      }
    } catch (Exception e) {
      ;
    } finally {
      try {
        out.close();
      } catch (Exception e) {
        ;
      }

      try {
        buffer.close();
      } catch (Exception e) {
        ;
      }

      try {
        store.close();
      } catch (Exception e) {
        ;
      }

    }

  }

  /**
   * Must run after init creates the slots. The stored count indexes slots, so it must not exceed
   * slots.length, and an error leaves the queues and flags as they stood.
   */
  private static void loadLevelState() {
    ProfileStore store = null;
    ByteArrayInputStream buffer = null;
    DataInputStream in = null;

    try {
      store = ProfileStore.open("hji85ll", true);
      byte[] data = store.getRecord(1);
      buffer = new ByteArrayInputStream(data);
      in = new DataInputStream(buffer);
      StreamUtils.readVector(in, pendingEvents);
      StreamUtils.readVector(in, handledKeys);
      int count = in.readShort();

      for (int i = 0; i < count; ++i) {
        PurchaseSlot slot = slots[i];
        slot.readState(in);
      }
    } catch (Exception e) {
      ;
    } finally {
      try {
        in.close();
      } catch (Exception e) {
        ;
      }

      try {
        buffer.close();
      } catch (Exception e) {
        ;
      }

      try {
        store.close();
      } catch (Exception e) {
        ;
      }

    }

  }
}
