/*
 * Runs in-game purchases in one of two modes chosen by start. Mode 0 sends an SMS per item through
 * SmsSender and keeps a purchased flag per item. Mode 1 asks ActivationManager and receives
 * results later through queueEvent, which dispatch hands to the registered PurchaseItem objects.
 * The query methods return a fallback before start and otherwise route by mode. Mode 0 flags go to
 * one record store after each buy attempt; mode 1 events, in-flight ids and item state go to
 * another. handleBuyResult turns the MenuScreen flags the handlers set into messages.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.ProfileStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class PurchaseManager {
    /**
     * Holds the value passed to start; with anything but 0 or 1 every query returns its fallback.
     */
    private static int mode;
    /**
     * Sized 2 in mode 0; an item stays false unless loadItem accepts its whole configuration.
     */
    private static boolean[] enabled;

    /**
     * smsc, cost, number and message are created only when SmsSender reports support, and hold one
     * string per item.
     */
    private static String[] smsc;

    private static String[] cost;

    private static String[] number;

    private static String[] message;

    /**
     * purchased[i][0] is set once the SMS for item i was sent; each inner array has one slot and
     * is stored with Decoder flag calls.
     */
    private static boolean[][] purchased;

    private static Object context;

    /**
     * Mode 1 items: index 0 holds the gold item and index 1 the level item.
     */
    private static PurchaseItem[] handlers;

    private static boolean initialized = false;

    /**
     * Flat list of pairs, each an id followed by "t" for success or "f" for failure.
     */
    private static Vector pendingEvents = new Vector();

    /**
     * Ids with a request in flight; asking again for one makes requestItem return 4.
     */
    private static Vector processedKeys = new Vector();

    // Returns the index of the '|'-separated prefix that the SMS centre number starts with, or -1.
    private static int matchOperator(String list, String key) {
        int k = -1;
        String smscNum;
        // A null key reads the device SMS centre from the system property; otherwise the number
        // comes from the text table.
        if (key == null) {
            smscNum = System.getProperty("wireless.messaging.sms.smsc");
            if (smscNum == null) {
                return -1;
            }
        }
        else {
            smscNum = Text.lookup(key);
        }
        // A leading plus is dropped, so "+3456" and "3456" match the same prefixes.
        if (smscNum.startsWith("+")) {
            smscNum = smscNum.substring(1);
        }
        String[] tokens = Text.split(list, '|');
        // The first matching prefix wins: list "12|34" with centre "+3456" gives index 1.
        for (int i = 0, length = tokens.length; i < length; i++) {
            if (smscNum.startsWith(tokens[i])) {
                k = i;
                break;
            }
        }
        return k;
    }

    /**
     * Index -1 returns the whole list; otherwise the field at that position, so "a|b|c" with 1
     * gives "b". An index past the last field throws, which loadItem's catch turns into a disabled
     * item.
     */
    private static String selectField(String list, int index) {
        return (index != -1) ? Text.split(list, '|')[index] : list;
    }

    /**
     * Saves state for the active mode and clears initialized, so start must run again before
     * queries work. In mode 1 this also releases the context after saving.
     */
    public static void flush() {
        if (initialized) {
            switch (mode) {
                case 0:
                    saveStatus();
                    break;
                case 1:
                    persistAndSync();
                    break;
            }
            initialized = false;
        }
    }

    /**
     * The order of steps matters. Mode 0 builds the arrays before loadItem fills them and loads
     * saved flags last. Mode 1 creates and registers the items before loadEvents reads saved data
     * into them. initialized is set even for an unknown mode.
     */
    public static void start(int startMode, Object startContext) {
        mode = startMode;
        switch (startMode) {
            case 0:
                initStatus();
                // Without SMS support the string arrays are null, so an item switched on throws
                // inside loadItem and ends up disabled.
                loadItem(0, new String[] { "flSms", "flSmsSMSC", "flSmsCost", "flSmsNum", "flSmsMsg" }, false, null);
                loadItem(1, new String[] { "flSmsLevel", "flSmsLevelSMSC", "flSmsLevelCost", "flSmsLevelNum", "flSmsLevelMsg" }, false, null);
                loadStatus();
                break;
            case 1:
                createHandlers();
                registerHandler(0, new String[] { "sgold" }, new GoldPurchaseHandler());
                registerHandler(1, new String[] { "slevel11" }, new LevelPurchaseHandler());
                context = startContext;
                loadEvents();
                break;
        }
        initialized = true;
    }

    private static void registerHandler(int index, String[] names, PurchaseHandler handler) {
        handlers[index] = new PurchaseItem(names, handler);
    }

    /**
     * Reads five text entries for one item: switch, centre list, cost, number and message. The
     * item stays enabled only if the switch is "1" and cost, number and message are non-empty.
     * Unless the centre list is "0", the device centre must also match one of its prefixes, and
     * the matching index then picks one field from each '|'-separated list. Any exception disables
     * the item.
     */
    private static void loadItem(int index, String[] keys, boolean lookup, String[] textKeys) {
        // With lookup set, application properties named by textKeys override cost, number and
        // message; textKeys[i] replaces keys[i + 2].
        if (lookup && textKeys != null) {
            for (int i = 0; i < textKeys.length; i++) {
                String text = Main.instance.getProperty(Text.lookup(textKeys[i]));
                if (text != null) {
                    Text.overrides.put(keys[i + 2], text);
                }
            }
        }
        try {
            enabled[index] = Text.lookup(keys[0]).equals("1");
            if (enabled[index]) {
                smsc[index] = Text.lookup(keys[1]);
                cost[index] = Text.lookup(keys[2]);
                number[index] = Text.lookup(keys[3]);
                message[index] = Text.lookup(keys[4]);
                if (!cost[index].equals("") && !number[index].equals("") && !message[index].equals("")) {
                    if (!smsc[index].equals("0")) {
                        int k = matchOperator(smsc[index], null);
                        if (k == -1) {
                            enabled[index] = false;
                            return;
                        }
                        cost[index] = selectField(cost[index], k);
                        number[index] = selectField(number[index], k);
                        message[index] = selectField(message[index], k);
                    }
                    // When this application property exists, it is appended to the message after a
                    // space.
                    String suffix = Main.instance.getProperty("HC-MP-suffix");
                    if (suffix != null) {
                        message[index] = message[index] + " " + suffix;
                    }
                }
                else {
                    enabled[index] = false;
                }
            }
        }
        catch (Exception e) {
            if (enabled != null && index >= 0 && index < enabled.length) {
                enabled[index] = false;
            }
        }
    }

    /**
     * Adds the id with its "t" or "f" marker unless the id is already pending, so a repeat result
     * before dispatch is dropped. The record is saved in both cases.
     */
    public static void queueEvent(String key, boolean inApp) {
        synchronized (pendingEvents) {
            if (pendingEvents.indexOf(key) == -1) {
                pendingEvents.addElement(key);
                pendingEvents.addElement("" + (inApp ? "t" : "f"));
            }
        }
        saveEvents();
    }

    /**
     * Mode 1 reports every item enabled; mode 0 reports what loadItem decided.
     */
    public static boolean isEnabled(int index) {
        if (!initialized) {
            return false;
        }
        switch (mode) {
            case 0:
                return enabled[index];
            case 1:
                return true;
        }
        return false;
    }

    /**
     * The check and the insert happen under one lock, so two callers cannot both find the id
     * absent and both return false.
     */
    private static boolean tryMarkProcessed(String key) {
        synchronized (processedKeys) {
            if (processedKeys.indexOf(key) != -1) {
                return true;
            }
            processedKeys.addElement(key);
            return false;
        }
    }

    /**
     * Returns 1 before start. Mode 0 gives 0 when the SMS was sent and 1 otherwise; mode 1 gives
     * ActivationManager's status, or 4 for an id already in flight.
     */
    public static int checkPurchase(int index, Object callbackData) {
        if (!initialized) {
            return 1;
        }
        switch (mode) {
            case 0:
                return buyItem(index, callbackData);
            case 1:
                return requestItem(index, callbackData);
        }
        return 1;
    }

    /**
     * Mode 1 has no price to show, so it returns an empty string.
     */
    public static String getCost(int index) {
        if (!initialized) {
            return null;
        }
        switch (mode) {
            case 0:
                return cost[index];
            case 1:
                return "";
        }
        return null;
    }

    /**
     * Only mode 1 has queued results; in mode 0 this does nothing.
     */
    public static void dispatch() {
        if (initialized) {
            switch (mode) {
                case 1:
                    dispatchPending();
                    break;
            }
        }
    }

    private static void removeProcessed(String key) {
        synchronized (processedKeys) {
            int k = processedKeys.indexOf(key);
            if (k != -1) {
                processedKeys.removeElementAt(k);
            }
        }
    }

    /**
     * Shows a purchase outcome once its flag is set, then clears that flag so the message appears
     * only once. Screens 12 and 13, with no menu active, handle the level result. Screen 21, and
     * screens 20 and 22 with no menu active, fall through to the gold check. Every other case
     * returns and leaves the flags for a later call.
     */
    public static void handleBuyResult() {
        switch (Game.currentScreen) {
            case 21:
                break;
            case 12:
            case 13:
                if (!MenuScreen.active) {
                    if (MenuScreen.levelPurchased) {
                        // The slots are changed only if either one reports status 3; both are then
                        // set to 1 and the success text is shown.
                        if (Game.slots[12][0].getStatus() == 3 || Game.slots[13][0].getStatus() == 3) {
                            Game.slots[12][0].setStatus(1);
                            Game.slots[13][0].setStatus(1);
                            Game.setFlag("mP", false);
                            MenuScreen.showMessage(-1, Text.lookup("kdSmsHead"), Text.lookup("kdBuyLevelOk"));
                            MenuScreen.returnScreen = 12;
                            CityMenuScreen.bonusY = 4;
                            CityMenuScreen.exitMode = 0;
                        }
                        // This flag is cleared even when neither slot had status 3, in which case
                        // no message appears.
                        MenuScreen.levelPurchased = false;
                    }
                    else if (MenuScreen.levelPurchaseFailed) {
                        MenuScreen.showMessage(-1, Text.lookup("kdSmsHead"), Text.lookup("kdBuyLevelErr"));
                        MenuScreen.returnScreen = 12;
                        MenuScreen.levelPurchaseFailed = false;
                        CityMenuScreen.bonusY = 4;
                        CityMenuScreen.exitMode = 0;
                    }
                }
                return;
            case 20:
            case 22:
                // With a menu active the gold result waits for a later call.
                if (!MenuScreen.active) {
                    break;
                }
                return;
            default:
                return;
        }
        if (MenuScreen.goldPurchased) {
            MenuScreen.returnScreen = 20;
            // The amount added and the "50000" shown in the message are separate literals and must
            // match.
            MapLoader.score += 50000;
            MenuScreen.showMessage(-1, Text.lookup("kdSmsHead"), BitmapFont.format(Text.lookup("kdSmsOk"), new Object[] { "50000" }));
            MenuScreen.updateSoundGroup(MapLoader.score);
            Game.changeState(21);
            MenuScreen.goldPurchased = false;
        }
        else if (MenuScreen.goldPurchaseFailed) {
            MenuScreen.returnScreen = 20;
            MenuScreen.showMessage(-1, Text.lookup("kdSmsHead"), Text.lookup("kdBuyGoldErr"));
            Game.changeState(21);
            MenuScreen.goldPurchaseFailed = false;
        }
    }

    /**
     * Mode 0 reads the sent flag; mode 1 reads the done flag of the item's first id.
     */
    public static boolean isPurchased(int index, Object arg) {
        if (!initialized) {
            return false;
        }
        switch (mode) {
            case 0:
                return hasPurchased(index, arg);
            case 1:
                return hasPurchasedLevel(index, arg);
        }
        return false;
    }

    /**
     * The flag is set as soon as sending reports success, and the status is saved whether or not
     * the send worked.
     */
    private static int buyItem(int index, Object callbackData) {
        int result;
        if (SmsSender.sendSms(number[index], message[index])) {
            purchased[index][0] = true;
            result = 0;
        }
        else {
            result = 1;
        }
        saveStatus();
        return result;
    }

    /**
     * Mode 1 text comes from ActivationManager; mode 0 has none to show.
     */
    public static String getDisplayText() {
        if (!initialized) {
            return null;
        }
        switch (mode) {
            case 0:
                return "";
            case 1:
                return ActivationManager.getLastResult();
        }
        return null;
    }

    /**
     * enabled is always created with both items off; the other arrays exist only with SMS support.
     */
    private static void initStatus() {
        enabled = new boolean[2];
        for (int i = 0; i < 2; i++) {
            enabled[i] = false;
        }
        if (SmsSender.isSupported()) {
            smsc = new String[2];
            cost = new String[2];
            number = new String[2];
            message = new String[2];
            purchased = new boolean[2][1];
        }
    }

    private static boolean hasPurchased(int index, Object callbackData) {
        return purchased[index][0];
    }

    /**
     * Uses the item's first id and marks it in flight before asking ActivationManager. Status 1 or
     * 2 unmarks it, so a later call asks again; any other status keeps it marked until its result
     * is dispatched.
     */
    private static int requestItem(int index, Object callbackData) {
        String id = handlers[index].names[0];
        if (tryMarkProcessed(id)) {
            return 4;
        }
        int status = ActivationManager.checkActivation(context, id, "majesty: " + id);
        switch (status) {
            case 2:
            case 1:
                removeProcessed(id);
        }
        return status;
    }

    /**
     * Writes a short count followed by each item's flag array. Record 1 is replaced when the store
     * reports a nonzero size; otherwise the data is written as the first record. Errors are
     * ignored, and each close is tried on its own because any of the three may still be null.
     */
    private static void saveStatus() {
        DataOutputStream dos = null;
        ByteArrayOutputStream bais = null;
        ProfileStore recordStore = null;
        try {
            bais = new ByteArrayOutputStream();
            dos = new DataOutputStream(bais);
            dos.writeShort(purchased.length);
            for (int i = 0; i < purchased.length; i++) {
                Decoder.writeFlags(dos, purchased[i]);
            }
            recordStore = ProfileStore.open("puhl1n", true);
            byte[] data = bais.toByteArray();
            if (recordStore.getSize() != 0) {
                recordStore.writeRecord(1, data, 0, data.length);
            }
            else {
                recordStore.write(data, 0, data.length);
            }
        }
        catch (Exception e) {
        }
        finally {
            try {
                dos.close();
            }
            catch (Exception e) {}
            try {
                bais.close();
            }
            catch (Exception e) {}
            try {
                recordStore.close();
            }
            catch (Exception e) {}
        }
    }

    /**
     * Reads the layout saveStatus writes; a missing record or a read error leaves the flags as
     * they were.
     */
    private static void loadStatus() {
        ProfileStore recordStore = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            recordStore = ProfileStore.open("puhl1n", true);
            bais = new ByteArrayInputStream(recordStore.readRecord(1));
            dis = new DataInputStream(bais);
            short count = dis.readShort();
            for (int i = 0; i < count; i++) {
                Decoder.readFlags(dis, purchased[i]);
            }
        }
        catch (Exception e) {
        }
        finally {
            try {
                dis.close();
            }
            catch (Exception e) {}
            try {
                bais.close();
            }
            catch (Exception e) {}
            try {
                recordStore.close();
            }
            catch (Exception e) {}
        }
    }

    /**
     * Uses the done flag of the item's first id, the same id requestItem asks for.
     */
    private static boolean hasPurchasedLevel(int index, Object callbackData) {
        return handlers[index].done[0];
    }

    private static void createHandlers() {
        handlers = new PurchaseItem[2];
    }

    /**
     * Saving comes before release.
     */
    private static void persistAndSync() {
        saveEvents();
        ActivationManager.release(context);
    }

    /**
     * Copies and empties the queue under the lock, then delivers outside it, so queueEvent is not
     * blocked while handlers run. Each pair is offered to every item, and only the item owning the
     * id reacts. The id is also removed from the in-flight list so it can be requested again, and
     * the emptied queue is saved.
     */
    private static void dispatchPending() {
        String[] events;
        synchronized (pendingEvents) {
            if (pendingEvents.size() == 0) {
                return;
            }
            events = Decoder.vectorToArray(pendingEvents);
            pendingEvents.removeAllElements();
        }
        int i = 0;
        while (i < events.length) {
            String id = events[i];
            // queueEvent always adds an id and its marker together, so events[i + 1] exists; any
            // marker but "t" counts as failure.
            boolean success = events[i + 1].equals("t");
            for (int j = 0; j < handlers.length; j++) {
                handlers[j].handleResult(id, success);
                removeProcessed(id);
            }
            i += 2;
        }
        saveEvents();
    }

    /**
     * Record layout: pending pairs, in-flight ids, a short item count, then each item's flags and
     * handler data. loadEvents reads the same fields in the same order.
     */
    private static void saveEvents() {
        DataOutputStream dos = null;
        ByteArrayOutputStream bais = null;
        ProfileStore recordStore = null;
        try {
            bais = new ByteArrayOutputStream();
            dos = new DataOutputStream(bais);
            Decoder.writeVector(dos, pendingEvents);
            Decoder.writeVector(dos, processedKeys);
            dos.writeShort(handlers.length);
            for (int i = 0; i < handlers.length; i++) {
                handlers[i].write(dos);
            }
            recordStore = ProfileStore.open("hji85ll", true);
            byte[] data = bais.toByteArray();
            if (recordStore.getSize() != 0) {
                recordStore.writeRecord(1, data, 0, data.length);
            }
            else {
                recordStore.write(data, 0, data.length);
            }
        }
        catch (Exception e) {
        }
        finally {
            try {
                dos.close();
            }
            catch (Exception e) {}
            try {
                bais.close();
            }
            catch (Exception e) {}
            try {
                recordStore.close();
            }
            catch (Exception e) {}
        }
    }

    /**
     * The items must already be registered, since each one's read is called for every count the
     * record holds. A missing record or a read error leaves the Vectors and items as they were.
     */
    private static void loadEvents() {
        ProfileStore recordStore = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            recordStore = ProfileStore.open("hji85ll", true);
            bais = new ByteArrayInputStream(recordStore.readRecord(1));
            dis = new DataInputStream(bais);
            Decoder.readVector(dis, pendingEvents);
            Decoder.readVector(dis, processedKeys);
            short count = dis.readShort();
            for (int i = 0; i < count; i++) {
                handlers[i].read(dis);
            }
        }
        catch (Exception e) {
        }
        finally {
            try {
                dis.close();
            }
            catch (Exception e) {}
            try {
                bais.close();
            }
            catch (Exception e) {}
            try {
                recordStore.close();
            }
            catch (Exception e) {}
        }
    }

}
